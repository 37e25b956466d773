package com.evdarex.sliao.ui.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The party handed to the share-to-friends screen: its host, id, name and cover.
 */
public class SharePartyBean implements Parcelable {
    private long userId;
    private long partyId;
    private String partyName;
    private String partyCover;

    public SharePartyBean() {
    }

    protected SharePartyBean(Parcel in) {
        userId = in.readLong();
        partyId = in.readLong();
        partyName = in.readString();
        partyCover = in.readString();
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getPartyId() {
        return partyId;
    }

    public void setPartyId(long partyId) {
        this.partyId = partyId;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getPartyCover() {
        return partyCover;
    }

    public void setPartyCover(String partyCover) {
        this.partyCover = partyCover;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId);
        dest.writeLong(partyId);
        dest.writeString(partyName);
        dest.writeString(partyCover);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SharePartyBean> CREATOR = new Creator<SharePartyBean>() {
        @Override
        public SharePartyBean createFromParcel(Parcel in) {
            return new SharePartyBean(in);
        }

        @Override
        public SharePartyBean[] newArray(int size) {
            return new SharePartyBean[size];
        }
    };
}
