package com.evdarex.datacenter.repository.beans;

/**
 * A recharge good offered at a discount: the price paid and the original price.
 */
public class DiscountRechargeShopItemBean {
    private long id;
    private String name;
    private double price;
    private double originPrice;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public double getOriginPrice() {
        return originPrice;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setOriginPrice(double originPrice) {
        this.originPrice = originPrice;
    }
}
