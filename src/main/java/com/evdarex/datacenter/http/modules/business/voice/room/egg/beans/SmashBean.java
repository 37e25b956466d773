package com.evdarex.datacenter.http.modules.business.voice.room.egg.beans;

import java.util.List;

public class SmashBean {
    private List<SmashBean.EggBean> eggs;

    public List<SmashBean.EggBean> getEggs() {
        return eggs;
    }

    public static class EggBean {
        private boolean isWin;
        private SmashBean.EggBean.GiftBean gift;

        public boolean getIsWin() {
            return isWin;
        }

        public SmashBean.EggBean.GiftBean getGift() {
            return gift;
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
}
