/*
 * Holds a list of Category entries; nothing here assigns it.
 */
package com.welmevan.keyboard.model;

import java.util.List;

public class CategoryResponse {

    private List<Category> category;

    public List<Category> getCategory() {
        return category;
    }

}
