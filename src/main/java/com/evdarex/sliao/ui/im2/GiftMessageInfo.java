/*
 * Gift details carried, unchanged after construction, from GiftHelper's resolvers to its bubble
 * builders. The constructor tags each instance with message type 10008, the value
 * GiftHelper.getMsgType returns.
 */
package com.evdarex.sliao.ui.im2;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class GiftMessageInfo extends MessageInfo
{
    private final long giftId;
    private final int giftNum;
    private final int type;

    /**
     * The custom type the message was resolved from; bindViewHolder switches on it.
     */
    private final int customType;

    public GiftMessageInfo(int type, long giftId, int giftNum, int customType)
    {
        this.setMsgType(10008);
        this.type = type;
        this.giftId = giftId;
        this.giftNum = giftNum;
        this.customType = customType;
    }

    public int getCustomType() {
        return customType;
    }

    public long getGiftId()
    {
        return giftId;
    }

    /**
     * 获取礼物数量
     */
    public int getGiftNum()
    {
        return giftNum;
    }


    public int getType()
    {
        return type;
    }
}
