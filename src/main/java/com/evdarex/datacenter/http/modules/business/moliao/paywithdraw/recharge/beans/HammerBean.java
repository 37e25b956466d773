package com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.recharge.beans;

public class HammerBean {
    private HammerBean.ItemBean[] items;

    public HammerBean.ItemBean[] getItems() {
        return items;
    }

    public static class ItemBean {
        private int num;
        private long id;

        public int getNum() {
            return num;
        }

        public long getId() {
            return id;
        }
    }
}
