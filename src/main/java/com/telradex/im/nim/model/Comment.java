/*
 * Comment record with its text, ids, time, author User and a list of L2Comment replies. toString
 * prints every field.
 */
package com.telradex.im.nim.model;

import java.util.List;

public class Comment {

    public String comment;
    public int commentId;
    /**
     * Kept as a long, while L2Comment stores its time as a double.
     */
    public long commentTime;
    public int foruser;
    public User fuser;
    public List<L2Comment> sComment;

    @Override
    public String toString() {
        return "Comment{" +
                "comment='" + comment + '\'' +
                ", commentId=" + commentId +
                ", commentTime=" + commentTime +
                ", foruser=" + foruser +
                ", fuser=" + fuser +
                ", sComment=" + sComment +
                '}';
    }
}
