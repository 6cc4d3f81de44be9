/*
 * Model pairing a User with age, distance and a lastUpdateDate value.
 */
package com.telradex.nim.model;

public class UserLocation {

    public int age;
    public double distance;
    public long lastUpdateDate;
    public User user;
}
