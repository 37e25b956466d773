/*
 * Announcement of a lucky gift pond reward, holding the user, the room, the gift resolved from
 * local config and a diamond amount; the type is fixed to TYPE_LUCKY_GIFT_POND_REWARD.
 */
package com.evdarex.sliao.manager.announce;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.notify.base.VoiceRoomBaseInfo;

public class LuckyGiftPondRewardAnnouncement extends BaseAnnouncement {
    private TUser user;
    private VoiceRoomBaseInfo room;
    private ConfigBean.GiftBean gift;
    /**
     * A long, unlike the int counts in the other announcements, copied unchanged from the notify's
     * diamond field.
     */
    private long diamond;

    public LuckyGiftPondRewardAnnouncement(TUser user
            , VoiceRoomBaseInfo room
            , ConfigBean.GiftBean gift
            , long diamond
            , long priority) {
        super(TYPE_LUCKY_GIFT_POND_REWARD, priority);
        this.user = user;
        this.room = room;
        this.gift = gift;
        this.diamond = diamond;
    }

    public long getDiamond() {
        return diamond;
    }

    public ConfigBean.GiftBean getGift() {
        return gift;
    }

    public VoiceRoomBaseInfo getRoom() {
        return room;
    }

    public TUser getUser() {
        return user;
    }
}
