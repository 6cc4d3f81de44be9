/*
 * Lookup result: the isHave flag kept as text, plus a User.
 */
package com.telradex.nim.model;

public class FindUserResponse {

    /**
     * isHave : 是否有
     */

    public String isHave;
    public User user;

}
