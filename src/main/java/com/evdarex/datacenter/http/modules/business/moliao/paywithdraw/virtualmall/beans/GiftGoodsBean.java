package com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans;

public class GiftGoodsBean {
    private GiftBean[] gifts;

    public GiftBean[] getGifts() {
        return gifts;
    }

    public static class GiftBean {
        private GoodsInfoBean goods;
        private long id;

        public GoodsInfoBean getGoods() {
            return goods;
        }

        public long getId() {
            return id;
        }
    }
}
