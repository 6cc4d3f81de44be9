package com.telradex.model;

import java.util.List;

/**
 * Reply with a state string and a list of User entries.
 */
public class TrustmeResponse {
    public String state;
    public List<User> users;
}
