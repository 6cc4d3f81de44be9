package com.telradex.model;

/**
 * Second-level comment record with its author in fuser, a target user in tUser, the owning talk
 * id, and ids for the comment and user it points to.
 */
public class L2Comment {

    public String comment;
    public int commentId;
    /**
     * commentTime is a double here, while Comment stores it as a long, so the two comment levels
     * parse this value into different types.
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
