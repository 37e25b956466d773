/*
 * Represents one purchasable recharge item that can be passed between Android components as a
 * Parcelable. fromGoods copies a GoodsInfoBean into a new instance field by field. The private
 * Parcel constructor and writeToParcel must read and write the same seven fields in the same
 * order, because Parcel data carries no field names.
 */
package com.evdarex.datacenter.repository.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsInfoBean;

public final class RechargeShopItemBean implements Parcelable {
    private long id;
    private String name;
    private double price;
    /**
     * Boxed so it can be null when there is no original price; price itself is a primitive and
     * defaults to 0.0.
     */
    private Double originPrice;
    private String label;
    private String desc;
    private boolean isDefault;

    public RechargeShopItemBean() {}

    private RechargeShopItemBean(Parcel in) {
        id = in.readLong();
        name = in.readString();
        price = in.readDouble();
        // readValue pairs with writeValue below, which records a type tag before the value, so a
        // null originPrice survives the round trip.
        originPrice = (Double) in.readValue(Double.class.getClassLoader());
        label = in.readString();
        desc = in.readString();
        // Booleans travel as one byte: 1 reads back as true and any other value as false.
        isDefault = in.readByte() == 1;
    }

    public static final Creator<RechargeShopItemBean> CREATOR = new Creator<RechargeShopItemBean>() {
        @Override
        public RechargeShopItemBean createFromParcel(Parcel in) {
            return new RechargeShopItemBean(in);
        }

        @Override
        public RechargeShopItemBean[] newArray(int size) {
            return new RechargeShopItemBean[size];
        }
    };

    /**
     * bean must be non-null, since its getters are called directly.
     */
    public static RechargeShopItemBean fromGoods(GoodsInfoBean bean) {
        RechargeShopItemBean item = new RechargeShopItemBean();
        item.setId(bean.getId());
        item.setName(bean.getName());
        item.setPrice(bean.getPrice());
        item.setOriginPrice(bean.getOriginalPrice());
        item.setLabel(bean.getLabel());
        item.setDesc(bean.getDesc());
        item.setDefault(bean.isDefault());
        return item;
    }

    public String getDesc() {
        return desc;
    }

    public long getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public Double getOriginPrice() {
        return originPrice;
    }

    public double getPrice() {
        return price;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOriginPrice(Double originPrice) {
        this.originPrice = originPrice;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeDouble(price);
        dest.writeValue(originPrice);
        dest.writeString(label);
        dest.writeString(desc);
        // Writes 1 for true and 0 for false, matching the == 1 check in the Parcel constructor.
        dest.writeByte((byte) (isDefault ? 1 : 0));
    }
}
