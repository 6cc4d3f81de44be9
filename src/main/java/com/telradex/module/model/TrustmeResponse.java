/*
 * Reply holding a state string and a list of User records.
 */
package com.telradex.module.model;

import java.util.List;

public class TrustmeResponse {


    public String state;
    public List<User> users;

}
