package com.evdarex.datacenter.http.modules.business.moliao.im.common.beans;

import java.util.List;

public class StickersBean {
    private List<StickersBean.PacketBean> packets;

    public List<StickersBean.PacketBean> getPackets() {
        return packets;
    }

    public static class PacketBean {
        private long id;
        private List<StickersBean.PacketBean.StickerBean> stickers;

        public long getId() {
            return id;
        }

        public List<StickersBean.PacketBean.StickerBean> getStickers() {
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
