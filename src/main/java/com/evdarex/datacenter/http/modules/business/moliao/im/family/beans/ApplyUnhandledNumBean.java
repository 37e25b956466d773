package com.evdarex.datacenter.http.modules.business.moliao.im.family.beans;

public class ApplyUnhandledNumBean {
    private int num;

    public int getNum() {
        return num;
    }
}
