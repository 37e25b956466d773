package com.evdarex.sliao.notification;

import com.evdarex.datacenter.event.MoLiaoCallOrderReceivedEvent;

/**
 * Payload of the local notification for a received call order, stored as JSON in the notification intent.
 * userId is the account the notification was made for.
 */
public class CallOrderReceivedNotificationData {
    private long userId;
    private MoLiaoCallOrderReceivedEvent order;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public MoLiaoCallOrderReceivedEvent getOrder() {
        return order;
    }

    public void setOrder(MoLiaoCallOrderReceivedEvent order) {
        this.order = order;
    }
}
