/*
 * Holds the shop id list and target value for a goods request; the constructor and setters store
 * the given references as they are, nulls included, and @Keep stops code shrinking from removing
 * or renaming the class.
 */
package com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class GetGoodsParam {
    private List<Long> shopIds;

    private Long target;

    public GetGoodsParam(List<Long> shopIds, Long target) {
        this.shopIds = shopIds;
        this.target = target;
    }

    public List<Long> getShopIds() {
        return shopIds;
    }

    public Long getTarget() {
        return target;
    }

    public void setShopIds(List<Long> shopIds) {
        this.shopIds = shopIds;
    }

    public void setTarget(Long target) {
        this.target = target;
    }
}
