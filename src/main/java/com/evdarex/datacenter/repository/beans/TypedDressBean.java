/*
 * Groups a list of ConfigBean.DressBean items under one int type and makes the pair Parcelable.
 * The Parcel constructor reads type and then the list, in the same order that writeToParcel writes
 * them.
 */
package com.evdarex.datacenter.repository.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

import java.util.List;

public class TypedDressBean implements Parcelable {
    private int type;
    private List<ConfigBean.DressBean> dresses;

    public TypedDressBean() {}

    private TypedDressBean(Parcel in) {
        type = in.readInt();
        // createTypedArrayList needs DressBean.CREATOR and pairs with writeTypedList; it returns
        // null when a null list was written.
        dresses = in.createTypedArrayList(ConfigBean.DressBean.CREATOR);
    }

    public static final Creator<TypedDressBean> CREATOR = new Creator<TypedDressBean>() {
        @Override
        public TypedDressBean createFromParcel(Parcel in) {
            return new TypedDressBean(in);
        }

        @Override
        public TypedDressBean[] newArray(int size) {
            return new TypedDressBean[size];
        }
    };

    public List<ConfigBean.DressBean> getDresses() {
        return dresses;
    }

    public int getType() {
        return type;
    }

    public void setDresses(List<ConfigBean.DressBean> dresses) {
        this.dresses = dresses;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeTypedList(dresses);
    }
}
