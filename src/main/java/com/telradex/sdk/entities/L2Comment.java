/*
 * Second-level reply under a Comment. It links a parent comment id and a talk or moment id, and
 * holds User objects for both the parent and the child commenter.
 */
package com.telradex.sdk.entities;

public class L2Comment {
    public int foruser;//目标用户ID
    public int tocomment;//父评论id
    public double commentTime;//评论时间
    public int commentId;//评论id
    public int touser;//子评论人
    public int talkId;//说说或动态id
    public User fuser;//父评论人
    public User tUser;//子评论人
    public String comment;

    /**
     * Prints all nine fields, with fuser and tUser shown through their own toString.
     */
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
