/*
 * Has the same fields and constructors as Talk, but is a separate type that is not interchangeable
 * with it.
 */
package com.telradex.model;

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
     * Labels its output "Talk{" rather than "Talks{", so printed output cannot tell the two types
     * apart, and it also omits location.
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


    public Talks() {
    }

    /**
     * Sets every field except location, which stays null; for example, ty fills type and up fills
     * upCount.
     */
    public Talks(String c, int i, String r, int ty, int u, int up, String w) {
        this.createTime = c;
        this.id = i;
        this.resJson = r;
        this.type = ty;
        this.uid = u;
        this.upCount = up;
        this.words = w;
    }


}
