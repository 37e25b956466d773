/*
 * Event whose payload is a mutable holder of a user id and a tips string. The constructor builds
 * that holder and passes it to BaseDataEvent.
 */
package com.evdarex.datacenter.event;

public class UserOnlineEvent extends BaseDataEvent<UserOnlineEvent.UserOnlineEventData> {
    /**
     * Wraps both arguments in a new holder. The base class keeps that reference final, but the
     * holder's setters can still change its values after the event is built.
     */
    public UserOnlineEvent(Long userId, String tips) {
        super(new UserOnlineEventData(userId, tips));
    }

    public static class UserOnlineEventData {

        private Long userId;
        private String tips;

        public UserOnlineEventData(Long userId, String tips) {
            this.userId = userId;
            this.tips = tips;
        }

        public String getTips() {
            return tips;
        }

        public Long getUserId() {
            return userId;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public void setUserId(Long userId) {
            this.userId = userId;
        }
    }

}
