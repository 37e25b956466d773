/*
 * Extends MomentInteractiveBaseBean with three DetailBeans, a comment, a moment content and a
 * reply, each from its own package.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DetailBean;

/**
 * 回复评论
 */
public class MomentInteractiveReplyCommentBean extends MomentInteractiveBaseBean {
    private DetailBean comment;
    private com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean moment;
    /**
     * The import binds DetailBean to the comment package, so the moment and reply types must be
     * spelled out with their full package names.
     */
    private com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean reply;

    public MomentInteractiveReplyCommentBean() {
        // Passes 2 to the base constructor, while the like, comment and reply-reply subclasses
        // pass 0, 1 and 3.
        super(2);
    }

    public DetailBean getComment() {
        return comment;
    }

    public com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean getMoment() {
        return moment;
    }

    public com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean getReply() {
        return reply;
    }

    public void setComment(DetailBean comment) {
        this.comment = comment;
    }

    public void setMoment(com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean moment) {
        this.moment = moment;
    }

    public void setReply(com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean reply) {
        this.reply = reply;
    }
}
