/*
 * Extends MomentInteractiveBaseBean with a single moment content DetailBean.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean;

/**
 * 点赞动态
 */
public class MomentInteractiveLikeMomentBean extends MomentInteractiveBaseBean {
    private DetailBean moment;

    public MomentInteractiveLikeMomentBean() {
        // Passes 0 to the base constructor, a value no other interactive subclass here uses.
        super(0);
    }

    public DetailBean getMoment() {
        return moment;
    }

    public void setMoment(DetailBean moment) {
        this.moment = moment;
    }
}
