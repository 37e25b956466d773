/*
 * Announcement that a gift was sent in a room, holding the user, the room, the gift resolved from
 * local config and a count; the type is fixed to TYPE_ROOM_GIFT_SENT.
 */
package com.evdarex.sliao.manager.announce;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.notify.base.VoiceRoomBaseInfo;

public class RoomGiftSentAnnouncement extends BaseAnnouncement {
    private TUser user;
    private VoiceRoomBaseInfo room;
    private ConfigBean.GiftBean gift;
    private int num;

    public RoomGiftSentAnnouncement(TUser user
            , VoiceRoomBaseInfo room
            , ConfigBean.GiftBean loading
            , int num
            , long priority) {
        super(TYPE_ROOM_GIFT_SENT, priority);
        this.user = user;
        this.room = room;
        // The loading argument is stored as the gift, so it is what getGift returns.
        this.gift = loading;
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
