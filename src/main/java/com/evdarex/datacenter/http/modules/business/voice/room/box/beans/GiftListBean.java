package com.evdarex.datacenter.http.modules.business.voice.room.box.beans;

import java.util.List;

public class GiftListBean {
    private List<GiftBean> gifts;

    public List<GiftBean> getGifts() {
        return gifts;
    }

    public static class GiftBean {
        private long id;
        private int num;

        public long getId() {
            return id;
        }

        public int getNum() {
            return num;
        }
    }
}
