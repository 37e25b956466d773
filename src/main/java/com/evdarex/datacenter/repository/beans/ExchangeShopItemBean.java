package com.evdarex.datacenter.repository.beans;

/**
 * A good of the exchange shop, priced in coins.
 */
public class ExchangeShopItemBean {
    private long id;
    private String name;
    private String icon;
    private String desc;
    private double price;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getDesc() {
        return desc;
    }

    public double getPrice() {
        return price;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
