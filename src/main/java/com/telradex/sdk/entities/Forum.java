/*
 * Feed entry as delivered by the server: author data, content in words and res_json, counters, and
 * nested lists of Star entries, liking User objects and Comment objects.
 */
package com.telradex.sdk.entities;

import java.util.List;

/**
 * 好友圈数据结构
 */
public class Forum {

    public int mid;
    public long moment_time;
    public String res_json;
    public String avatar;
    public int uuid;
    public User fuser;
    public int type;
    public String name;
    public int commentCount;

    public Talk talks;//说说附加字段
    public int isUp;//是否点赞了动态---1点赞了0取消点赞
    public String words;

    /**
     * star, upUsers and comments have no initializer, so they stay null until something assigns
     * them; check before iterating.
     */
    public List<Star> star;

    public List<User> upUsers;

    public List<Comment> comments;

    public String publishDate;

    public String location;//说说定位

    /**
     * Prints every one of the seventeen fields, and nested objects and lists appear through their
     * own toString output.
     */
    @Override
    public String toString() {
        return "Forum{" +
                "commentCount=" + commentCount +
                ", comments=" + comments +
                ", fuser=" + fuser +
                ", isUp=" + isUp +
                ", publishDate='" + publishDate + '\'' +
                ", res_json='" + res_json + '\'' +
                ", words='" + words + '\'' +
                ", star=" + star +
                ", avatar='" + avatar + '\'' +
                ", mid=" + mid +
                ", type=" + type +
                ", moment_time=" + moment_time +
                ", name='" + name + '\'' +
                ", location='" + location + '\'' +
                ", uuid=" + uuid +
                ", talks=" + talks +
                ", upUsers=" + upUsers +
                '}';
    }
}
