/*
 * File record with an id, URL, type, two time strings, name, duration and a selected flag. The
 * no-argument constructor leaves every field at its default, and the full constructor fills most
 * of them.
 */
package com.telradex.model;

public class FileModel {

    public int fid;
    public int resId;
    public String createTime;
    public String url;
    public int resType;
    public String time;

    public String fileName;
    public long duration;
    public boolean selected;

    public FileModel() {
    }

    /**
     * The id argument fills fid, and the time argument fills createTime rather than the time
     * field, so after this constructor resId stays 0 and time stays null.
     */
    public FileModel(int id, String url, int resType, String time, String fileName, long duration, boolean selected) {
        this.fid = id;
        this.url = url;
        this.resType = resType;
        this.createTime = time;
        this.fileName = fileName;
        this.duration = duration;
        this.selected = selected;
    }

    /**
     * Prints all nine fields, including resId and time even when the constructor left them unset.
     */
    @Override
    public String toString() {
        return "FileModel{" +
                "fid=" + fid +
                ", resId=" + resId +
                ", createTime='" + createTime + '\'' +
                ", url='" + url + '\'' +
                ", resType=" + resType +
                ", time='" + time + '\'' +
                ", fileName='" + fileName + '\'' +
                ", duration=" + duration +
                ", selected=" + selected +
                '}';
    }
}
