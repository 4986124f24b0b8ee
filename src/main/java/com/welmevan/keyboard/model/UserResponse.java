/*
 * Wraps a user record with a request status string.
 */
package com.welmevan.keyboard.model;

public class UserResponse {

    private User user_info;
    private String status;

    public String getStatus() {
        return status;
    }

    public User getUserInfo() {
        return user_info;
    }

    /**
     * Checks for "success", unlike SavedBomResponse, which checks "complete"; a null status throws
     * NullPointerException.
     */
    public boolean requestSuccess() {
        return status.equals("success");
    }

}
