package com.telradex.sdk.entities;

import java.util.List;

/** The users found by a phone number. */
public class UserResponse {
    public String msgId;
    public List<User> users;
}
