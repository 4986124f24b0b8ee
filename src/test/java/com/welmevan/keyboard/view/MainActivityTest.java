/*
 * Opens MainActivity and checks that it lists the server's popular boms, that tapping one shows a
 * preview dialog, and that its two buttons start and stop FloatingIconService.
 */
package com.welmevan.keyboard.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AdapterView;

import com.welmevan.keyboard.service.FloatingIconService;
import com.welmevan.yourmojiapp.AppTest;
import com.welmevan.yourmojiapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTest {

    @Test
    public void theDemoShowsPopularBomsPreviewsOneAndShowsAndHidesTheFloatingIcon() throws Exception {
        MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdapterView<?> grid = demo.findViewById(R.id.grid_image);
        // Popular items arrive in the background, so the test waits until the grid has as many as
        // the server's list.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == server.popular().size());
        ((android.widget.BaseAdapter) grid.getAdapter()).getView(0, null, grid).findViewById(R.id.base_layout).performClick();
        assertNotNull(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
        demo.findViewById(R.id.btn_show_floating_icon).performClick();
        assertNotNull(startedService(FloatingIconService.class));
        demo.findViewById(R.id.btn_hide_floating_icon).performClick();
        // Hiding the icon is expected as a stop of FloatingIconService.
        assertEquals(FloatingIconService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
