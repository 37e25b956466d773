/*
 * Carries a title and a reward description and implements Parcelable, so it can be written to a
 * Parcel and rebuilt from one through CREATOR. Either string may be null, since Parcel writes and
 * reads null strings.
 */
package com.evdarex.sliao.ui.mine.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HeaderEditTipBean implements Parcelable {
    private String title;
    private String rewardDesc;

    public HeaderEditTipBean() {
    }

    public String getRewardDesc() {
        return rewardDesc;
    }

    public String getTitle() {
        return title;
    }

    public void setRewardDesc(String rewardDesc) {
        this.rewardDesc = rewardDesc;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds instances through the Parcel constructor when Android unparcels this type.
     */
    public static final Creator<HeaderEditTipBean> CREATOR = new Creator<HeaderEditTipBean>() {
        @Override
        public HeaderEditTipBean createFromParcel(Parcel p) {
            return new HeaderEditTipBean(p);
        }

        @Override
        public HeaderEditTipBean[] newArray(int size) {
            return new HeaderEditTipBean[size];
        }
    };

    /**
     * The write order, title then rewardDesc, must match the read order in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(rewardDesc);
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them; a different order would swap
     * the two values.
     */
    public HeaderEditTipBean(Parcel p) {
        title = p.readString();
        rewardDesc = p.readString();
    }

}
