/*
 * Holds one gift offer and makes it Parcelable: the gift, a price, an optional original price and
 * two float discount values. writeToParcel and the private constructor walk the five fields in one
 * fixed order, and that order must stay matched. The class is final, so no subclass can add fields
 * that the parcel code would miss.
 */
package com.evdarex.datacenter.repository.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

public final class GiftShopItemBean implements Parcelable {
    private ConfigBean.GiftBean gift;
    private double price;
    /**
     * Boxed so it can be null, and the parcel code keeps that null.
     */
    private Double originalPrice;
    private float femaleDiscount;
    private float displayGiftFemaleDiscount;

    public ConfigBean.GiftBean getGift() {
        return gift;
    }

    public void setGift(ConfigBean.GiftBean gift) {
        this.gift = gift;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public Double getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(Double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public float getFemaleDiscount() {
        return femaleDiscount;
    }

    public void setFemaleDiscount(float femaleDiscount) {
        this.femaleDiscount = femaleDiscount;
    }

    public float getDisplayGiftFemaleDiscount() {
        return displayGiftFemaleDiscount;
    }

    public void setDisplayGiftFemaleDiscount(float displayGiftFemaleDiscount) {
        this.displayGiftFemaleDiscount = displayGiftFemaleDiscount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.gift, flags);
        dest.writeDouble(this.price);
        // writeValue stores a type tag ahead of the value, so a null originalPrice comes back as
        // null, which writeDouble could not carry.
        dest.writeValue(this.originalPrice);
        dest.writeFloat(this.femaleDiscount);
        dest.writeFloat(this.displayGiftFemaleDiscount);
    }

    public GiftShopItemBean() {
    }

    private GiftShopItemBean(Parcel in) {
        // gift must be Parcelable for this read and the matching write; the class loader lets its
        // CREATOR be found.
        this.gift = in.readParcelable(ConfigBean.GiftBean.class.getClassLoader());
        this.price = in.readDouble();
        // readValue returns Object, and this cast matches the writeValue call above, so the two
        // must change together.
        this.originalPrice = (Double) in.readValue(Double.class.getClassLoader());
        this.femaleDiscount = in.readFloat();
        this.displayGiftFemaleDiscount = in.readFloat();
    }

    public static final Parcelable.Creator<GiftShopItemBean> CREATOR = new Parcelable.Creator<GiftShopItemBean>() {
        @Override
        public GiftShopItemBean createFromParcel(Parcel source) {
            return new GiftShopItemBean(source);
        }

        @Override
        public GiftShopItemBean[] newArray(int size) {
            return new GiftShopItemBean[size];
        }
    };
}
