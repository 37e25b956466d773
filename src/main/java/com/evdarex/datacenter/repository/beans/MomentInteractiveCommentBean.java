/*
 * Extends MomentInteractiveBaseBean by adding a comment DetailBean and a moment content
 * DetailBean, which come from two different packages and so share a simple name.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DetailBean;

/**
 * 评论动态
 */
public class MomentInteractiveCommentBean extends MomentInteractiveBaseBean {
    private DetailBean comment;
    private com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean moment;

    public MomentInteractiveCommentBean() {
        // Passes the fixed value 1 to the base constructor; the four interactive subclasses here
        // pass 0, 1, 2 and 3, so each has its own value.
        super(1);
    }

    public DetailBean getComment() {
        return comment;
    }

    public com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean getMoment() {
        return moment;
    }

    public void setComment(DetailBean comment) {
        this.comment = comment;
    }

    public void setMoment(com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean moment) {
        this.moment = moment;
    }
}
