/*
 * Parcelable file entry, so instances can be written to and rebuilt from a Parcel. writeToParcel
 * and CREATOR.createFromParcel must agree on one field sequence: int, String, int, String, String,
 * long, int. Any field added to the parcel has to go into both at the same position.
 */
package com.telradex.module.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FileModel implements Parcelable {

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
     * The time argument is stored in createTime, not in time; resId and time keep their defaults
     * of 0 and null.
     */
    public FileModel(int fid, String url, int resType, String time, String fileName, long duration, boolean selected) {
        this.fid = fid;
        this.url = url;
        this.resType = resType;
        this.createTime = time;
        this.fileName = fileName;
        this.duration = duration;
        this.selected = selected;
    }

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

    @Override
    public int describeContents() {
        // Returns 0, meaning no special objects such as file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order here must match the argument order read in createFromParcel. resId and time
        // are not written, so a rebuilt copy has resId 0 and time null.
        parcel.writeInt(fid);
        parcel.writeString(url);
        parcel.writeInt(resType);
        // This writes the createTime field, which the constructor that reads it back stores in
        // createTime.
        parcel.writeString(createTime);
        parcel.writeString(fileName);
        parcel.writeLong(duration);
        // The boolean is stored as 1 or 0, and read back as true only for 1.
        parcel.writeInt(selected ? 1 : 0);
    }

    public static final Creator<FileModel> CREATOR = new Creator<FileModel>() {
        @Override
        public FileModel createFromParcel(Parcel parcel) {
            // Java evaluates these reads as constructor arguments from left to right, which
            // matches the write sequence; reordering the arguments would shift every later value.
            return new FileModel(
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readInt() == 1
            );
        }

        @Override
        public FileModel[] newArray(int i) {
            return new FileModel[i];
        }
    };
}
