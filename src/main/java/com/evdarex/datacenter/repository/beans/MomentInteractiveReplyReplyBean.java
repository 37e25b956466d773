/*
 * Extends MomentInteractiveBaseBean with a moment content DetailBean and two reply DetailBeans,
 * reply and srcReply, and has no comment field.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean;

/**
 * 回复回复
 */
public class MomentInteractiveReplyReplyBean extends MomentInteractiveBaseBean {
    private DetailBean moment;
    private com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean reply;
    /**
     * reply and srcReply share one type, so only the setter used tells them apart, and the
     * compiler cannot catch a value put into the wrong one.
     */
    private com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean srcReply;

    public MomentInteractiveReplyReplyBean() {
        // Passes 3 to the base constructor, distinct from the 0, 1 and 2 used by the other
        // interactive subclasses.
        super(3);
    }

    public DetailBean getMoment() {
        return moment;
    }

    public com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean getReply() {
        return reply;
    }

    public com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean getSrcReply() {
        return srcReply;
    }

    public void setMoment(DetailBean moment) {
        this.moment = moment;
    }

    public void setReply(com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean reply) {
        this.reply = reply;
    }

    public void setSrcReply(com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean srcReply) {
        this.srcReply = srcReply;
    }
}
