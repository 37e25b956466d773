/*
 * Carries the duration, local path and file name of a recorded audio clip as a Parcelable; its
 * fields match the first three of VideoInfoBean, without width and height.
 */
package com.evdarex.sliao.ui.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * describe：录制音频信息数据类
 */

public class VoiceInfoBean implements Parcelable {
    //音频时长
    private long mDuration;
    //音频路径
    private String localPath;
    //文件名称
    private String fileName;

    /**
     * Leaves both strings null and the duration 0 until the setters run.
     */
    public VoiceInfoBean() {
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

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setmDuration(long mDuration) {
        this.mDuration = mDuration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the duration as a long, then localPath and fileName, and the Parcel constructor reads
     * the same three in the same order, so both sides must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.mDuration);
        dest.writeString(this.localPath);
        dest.writeString(this.fileName);
    }

    public VoiceInfoBean(Parcel in) {
        this.mDuration = in.readLong();
        this.localPath = in.readString();
        this.fileName = in.readString();
    }

    public static final Creator<VoiceInfoBean> CREATOR = new Creator<VoiceInfoBean>() {
        @Override
        public VoiceInfoBean createFromParcel(Parcel source) {
            return new VoiceInfoBean(source);
        }

        @Override
        public VoiceInfoBean[] newArray(int size) {
            return new VoiceInfoBean[size];
        }
    };
}
