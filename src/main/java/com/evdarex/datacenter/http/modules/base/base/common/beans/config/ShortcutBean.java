package com.evdarex.datacenter.http.modules.base.base.common.beans.config;

import android.os.Parcel;
import android.os.Parcelable;

public class ShortcutBean implements Parcelable {
    public ShortcutBean() {
    }

    protected ShortcutBean(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The app reads nothing of this object, so nothing of it is carried.
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShortcutBean> CREATOR = new Creator<ShortcutBean>() {
        @Override
        public ShortcutBean createFromParcel(Parcel in) {
            return new ShortcutBean(in);
        }

        @Override
        public ShortcutBean[] newArray(int size) {
            return new ShortcutBean[size];
        }
    };
}
