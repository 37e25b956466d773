/*
 * Announcement of a lucky gift reward, holding the user, the room, the gift resolved from local
 * config and a lottery value; the type is fixed to TYPE_LUCKY_GIFT_REWARD.
 */
package com.evdarex.sliao.manager.announce;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.notify.base.VoiceRoomBaseInfo;

public class LuckyGiftRewardAnnouncement extends BaseAnnouncement {
    private TUser user;
    private VoiceRoomBaseInfo room;
    private ConfigBean.GiftBean gift;
    /**
     * Copied from the notify's lottery field without range checks.
     */
    private int lottery;

    public LuckyGiftRewardAnnouncement(TUser user
            , VoiceRoomBaseInfo room
            , ConfigBean.GiftBean gift
            , int lottery
            , long priority) {
        super(TYPE_LUCKY_GIFT_REWARD, priority);
        this.user = user;
        this.room = room;
        this.gift = gift;
        this.lottery = lottery;
    }

    public ConfigBean.GiftBean getGift() {
        return gift;
    }

    public int getLottery() {
        return lottery;
    }

    public VoiceRoomBaseInfo getRoom() {
        return room;
    }

    public TUser getUser() {
        return user;
    }
}
