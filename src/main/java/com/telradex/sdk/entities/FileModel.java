/*
 * Describes a stored file or resource and lets Android pass it between components as a Parcelable.
 * It holds a snake_case field set, a camelCase field set and a selected flag. writeToParcel writes
 * fourteen fields in a fixed order, and CREATOR reads them back in that same order through the
 * full constructor, so the two must change together whenever a field is added or moved. selected
 * is not written, so it comes back false after a parcel round trip.
 */
package com.telradex.sdk.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class FileModel implements android.os.Parcelable {
    public String create_time;
    public int fid;
    public String file_name;
    public int rid;
    public int type;
    public long duration;
    public int uid;
    public String url;

    public int resId;
    public String createTime;
    public int resType;
    public String time;
    public double size;
    public String fileName;
    public boolean selected;

    /**
     * Leaves every field at its Java default: strings null, numbers zero and selected false.
     */
    public FileModel(){}

    public FileModel(String create_time, int fid, String file_name, int rid,
                     int type, long duration, int uid, String url, int resId,
                     String createTime, int resType, String time, double size, String fileName) {
        this.create_time = create_time;
        this.fid = fid;
        this.file_name = file_name;
        this.rid = rid;
        this.type = type;
        this.duration = duration;
        this.uid = uid;
        this.url = url;
        this.resId = resId;
        this.createTime = createTime;
        this.resType = resType;
        this.time = time;
        this.size = size;
        this.fileName = fileName;
    }

    /**
     * Prints only the eight snake_case fields and url; the camelCase fields, size and selected are
     * left out.
     */
    @Override
    public String toString() {
        return "FileModel{" +
                "create_time=" + create_time +
                ", fid=" + fid +
                ", file_name='" + file_name + '\'' +
                ", rid='" + rid + '\'' +
                ", type=" + type +
                ", duration='" + duration + '\'' +
                ", uid=" + uid +
                ", url=" + url +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.create_time);
        dest.writeInt(this.fid);
        dest.writeString(this.file_name);
        dest.writeInt(this.rid);
        dest.writeInt(this.type);
        dest.writeLong(this.duration);
        dest.writeInt(this.uid);
        dest.writeString(this.url);
        dest.writeInt(this.resId);
        dest.writeString(this.createTime);
        dest.writeInt(this.resType);
        dest.writeString(this.time);
        dest.writeDouble(this.size);
        dest.writeString(this.fileName);
    }

    public static final Creator<FileModel> CREATOR = new Creator<FileModel>() {
        @Override
        public FileModel createFromParcel(Parcel source) {
            // Java evaluates constructor arguments left to right, so these reads run in the
            // written order: string, int, string, int, int, long, int, string, int, string, int,
            // string, double, string.
            FileModel fileModel = new FileModel(source.readString(),source.readInt(),
                    source.readString(),source.readInt(),source.readInt(),source.readLong(),
                    source.readInt(),source.readString(),source.readInt(),source.readString(),
                    source.readInt(),source.readString(),source.readDouble(),source.readString());
            return fileModel;
        }

        @Override
        public FileModel[] newArray(int size) {
            return new FileModel[size];
        }
    };

}
