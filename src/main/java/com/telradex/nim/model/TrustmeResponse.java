/*
 * Response model with a state string and a list of User objects.
 */
package com.telradex.nim.model;

import java.util.List;

public class TrustmeResponse {

    public String state;
    public List<User> users;
}
