package com.telradex.sdk.entities;

/**
 * A user as the server and the chat room hand it out: the chat account (id), name, head image and
 * profile details.
 */
public class User {
    public String id;
    public String name;
    public String heading;
    public String tcode;
    public String mtToken;
    public String lv;
    public String sex;
    public int age;
    public String phone;
    public String autograph;
    public String avatar;
    public String birthday;

    public User() {
    }

    public User(String id) {
        this.id = id;
    }

    public User(String id, String heading) {
        this.id = id;
        this.heading = heading;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getHeading() {
        return heading;
    }

    public String getTcode() {
        return tcode;
    }

    public String getMtToken() {
        return mtToken;
    }

    public String getLv() {
        return lv;
    }
}
