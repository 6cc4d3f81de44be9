/*
 * File metadata with fields w, h, md5, size, name, ext, dur and url, all public and unchecked.
 */
package com.telradex.im.nim.model;

public class UrlModel {

    public int w;
    public int h;
    public String md5;
    public long size;
    public String name;
    public String ext;
    public int dur;
    public String url;

    /**
     * dur is not included in the printed string; every other field is.
     */
    @Override
    public String toString() {
        return "UrlModel{" +
                "w=" + w +
                ", h=" + h +
                ", md5='" + md5 + '\'' +
                ", size=" + size +
                ", name='" + name + '\'' +
                ", ext='" + ext + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
