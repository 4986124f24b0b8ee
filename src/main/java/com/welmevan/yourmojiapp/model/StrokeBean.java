package com.welmevan.yourmojiapp.model;

/** The brush of a stroke in DrawingView's history: its width and colour. */
public class StrokeBean {
    private final int size;
    private final String color;

    public StrokeBean(int size, String color) {
        this.size = size;
        this.color = color;
    }

    public int getSize() {
        return size;
    }

    public String getColor() {
        return color;
    }
}
