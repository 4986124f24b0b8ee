/*
 * Callback interface that takes a list of EmotionCategory objects in one call.
 */
package com.welmevan.yourmojiapp.server;

import com.welmevan.yourmojiapp.categories.EmotionCategory;

import java.util.ArrayList;

public interface EmotionDataResponse
{
    void onEmotionDataResponse(ArrayList<EmotionCategory> emotionCategories);
}
