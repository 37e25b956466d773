/*
 * Describes one recharge order as a mutable record linking a RechargeChannelBean, an item id, a
 * user id and a qrCodeDes string; @Keep asks the shrinker to preserve the class.
 */
package com.evdarex.datacenter.repository.beans;

import androidx.annotation.Keep;

@Keep
public class RechargeOrderBean {
    private RechargeChannelBean channel;
    private long itemId;
    private String qrCodeDes;
    /**
     * Boxed Long, so userId can be null when unset, unlike itemId, which defaults to 0.
     */
    private Long userId;

    public RechargeChannelBean getChannel() {
        return channel;
    }

    public long getItemId() {
        return itemId;
    }

    public String getQrCodeDes() {
        return qrCodeDes;
    }

    public Long getUserId() {
        return userId;
    }

    public void setChannel(RechargeChannelBean channel) {
        this.channel = channel;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public void setQrCodeDes(String qrCodeDes) {
        this.qrCodeDes = qrCodeDes;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
