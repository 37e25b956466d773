/*
 * Announcement that a game box was created in a room, holding the user, the room, the gift
 * resolved from local config and a count; the type is fixed to TYPE_GAME_BOX_CREATED.
 */
package com.evdarex.sliao.manager.announce;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.notify.base.VoiceRoomBaseInfo;

public class GameBoxCreatedAnnouncement extends BaseAnnouncement {
    private TUser user;
    private VoiceRoomBaseInfo room;
    private ConfigBean.GiftBean gift;
    /**
     * Copied from the notify's num field without checks, so any int, including 0 or a negative
     * value, is kept.
     */
    private int num;

    public GameBoxCreatedAnnouncement(TUser user
            , VoiceRoomBaseInfo room
            , ConfigBean.GiftBean gift
            , int num
            , long priority) {
        super(TYPE_GAME_BOX_CREATED, priority);
        this.user = user;
        this.room = room;
        this.gift = gift;
        this.num = num;
    }

    public ConfigBean.GiftBean getGift() {
        return gift;
    }

    public int getNum() {
        return num;
    }

    public VoiceRoomBaseInfo getRoom() {
        return room;
    }

    public TUser getUser() {
        return user;
    }
}
