package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

@Keep
public class MoLiaoFateNotify extends BaseNotify<MoLiaoFateNotify.MoLiaoFateData> {
    /**
     * packet is only checked for presence: a fate message with a red packet carries one.
     */
    @Keep
    public static class MoLiaoFateData {
        private String content;
        private Object packet;

        public String getContent() {
            return content;
        }

        public Object getPacket() {
            return packet;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setPacket(Object packet) {
            this.packet = packet;
        }
    }
}
