/*
 * Second-level comment record: text, id, time, author (fuser), tUser, and the numeric foruser,
 * touser, talkId and tocomment fields.
 */
package com.telradex.module.model;

public class L2Comment {
    public String comment;
    public int commentId;
    /**
     * This is a double while Comment uses a long, so large values print in E notation, for example
     * 1600000000000.0 prints as "1.6E12".
     */
    public double commentTime;
    public int foruser;
    public User fuser;
    public User tUser;
    public int talkId;
    public int tocomment;
    public int touser;

    @Override
    public String toString() {
        return "L2Comment{" +
                "comment='" + comment + '\'' +
                ", commentId=" + commentId +
                ", commentTime=" + commentTime +
                ", foruser=" + foruser +
                ", fuser=" + fuser +
                ", tUser=" + tUser +
                ", talkId=" + talkId +
                ", tocomment=" + tocomment +
                ", touser=" + touser +
                '}';
    }
}
