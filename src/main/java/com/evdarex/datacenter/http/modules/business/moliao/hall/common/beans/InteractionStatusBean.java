package com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans;

public class InteractionStatusBean {
    private boolean interacted;
    private String users;

    public boolean isInteracted() {
        return interacted;
    }

    public String getUsers() {
        return users;
    }
}
