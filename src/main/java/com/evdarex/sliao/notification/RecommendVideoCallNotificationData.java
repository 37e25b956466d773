package com.evdarex.sliao.notification;

import com.evdarex.datacenter.notify.MoLiaoMQTTRecommendVideoCallNotify;

/**
 * Payload of the local notification for a recommended video call, stored as JSON in the notification intent.
 * userId is the account the notification was made for.
 */
public class RecommendVideoCallNotificationData {
    private long userId;
    private MoLiaoMQTTRecommendVideoCallNotify.Data order;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public MoLiaoMQTTRecommendVideoCallNotify.Data getOrder() {
        return order;
    }

    public void setOrder(MoLiaoMQTTRecommendVideoCallNotify.Data order) {
        this.order = order;
    }
}
