package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

@Keep
public class MoLiaoIMPayNotify extends BaseNotify<MoLiaoIMPayNotify.MoLiaoIMPayData> {
    @Keep
    public static class MoLiaoIMPayData {
        private long price;

        public long getPrice() {
            return price;
        }

        public void setPrice(long price) {
            this.price = price;
        }
    }
}
