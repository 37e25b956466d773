package com.evdarex.sliao.ui.room.model.beans;

/**
 * One gift of a gift dialog page: a shop gift with price and optional original price, or a backpack
 * gift with its count (num 0 means a shop gift).
 */
public class RoomGiftKnapsackListBean {
    private long id;
    private String icon;
    private String name;
    private String effect;
    private double price;
    private Double originalPrice;
    private int type;
    private long num;
    private float femaleDiscount;
    private float displayGiftFemaleDiscount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getNum() {
        return num;
    }

    public void setNum(long num) {
        this.num = num;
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
}
