/*
 * Comment on a moment. It carries both snake_case and camelCase id and time fields, an optional
 * list of L2Comment replies and the commenting User.
 */
package com.telradex.sdk.entities;

import java.util.List;

public class Comment {
    public int tocomment;//父评论id，0代表没有被回复的父评论--即只针对Moment的评论
    public String comment;//评论内容
    public int cid;//评论id，针对moment的评论号
    public double comment_time;//评论时间
    public int uid;//评论人id
    public int to_user;//被评论的人
    public User fuser;
    public List<L2Comment> sComment;//二级评论
    public int commentId;//表态评论ID
    /**
     * commentTime is a long while comment_time is a double, so one cannot be assigned to the other
     * without conversion.
     */
    public long commentTime;
    public int foruser;//目标用户ID
    public int to_cid;

    @Override
    public String toString() {
        return "Comment{" +
                "to_cid=" + to_cid + "," +
                "comment='" + comment + '\'' +
                ",cid=" + cid +
                ",comment_time=" + comment_time +
                ",uid=" + uid +
                ",to_user=" + to_user +
                '}';
    }
}
