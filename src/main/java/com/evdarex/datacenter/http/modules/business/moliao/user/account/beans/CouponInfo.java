package com.evdarex.datacenter.http.modules.business.moliao.user.account.beans;

public class CouponInfo {
    private String title;
    private Integer coupon;
    private Integer vipFree;
    private String tips;
    private Integer canUseCoupon;
    private Double discount;

    public String getTitle() {
        return title;
    }

    public Integer getCoupon() {
        return coupon;
    }

    public Integer getVipFree() {
        return vipFree;
    }

    public String getTips() {
        return tips;
    }

    public Integer getCanUseCoupon() {
        return canUseCoupon;
    }

    public Double getDiscount() {
        return discount;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    /**
     * True when the server sent no offer at all: no coupon, no VIP free count and no discount.
     */
    public boolean isNull() {
        return coupon == null && vipFree == null && discount == null && canUseCoupon == null;
    }
}
