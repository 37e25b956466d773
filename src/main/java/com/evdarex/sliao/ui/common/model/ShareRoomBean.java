package com.evdarex.sliao.ui.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The voice room handed to the share-to-friends screen: its id, name and cover.
 */
public class ShareRoomBean implements Parcelable {
    private long roomId;
    private String roomName;
    private String cover;

    public ShareRoomBean() {
    }

    protected ShareRoomBean(Parcel in) {
        roomId = in.readLong();
        roomName = in.readString();
        cover = in.readString();
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(roomId);
        dest.writeString(roomName);
        dest.writeString(cover);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShareRoomBean> CREATOR = new Creator<ShareRoomBean>() {
        @Override
        public ShareRoomBean createFromParcel(Parcel in) {
            return new ShareRoomBean(in);
        }

        @Override
        public ShareRoomBean[] newArray(int size) {
            return new ShareRoomBean[size];
        }
    };
}
