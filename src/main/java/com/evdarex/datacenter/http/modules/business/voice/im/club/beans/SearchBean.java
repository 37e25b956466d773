package com.evdarex.datacenter.http.modules.business.voice.im.club.beans;

public class SearchBean {
    private SearchBean.GroupBean[] groups;

    public SearchBean.GroupBean[] getGroups() {
        return groups;
    }

    public static class GroupBean {
        private long id;
        private SearchBean.GroupBean.RedPacketInfoBean packetInfo;
        private String name;
        private String portrait;

        public long getId() {
            return id;
        }

        public SearchBean.GroupBean.RedPacketInfoBean getPacketInfo() {
            return packetInfo;
        }

        public String getName() {
            return name;
        }

        public String getPortrait() {
            return portrait;
        }

        public static class RedPacketInfoBean {
            private long giftId;
            private int num;
            private long reward;

            public long getGiftId() {
                return giftId;
            }

            public int getNum() {
                return num;
            }

            public long getReward() {
                return reward;
            }
        }
    }
}
