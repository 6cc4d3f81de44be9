/*
 * Response model with a String isHave flag and a User.
 */
package com.telradex.im.nim.model;

public class FindUserResponse {
    public String isHave;
    public User user;
}
