/*
 * Carries the details of a recorded video file (duration, local path, file name, width and height)
 * as a Parcelable, with writeToParcel and the Parcel constructor sharing one field order.
 */
package com.evdarex.sliao.ui.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * describe：录制视频信息数据类
 */

public class VideoInfoBean implements Parcelable {
    //视频时长
    private long mDuration;
    //视频路径
    private String localPath;
    //文件名称
    private String fileName;
    //视频宽
    private int mWidth;
    //视频高
    private int mHeight;

    public VideoInfoBean() {
    }

    public String getFileName() {
        return fileName;
    }

    public String getLocalPath() {
        return localPath;
    }

    public long getmDuration() {
        return mDuration;
    }

    public int getmHeight() {
        return mHeight;
    }

    public int getmWidth() {
        return mWidth;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setmDuration(long mDuration) {
        this.mDuration = mDuration;
    }

    public void setmHeight(int mHeight) {
        this.mHeight = mHeight;
    }

    public void setmWidth(int mWidth) {
        this.mWidth = mWidth;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is duration (long), localPath, fileName, then width and height (ints). The
     * constructor below must read the same sequence, because a Parcel holds no field names and a
     * mismatch reads values into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.mDuration);
        dest.writeString(this.localPath);
        dest.writeString(this.fileName);
        dest.writeInt(this.mWidth);
        dest.writeInt(this.mHeight);
    }

    /**
     * Null strings written with writeString come back as null, and numbers left unset before
     * writing come back as 0.
     */
    public VideoInfoBean(Parcel in) {
        this.mDuration = in.readLong();
        this.localPath = in.readString();
        this.fileName = in.readString();
        this.mWidth = in.readInt();
        this.mHeight = in.readInt();
    }

    public static final Parcelable.Creator<VideoInfoBean> CREATOR = new Parcelable.Creator<VideoInfoBean>() {
        @Override
        public VideoInfoBean createFromParcel(Parcel source) {
            return new VideoInfoBean(source);
        }

        @Override
        public VideoInfoBean[] newArray(int size) {
            return new VideoInfoBean[size];
        }
    };
}
