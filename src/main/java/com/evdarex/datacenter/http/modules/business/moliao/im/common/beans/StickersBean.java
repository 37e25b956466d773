package com.evdarex.datacenter.http.modules.business.moliao.im.common.beans;

import java.util.List;

public class StickersBean {
    private List<PacketBean> packets;

    public List<PacketBean> getPackets() {
        return packets;
    }

    public static class PacketBean {
        private long id;
        private List<PacketBean.StickerBean> stickers;

        public long getId() {
            return id;
        }

        public List<PacketBean.StickerBean> getStickers() {
            return stickers;
        }

        public static class StickerBean {
            private long id;

            public long getId() {
                return id;
            }
        }
    }
}
