/*
 * Feed entry that combines a Talk, its author, a comment list and count, an isUp flag, a publish
 * date and a list of users.
 */
package com.telradex.im.nim.model;

import java.util.List;

public class Forum {

    public int commentCount;
    public List<Comment> comments;
    public User fuser;
    public int isUp;
    public String publishDate;
    public Talk talks;
    public List<User> upUsers;

    /**
     * upUsers is not printed here; every other field is.
     */
    @Override
    public String toString() {
        return "Forum{" +
                "commentCount=" + commentCount +
                ", comments=" + comments +
                ", fuser=" + fuser +
                ", isUp=" + isUp +
                ", publishDate='" + publishDate + '\'' +
                ", talks=" + talks +
                '}';
    }
}
