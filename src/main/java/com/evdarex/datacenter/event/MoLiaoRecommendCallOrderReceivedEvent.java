package com.evdarex.datacenter.event;

import com.evdarex.datacenter.notify.MoLiaoMQTTRecommendCallOrderReceivedNotify;

/**
 * A recommended call order. Besides the plain order it carries the countdown: how long before
 * the end time the order is still worth offering.
 */
public class MoLiaoRecommendCallOrderReceivedEvent extends MoLiaoCallOrderReceivedEvent
{
    private long countdown;

    protected MoLiaoRecommendCallOrderReceivedEvent()
    {

    }

    public static MoLiaoRecommendCallOrderReceivedEvent fromNotify(MoLiaoMQTTRecommendCallOrderReceivedNotify notify)
    {
        MoLiaoMQTTRecommendCallOrderReceivedNotify.MoLiaoMQTTRecommendCallOrderReceivedData data = notify.getData();
        MoLiaoRecommendCallOrderReceivedEvent event = new MoLiaoRecommendCallOrderReceivedEvent(data);
        event.countdown = data.getCountdown();
        return event;
    }

    private MoLiaoRecommendCallOrderReceivedEvent(MoLiaoMQTTRecommendCallOrderReceivedNotify.MoLiaoMQTTRecommendCallOrderReceivedData data)
    {
        // A recommended order names no paying side.
        super(data.getCallId(), data.getType(), data.getUser(), data.getEndTime(), data.getFrom(), null);
    }

    public long getCountdown()
    {
        return countdown;
    }
}
