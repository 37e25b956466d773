/*
 * Carries a call record for chat display: a call type, a second type code, the caller and callee
 * users, and a duration. It is tagged with message type 100005. Every field except callerId is
 * fixed in the constructor. callerId stays 0 until setCallerId is called, so readers should not
 * treat 0 as a real id before that.
 */
package com.evdarex.sliao.ui.im2;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.evdarex.datacenter.db.entity.TUser;

public class CallMessageInfo extends MessageInfo
{

    // 通话类型
    private final int callType;
    private final int type;
    // 发起方
    private final TUser from;
    // 接收方
    private final TUser to;
    // 通话时长
    private final long duration;
    // 发起通话方 id
    private long callerId;

    public CallMessageInfo(int callType, int type, TUser from, TUser to, long duration)
    {
        super();
        setMsgType(100005);
        this.callType = callType;
        this.type = type;
        this.from = from;
        this.to = to;
        this.duration = duration;
    }

    public int getCallType()
    {
        return callType;
    }

    public long getCallerId()
    {
        return callerId;
    }

    public void setCallerId(long callerId)
    {
        this.callerId = callerId;
    }

    public long getDuration()
    {
        return duration;
    }

    public TUser getFrom()
    {
        return from;
    }

    public TUser getTo()
    {
        return to;
    }

    public int getType()
    {
        return type;
    }

}
