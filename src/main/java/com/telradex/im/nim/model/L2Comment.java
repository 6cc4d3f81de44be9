/*
 * Reply-level comment record: text, ids, time as a double, author fuser and target tUser. It also
 * holds the talk, comment and user ids it refers to. toString prints all nine fields.
 */
package com.telradex.im.nim.model;

public class L2Comment {

    public String comment;
    public int commentId;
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
