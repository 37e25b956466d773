package com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans;

public class ConfigBean {
    private boolean realPerson;
    private boolean certified;
    private Boolean callNotifySwitch;
    private boolean withdraw;
    private Boolean newRelationshipLimit;
    private int videoRefuseCount;
    private int unreadMessageCount;
    private int operationInterval;

    public boolean isRealPerson() {
        return realPerson;
    }

    public boolean isCertified() {
        return certified;
    }

    public Boolean getCallNotifySwitch() {
        return callNotifySwitch;
    }

    public boolean isWithdraw() {
        return withdraw;
    }

    public Boolean getNewRelationshipLimit() {
        return newRelationshipLimit;
    }

    public int getVideoRefuseCount() {
        return videoRefuseCount;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public int getOperationInterval() {
        return operationInterval;
    }
}
