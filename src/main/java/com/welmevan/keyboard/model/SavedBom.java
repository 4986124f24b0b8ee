package com.welmevan.keyboard.model;

/** A bom the keyboard saves to the server: its image name and its description. */
public class SavedBom {
    private String name;
    private String description;

    public SavedBom(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
