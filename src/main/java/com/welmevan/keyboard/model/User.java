/*
 * Holds a user's id, key and name, all as strings and exposed only through getters.
 */
package com.welmevan.keyboard.model;

public class User {

    private String user_id;
    private String userkey;
    private String username;

    public String getUserId() {
        return user_id;
    }

    public String getUserName() {
        return username;
    }

    public String getUserkey() {
        return userkey;
    }

}
