package com.evdarex.sliao.notification;

import com.evdarex.datacenter.event.MoLiaoRecommendCallOrderReceivedEvent;

/**
 * Payload of the local notification for a received recommended call order, stored as JSON in the notification intent.
 * userId is the account the notification was made for.
 */
public class RecommendCallOrderReceivedNotificationData {
    private long userId;
    private MoLiaoRecommendCallOrderReceivedEvent order;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public MoLiaoRecommendCallOrderReceivedEvent getOrder() {
        return order;
    }

    public void setOrder(MoLiaoRecommendCallOrderReceivedEvent order) {
        this.order = order;
    }
}
