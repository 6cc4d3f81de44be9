/*
 * Top-level comment record holding its author (fuser), its timing and ids, and a list of
 * second-level L2Comment entries.
 */
package com.telradex.module.model;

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
     * Includes sComment, which prints each L2Comment through its own toString, so the text grows
     * with the number of nested entries.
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
