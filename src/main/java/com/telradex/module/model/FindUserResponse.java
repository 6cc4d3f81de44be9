/*
 * Reply carrying a found User and an isHave string.
 */
package com.telradex.module.model;

public class FindUserResponse {


    public User user;
    public String isHave;

}
