package com.evdarex.sliao.ui.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The video that VideoPlayerDetailedActivity plays: its owner, URL, like type (3 = video), size, and
 * whether it may be saved to the album.
 */
public class VideoPlayerBean implements Parcelable {
    private long userId;
    private String url;
    private boolean canSave;
    private int type;
    private int width;
    private int height;

    public VideoPlayerBean() {
    }

    protected VideoPlayerBean(Parcel in) {
        userId = in.readLong();
        url = in.readString();
        canSave = in.readByte() != 0;
        type = in.readInt();
        width = in.readInt();
        height = in.readInt();
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isCanSave() {
        return canSave;
    }

    public void setCanSave(boolean canSave) {
        this.canSave = canSave;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId);
        dest.writeString(url);
        dest.writeByte((byte) (canSave ? 1 : 0));
        dest.writeInt(type);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoPlayerBean> CREATOR = new Creator<VideoPlayerBean>() {
        @Override
        public VideoPlayerBean createFromParcel(Parcel in) {
            return new VideoPlayerBean(in);
        }

        @Override
        public VideoPlayerBean[] newArray(int size) {
            return new VideoPlayerBean[size];
        }
    };

    /**
     * The video's URL as the like API names the resource.
     */
    public String getVUrl() {
        return url;
    }
}
