package com.evdarex.datacenter.repository.beans;

/**
 * The one good that exchanges coins (聊币) for diamonds, and its price.
 */
public class LiaoBi2DiamondExchangeItemBean {
    private long id;
    private int price;

    public long getId() {
        return id;
    }

    public int getPrice() {
        return price;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
