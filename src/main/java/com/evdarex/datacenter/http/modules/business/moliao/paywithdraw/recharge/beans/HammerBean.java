package com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.recharge.beans;

public class HammerBean {
    private ItemBean[] items;

    public ItemBean[] getItems() {
        return items;
    }

    public static class ItemBean {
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
