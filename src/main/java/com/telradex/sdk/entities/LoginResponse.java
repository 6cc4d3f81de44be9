package com.telradex.sdk.entities;

/**
 * Login reply with the user and session token; state says how the login went ("success",
 * "pwdError", "noExist").
 */
public class LoginResponse {
    public User user;
    public String token;
    public String msgId;
    public String state;

    public User getUser() {
        return user;
    }

    @Override
    public String toString() {
        // Output includes the token in plain text.
        return "LoginResponse{" +
                "msgId='" + msgId + '\'' +
                ", user=" + user +
                ", token='" + token + '\'' +
                '}';
    }
}
