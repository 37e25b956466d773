/*
 * One dress entry in a bag: a ConfigBean.DressBean plus its int type, a long endTime and an
 * isInUse flag, all plain mutable fields.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

public class VoiceDressBagItemBean {
    private ConfigBean.DressBean dress;
    private long endTime;
    /**
     * Accessed as getIsInUse and setIsInUse rather than isInUse, following the field name.
     */
    private boolean isInUse;
    private int type;

    public ConfigBean.DressBean getDress() {
        return dress;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean getIsInUse() {
        return isInUse;
    }

    public int getType() {
        return type;
    }

    public void setDress(ConfigBean.DressBean dress) {
        this.dress = dress;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setIsInUse(boolean inUse) {
        isInUse = inUse;
    }

    public void setType(int type) {
        this.type = type;
    }
}
