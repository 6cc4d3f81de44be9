/*
 * Reply with one User, a list of that user's Talk entries and a state string.
 */
package com.telradex.sdk.entities;

import java.util.List;

public class UserInforResponse {
    public User user;
    public List<Talk> talks;
    public String state;
}
