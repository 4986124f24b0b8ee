package com.welmevan.yourmojiapp.fotobomer;

/**
 * Informs what type of element(text or image) is selected by user
 */
public interface DrawingObjectSelect {

    /**
     * Called with the type of element, text or image, that the user selected.
     */
    void onDrawingObjectSelect(FotobomerDrawingView.DrawingObjectType drawingObjectType);
}
