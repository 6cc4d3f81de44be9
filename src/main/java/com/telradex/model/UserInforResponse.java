package com.telradex.model;

import java.util.List;

/**
 * Reply holding a state string, a User and a list of Talk entries.
 */
public class UserInforResponse {
    public String state;
    public List<Talk> talks;
    public User user;
}
