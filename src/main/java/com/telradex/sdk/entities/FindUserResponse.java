/*
 * Search reply holding a User and an isHave string flag.
 */
package com.telradex.sdk.entities;

public class FindUserResponse {
    public User user;
    public String isHave;
}
