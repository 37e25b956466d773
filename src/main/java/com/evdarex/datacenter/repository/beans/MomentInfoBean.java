/*
 * Wraps one moment content DetailBean with a boolean canHeartbeat flag that stays false until set;
 * MomentRecommendBean holds its contents as a list of these.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean;

public class MomentInfoBean {
    private boolean canHeartbeat;
    private DetailBean content;

    public DetailBean getContent() {
        return content;
    }

    public boolean isCanHeartbeat() {
        return canHeartbeat;
    }

    public void setCanHeartbeat(boolean canHeartbeat) {
        this.canHeartbeat = canHeartbeat;
    }

    public void setContent(DetailBean content) {
        this.content = content;
    }
}
