/*
 * Feed entry combining a Talk with its author, comments, comment count, up state, publish date and
 * the users who upped it.
 */
package com.telradex.module.model;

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
     * upUsers is left out of this text.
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
