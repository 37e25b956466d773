/*
 * Holds a list of MomentInfoBean entries that stays null until setContents is called.
 */
package com.evdarex.datacenter.repository.beans;

import java.util.List;

public class MomentRecommendBean {
    private List<MomentInfoBean> contents;

    public List<MomentInfoBean> getContents() {
        return contents;
    }

    public void setContents(List<MomentInfoBean> contents) {
        this.contents = contents;
    }
}
