package com.evdarex.datacenter.http.modules.business.voice.room.egg.beans;

import java.util.List;

public class SmashBean {
    private List<com.evdarex.datacenter.http.modules.business.voice.room.egg.beans.SmashBean.EggBean> eggs;

    public List<com.evdarex.datacenter.http.modules.business.voice.room.egg.beans.SmashBean.EggBean> getEggs() {
        return eggs;
    }

    public static class EggBean {
        private boolean isWin;
        private com.evdarex.datacenter.http.modules.business.voice.room.egg.beans.SmashBean.EggBean.GiftBean gift;

        public boolean getIsWin() {
            return isWin;
        }

        public com.evdarex.datacenter.http.modules.business.voice.room.egg.beans.SmashBean.EggBean.GiftBean getGift() {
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
