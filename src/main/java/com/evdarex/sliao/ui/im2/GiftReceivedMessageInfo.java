/*
 * Holds what GiftReceivedHelper decodes, unchanged after construction, tagged with message type
 * 10009 to match that helper's getMsgType. The card reads charm and income; the sender is kept but
 * not read there.
 */
package com.evdarex.sliao.ui.im2;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.evdarex.datacenter.db.entity.TUser;

public class GiftReceivedMessageInfo extends MessageInfo
{
    private final TUser from;
    private final int charm;
    private final long income;

    public GiftReceivedMessageInfo(TUser from, int charm, long income)
    {
        this.setMsgType(10009);
        this.from = from;
        this.charm = charm;
        this.income = income;
    }

    public int getCharm()
    {
        return charm;
    }

    /**
     * 获取发送方
     */
    public TUser getFrom()
    {
        return from;
    }

    /**
     * 获取收益
     */
    public long getIncome()
    {
        return income;
    }
}
