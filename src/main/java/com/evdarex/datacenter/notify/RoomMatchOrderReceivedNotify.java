package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

@Keep
public class RoomMatchOrderReceivedNotify extends BaseNotify<RoomMatchOrderReceivedNotify.RoomMatchOrderReceivedData> {
    @Keep
    public static class RoomMatchOrderReceivedData {
        private long orderId;
        private long endTime;

        public long getEndTime() {
            return endTime;
        }

        public long getOrderId() {
            return orderId;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setOrderId(long orderId) {
            this.orderId = orderId;
        }
    }
}
