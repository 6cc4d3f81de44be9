package com.telradex.module.file.filter.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file picked on the device: its path.
 */
public class BaseFile implements Parcelable {

    private String path;

    public BaseFile() {
    }

    protected BaseFile(Parcel in) {
        path = in.readString();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
