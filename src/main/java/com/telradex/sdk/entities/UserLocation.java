package com.telradex.sdk.entities;

/**
 * Wraps a user with an age, a distance and two forms of update time; nearby lists hand out the
 * user's own fields (uid, name, avatar, birthday, autograph) and the time since the update.
 */
public class UserLocation {

    public int age;
    public float distance;
    public long lastUpdateDate;
    public String updateDate;
    public User user;
    public int uid;
    public String name;
    public String avatar;
    public String birthday;
    public String autograph;
    public String before_time;
    public int sex;

}
