package com.telradex.model;

/**
 * Wraps a user with an age, a distance and two forms of update time.
 */
public class UserLocation {

    public int age;
    public double distance;
    public long lastUpdateDate;
    public String updateDate;
    public User user;

}
