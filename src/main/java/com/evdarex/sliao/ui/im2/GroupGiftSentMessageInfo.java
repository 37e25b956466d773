/*
 * Holds one decoded gift-sent message. Gift and count are fixed at construction, while the
 * receiver can be swapped through setReceiver when newer user info arrives. The constructor stamps
 * message type 100015, the value GroupGiftSentHelper.getMsgType returns.
 */
package com.evdarex.sliao.ui.im2;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

public class GroupGiftSentMessageInfo extends MessageInfo {
    private final ConfigBean.GiftBean gift;
    private final int giftNum;
    private TUser receiver;

    public GroupGiftSentMessageInfo(TUser receiver, ConfigBean.GiftBean gift, int giftNum) {
        setMsgType(100015);
        this.receiver = receiver;
        this.gift = gift;
        this.giftNum = giftNum;
    }

    public ConfigBean.GiftBean getGift() {
        return gift;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public TUser getReceiver() {
        return receiver;
    }

    public void setReceiver(TUser receiver) {
        this.receiver = receiver;
    }
}
