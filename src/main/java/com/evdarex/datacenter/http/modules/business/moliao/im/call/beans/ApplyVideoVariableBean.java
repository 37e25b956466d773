package com.evdarex.datacenter.http.modules.business.moliao.im.call.beans;

public class ApplyVideoVariableBean {
    private long callId;

    public long getCallId() {
        return callId;
    }
}
