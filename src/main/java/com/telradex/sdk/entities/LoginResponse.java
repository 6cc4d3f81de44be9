package com.telradex.sdk.entities;

/**
 * Login reply with the user and session token.
 */
public class LoginResponse {
    public User user;
    public String token;
    public String msgId;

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
