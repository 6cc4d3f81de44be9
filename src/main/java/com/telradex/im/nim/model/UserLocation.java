/*
 * Pairs a User with an age, a distance and a last update time.
 */
package com.telradex.im.nim.model;

public class UserLocation {

    public int age;
    public double distance;
    public long lastUpdateDate;
    public User user;
}
