/*
 * Checks each entry of the feedback and support screen by tapping it and reading the intent it
 * starts. The entries are a video tutorial, whose close button must be visible and finish that
 * screen, two mailto addresses taken from string resources, and the app's store page.
 */
package com.welmevan.yourmojiapp.feedback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welmevan.yourmojiapp.AppTest;
import com.welmevan.yourmojiapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FeedbackTest extends AppTest {

    @Test
    public void feedbackOpensTheVideoTutorialTheTwoEMailsAndTheStorePage() {
        FeedbackSupportActivity feedback = Robolectric.buildActivity(FeedbackSupportActivity.class).setup().get();
        feedback.findViewById(R.id.relativeLayoutCreateEmojiTutorial).performClick();
        // Each tap starts exactly one activity, so the next started intent belongs to the tap just
        // made.
        Intent toVideo = shadowOf(feedback).getNextStartedActivity();
        assertEquals(VideoTutorialActivity.class.getName(), toVideo.getComponent().getClassName());
        VideoTutorialActivity video = Robolectric.buildActivity(VideoTutorialActivity.class, toVideo).setup().get();
        android.view.View close = video.findViewById(R.id.imageViewCloseVideo);
        // The close button must be on screen and have a non-zero size, or the user could not tap
        // it.
        org.junit.Assert.assertTrue(close.isShown() && close.getWidth() > 0 && close.getHeight() > 0);
        close.performClick();
        org.junit.Assert.assertTrue(video.isFinishing());
        feedback.findViewById(R.id.relativeLayoutSuggest).performClick();
        Intent suggest = shadowOf(feedback).getNextStartedActivity();
        // The address in the mailto data comes from a string resource, so changing that resource
        // changes the expected URI.
        assertEquals("mailto:" + feedback.getString(R.string.feedback_activity_suggest_emoji_text), suggest.getDataString());
        feedback.findViewById(R.id.relativeLayoutLetUsKnow).performClick();
        assertEquals("mailto:" + feedback.getString(R.string.feedback_activity_feedback_text),
                shadowOf(feedback).getNextStartedActivity().getDataString());
        feedback.findViewById(R.id.relativeLayoutRate).performClick();
        // The store URI is built from the installed package name.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(feedback).getNextStartedActivity().getDataString());
    }
}
