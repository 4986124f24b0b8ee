/*
 * Parameter holder for a bom list request, with every value kept as a string. Each constructor
 * sets a different subset of fields, and the setters change single fields afterwards. The
 * no-argument and category constructors preset a page size of "15" and forward "1"; the others
 * leave unset fields null.
 */
package com.welmevan.keyboard.model;

public class BomRequest {

    /**
     * Page size used by the category and no-argument constructors.
     */
    private static final String DEFAULT_PERPAGE = "15";
    private String description;
    private String after;
    private String before;
    private String count;
    private String username;
    private String category_id;
    private String forward;

    public BomRequest(String after,
                      String before,
                      String category_id,
                      String count,
                      String forward,
                      String username) {
        this.after = after;
        this.before = before;
        this.category_id = category_id;
        this.count = count;
        this.forward = forward;
        this.username = username;
    }

    /**
     * Leaves category_id, username and description null.
     */
    public BomRequest(String after,
                      String before,
                      String count,
                      String forward) {
        this.after = after;
        this.before = before;
        this.count = count;
        this.forward = forward;
    }

    /**
     * Same defaults as the no-argument constructor, plus a category and username.
     */
    public BomRequest(String category_id, String username) {
        this.count = DEFAULT_PERPAGE;
        this.forward = "1";
        this.category_id = category_id;
        this.username = username;
    }


    public BomRequest() {
        this.count = DEFAULT_PERPAGE;
        this.forward = "1";
    }

    public void setAfter(String after) {
        this.after = after;
    }

    public void setBefore(String before) {
        this.before = before;
    }

    /**
     * Writes the same field as setCategory_id.
     */
    public void setCategoryId(String categoryId) {
        this.category_id = categoryId;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setForward(String forward) {
        this.forward = forward;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    /**
     * Description is set only here; no constructor fills it.
     */
    public void setDescription(String description) {
        this.description = description;
    }
}
