package com.evdarex.datacenter.http.modules.base.user.giftwall.beans;

import java.util.List;

public class InfoBean {
    private List<com.evdarex.datacenter.http.modules.base.user.giftwall.beans.InfoBean.GiftBean> gifts;

    public List<com.evdarex.datacenter.http.modules.base.user.giftwall.beans.InfoBean.GiftBean> getGifts() {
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
