/*
 * Has the same fields and constructors as Talk but is a separate type, so converting between them
 * means copying field by field.
 */
package com.telradex.sdk.entities;

/**
 * 说说数据结构
 */
public class Talks {
    public String createTime;
    public int id;
    public String resJson;
    public int type;
    public int uid;
    public int upCount;
    public String words;

    public String location;//说说定位

    /**
     * The printed text leaves out location.
     */
    @Override
    public String toString() {
        return "Talk{" +
                "createTime='" + createTime + '\'' +
                ", id=" + id +
                ", resJson='" + resJson + '\'' +
                ", type=" + type +
                ", uid=" + uid +
                ", upCount=" + upCount +
                ", words='" + words + '\'' +
                '}';
    }

    public Talks(){

    }

    /**
     * Stores the res_json argument in resJson. location is not a parameter and stays null.
     */
    public Talks(String createTime, int id, String res_json, int type, int uid, int upCount, String words) {
        this.createTime = createTime;
        this.id = id;
        this.resJson = res_json;
        this.type = type;
        this.uid = uid;
        this.upCount = upCount;
        this.words = words;
    }
}
