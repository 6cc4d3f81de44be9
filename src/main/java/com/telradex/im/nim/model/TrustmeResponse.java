/*
 * Response model with a state string and a list of User.
 */
package com.telradex.im.nim.model;

import java.util.List;

public class TrustmeResponse {

    public String state;
    public List<User> users;
}
