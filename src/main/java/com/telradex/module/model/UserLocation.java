package com.telradex.module.model;

public class UserLocation {
    public long lastUpdateDate;
    public String updateDate;
    public double distance;
    public int age;
    public User user;
}
