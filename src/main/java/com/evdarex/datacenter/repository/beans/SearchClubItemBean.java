/*
 * Carries one club entry from a search result: id, name, owner as a TUser, member count, portrait
 * string and a RedPacketInfoBean. The nested RedPacketInfoBean groups gift fields (id, name, icon,
 * effect), a num count and a reward amount. Both classes are plain mutable holders with no logic
 * or checks between fields.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class SearchClubItemBean {
    private long id;
    private String name;
    private TUser owner;
    private int memberNum;
    private String portrait;
    /**
     * Null until setRedPacketInfo is called, so readers should check it before using the nested
     * gift fields.
     */
    private RedPacketInfoBean redPacketInfo;

    public long getId() {
        return id;
    }

    public int getMemberNum() {
        return memberNum;
    }

    public String getName() {
        return name;
    }

    public TUser getOwner() {
        return owner;
    }

    public String getPortrait() {
        return portrait;
    }

    public RedPacketInfoBean getRedPacketInfo() {
        return redPacketInfo;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwner(TUser owner) {
        this.owner = owner;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setRedPacketInfo(RedPacketInfoBean redPacketInfo) {
        this.redPacketInfo = redPacketInfo;
    }

    /**
     * Static nested, so instances can be created and set on their own without an enclosing
     * SearchClubItemBean.
     */
    public static final class RedPacketInfoBean{
        private String giftEffect;
        private String giftIcon;
        private long giftId;
        private String giftName;
        private int num;
        /**
         * reward and giftId are longs while num is an int, so the numeric fields have different
         * ranges.
         */
        private long reward;

        public String getGiftEffect() {
            return giftEffect;
        }

        public String getGiftIcon() {
            return giftIcon;
        }

        public long getGiftId() {
            return giftId;
        }

        public String getGiftName() {
            return giftName;
        }

        public int getNum() {
            return num;
        }

        public long getReward() {
            return reward;
        }

        public void setGiftEffect(String giftEffect) {
            this.giftEffect = giftEffect;
        }

        public void setGiftIcon(String giftIcon) {
            this.giftIcon = giftIcon;
        }

        public void setGiftId(long giftId) {
            this.giftId = giftId;
        }

        public void setGiftName(String giftName) {
            this.giftName = giftName;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setReward(long reward) {
            this.reward = reward;
        }
    }
}
