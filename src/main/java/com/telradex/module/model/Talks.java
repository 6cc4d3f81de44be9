/*
 * Same fields and constructors as Talk but a distinct type, so a value of one cannot be assigned
 * to the other without copying the fields.
 */
package com.telradex.module.model;

public class Talks {
    public String createTime;
    public int id;
    public String resJson;
    public int type;
    public int uid;
    public int upCount;
    public String words;
    public String location;

    /**
     * location is left out of this text.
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
     * Leaves location null; set it on the field afterwards.
     */
    public Talks(String createTime, int id, String resJson, int type, int uid, int upCount, String words) {
        this.createTime = createTime;
        this.id = id;
        this.resJson = resJson;
        this.type = type;
        this.uid = uid;
        this.upCount = upCount;
        this.words = words;
    }
}
