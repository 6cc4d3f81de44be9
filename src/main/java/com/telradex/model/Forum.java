package com.telradex.model;

import java.util.List;

/**
 * One feed entry: its author, the Talk it carries, a comment count and list, an isUp int, a
 * publish date and the users in upUsers.
 */
public class Forum {

    public int commentCount;
    public List<Comment> comments;
    public User fuser;
    public int isUp;
    public String publishDate;
    public Talk talks;
    public List<User> upUsers;

    /**
     * Leaves out upUsers, so that list never shows up in printed output.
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
