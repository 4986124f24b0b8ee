package com.welmevan.keyboard.model;

/** The body of the keyboard's sign-in request. */
public class UserLoginRequest {
    private final String username;
    private final String password;

    public UserLoginRequest(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
