/*
 * Model of one posted talk: creation time, id, type, owner uid, upCount, text, and a resJson
 * string kept unparsed. toString prints every field. The full constructor assigns each argument to
 * the field of the same name.
 */
package com.telradex.nim.model;

public class Talk {


    public String createTime;
    public int id;
    public String resJson;
    public int type;
    public int uid;
    public int upCount;
    public String words;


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

    public Talk() {
    }

    public Talk(String createTime, int id, String resJson, int type, int uid, int upCount, String words) {
        this.createTime = createTime;
        this.id = id;
        this.resJson = resJson;
        this.type = type;
        this.uid = uid;
        this.upCount = upCount;
        this.words = words;
    }
}
