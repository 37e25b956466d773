package com.evdarex.datacenter.http.modules.business.voice.room.egg.beans;

import java.util.List;

public class SmashBean {
    private List<EggBean> eggs;

    public List<EggBean> getEggs() {
        return eggs;
    }

    public static class EggBean {
        private boolean isWin;
        private EggBean.GiftBean gift;

        public boolean getIsWin() {
            return isWin;
        }

        public EggBean.GiftBean getGift() {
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
