/*
 * Top-level comment record holding its author, time and ids, plus a list of second-level L2Comment
 * entries in sComment.
 */
package com.telradex.model;

import java.util.List;

public class Comment {
    public String comment;
    public int commentId;
    public long commentTime;
    public int foruser;
    public User fuser;
    public int tocomment;
    public List<L2Comment> sComment;


    /**
     * Includes the nested list, so each L2Comment and each User prints through its own toString.
     */
    @Override
    public String toString() {
        return "Comment{" +
                "comment='" + comment + '\'' +
                ", commentId=" + commentId +
                ", commentTime=" + commentTime +
                ", foruser=" + foruser +
                ", fuser=" + fuser +
                ", tocomment=" + tocomment +
                ", sComment=" + sComment +
                '}';
    }
}
