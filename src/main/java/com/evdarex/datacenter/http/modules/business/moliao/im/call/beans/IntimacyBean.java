package com.evdarex.datacenter.http.modules.business.moliao.im.call.beans;

public class IntimacyBean {
    private double intimacy;

    public double getIntimacy() {
        return intimacy;
    }
}
