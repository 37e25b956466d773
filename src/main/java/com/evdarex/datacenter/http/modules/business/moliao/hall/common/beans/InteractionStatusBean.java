package com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans;

public class InteractionStatusBean {
    private boolean interacted;

    public boolean isInteracted() {
        return interacted;
    }
}
