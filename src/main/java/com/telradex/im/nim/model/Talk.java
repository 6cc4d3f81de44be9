/*
 * Post record with creation time, id, author uid, like count and text. It also holds a JSON string
 * of media links, and type gives the media kind. It has an empty constructor and one that sets all
 * seven fields.
 */
package com.telradex.im.nim.model;

public class Talk {

    public String createTime;
    public int id;
    public String resJson;//图片或视频连接的json串
    /**
     * Only 0 and 1 are named; the code gives no meaning to other values.
     */
    public int type;//0:img  1:video

    public int uid;
    public int upCount;//点赞数
    public String words;//话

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

    /**
     * Arguments follow the order createTime, id, resJson, type, uid, upCount, words, and none of
     * them is checked.
     */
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
