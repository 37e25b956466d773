package com.evdarex.datacenter.http.modules.business.voice.im.club.beans;

public class RichestGroupBean {
    private GroupBean[] groups;

    public GroupBean[] getGroups() {
        return groups;
    }

    public static class GroupBean {
        private long id;
        private GroupBean.RedPacketInfoBean packetInfo;
        private String name;
        private String portrait;

        public long getId() {
            return id;
        }

        public GroupBean.RedPacketInfoBean getPacketInfo() {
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
