package com.evdarex.datacenter.http.modules.base.user.bags.beans;

public class ItemsNumBean {
    private long items;

    public long getItems() {
        return items;
    }

    public static class ItemNumBean {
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
