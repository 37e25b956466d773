package com.evdarex.datacenter.http.modules.business.moliao.im.call.beans;

public class ApplyBean {
    private long callId;

    public long getCallId() {
        return callId;
    }
}
