package com.telradex.model;

/**
 * Reply pairing an isHave string with a User.
 */
public class FindUserResponse {
    public String isHave;

    public User user;
}
