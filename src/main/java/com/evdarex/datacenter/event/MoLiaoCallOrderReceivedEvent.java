package com.evdarex.datacenter.event;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.MoLiaoCallOrderReceivedNotify;

/**
 * A call order waiting for this user to answer. It is built from the order notify and also
 * travels as JSON inside local notifications, so the fields are plain and Gson can rebuild it.
 */
public class MoLiaoCallOrderReceivedEvent
{
    private long callId;
    private int type;
    private TUser user;
    private long endTime;
    private int from;
    private Long consumerUserId;

    protected MoLiaoCallOrderReceivedEvent()
    {

    }

    protected MoLiaoCallOrderReceivedEvent(long callId, int type, TUser user, long endTime, int from, Long consumerUserId)
    {
        this.callId = callId;
        this.type = type;
        this.user = user;
        this.endTime = endTime;
        this.from = from;
        this.consumerUserId = consumerUserId;
    }

    public static MoLiaoCallOrderReceivedEvent fromNotify(MoLiaoCallOrderReceivedNotify notify)
    {
        MoLiaoCallOrderReceivedNotify.MoLiaoCallOrderReceivedData data = notify.getData();
        return new MoLiaoCallOrderReceivedEvent(data.getCallId(), data.getType(), data.getUser(), data.getEndTime(), data.getFrom(), data.getConsumerUserId());
    }

    public long getCallId()
    {
        return callId;
    }

    /**
     * Null when the order does not name the paying side.
     */
    public Long getConsumerUserId()
    {
        return consumerUserId;
    }

    /**
     * The server time in milliseconds after which the order is no longer answerable.
     */
    public long getEndTime()
    {
        return endTime;
    }

    public int getFrom()
    {
        return from;
    }

    /**
     * 1 for a voice call, 2 for a video call.
     */
    public int getType()
    {
        return type;
    }

    public TUser getUser()
    {
        return user;
    }
}
