package com.welmevan.keyboard.model;

/**
 * This interface will provide updates on position to the children View
 */
public interface Positionable {

    void setPosition(int position);

    /**
     * Called separately from setPosition; the order between the two is left to callers.
     */
    void adjustPosition();

}
