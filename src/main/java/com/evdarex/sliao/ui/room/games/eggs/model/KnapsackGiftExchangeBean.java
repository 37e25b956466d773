/*
 * Holds one backpack item's data for a gift exchange (id, name, icon, price, owned count, required
 * exchange count and whether it can be exchanged) and carries it between Android components
 * through Parcel. writeToParcel and the Parcel constructor form a pair that must keep the same
 * field order and types, and CREATOR is how the platform rebuilds instances, so a new field has to
 * be added to both at the same position.
 */
package com.evdarex.sliao.ui.room.games.eggs.model;

import android.os.Parcel;
import android.os.Parcelable;

public class KnapsackGiftExchangeBean implements Parcelable {

    private long id;
    // 是否可以兑换
    private boolean isExchange;
    // 需要兑换的数量
    private int exchangeNum;
    // 背包物品拥有数量
    private long num;
    private String name;
    private String icon;
    private double price;

    public KnapsackGiftExchangeBean() {
    }

    public int getExchangeNum() {
        return exchangeNum;
    }

    public String getIcon() {
        return icon;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getNum() {
        return num;
    }

    public double getPrice() {
        return price;
    }

    public boolean isExchange() {
        return isExchange;
    }

    public void setExchange(boolean exchange) {
        isExchange = exchange;
    }

    public void setExchangeNum(int exchangeNum) {
        this.exchangeNum = exchangeNum;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * Required by the Parcelable contract: the platform calls createFromParcel to rebuild a bean
     * through the Parcel constructor, and newArray to allocate a typed array of the given size
     * with null slots.
     */
    public static final Creator<KnapsackGiftExchangeBean> CREATOR = new Creator<KnapsackGiftExchangeBean>() {

        @Override
        public KnapsackGiftExchangeBean createFromParcel(Parcel source) {
            return new KnapsackGiftExchangeBean(source);
        }

        @Override
        public KnapsackGiftExchangeBean[] newArray(int size) {
            return new KnapsackGiftExchangeBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel carries no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the wire format: id, isExchange, exchangeNum, name, icon,
        // num, price. Reordering or inserting a write without the same change in the constructor
        // shifts every later read.
        dest.writeLong(this.id);
        // Parcel has no boolean write here, so the flag goes out as a byte, 1 for true and 0 for
        // false.
        dest.writeByte((byte) (isExchange ? 1 : 0));
        dest.writeInt(this.exchangeNum);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeLong(this.num);
        dest.writeDouble(this.price);
    }

    /**
     * Reads in the exact order writeToParcel wrote. price is the last value in the parcel.
     */
    public KnapsackGiftExchangeBean(Parcel in) {
        this.id = in.readLong();
        // Any non-zero byte reads back as true, which matches the 1 or 0 written above.
        this.isExchange = in.readByte() != 0;
        this.exchangeNum = in.readInt();
        this.name = in.readString();
        this.icon = in.readString();
        this.num = in.readLong();
        this.price = in.readDouble();
    }
}
