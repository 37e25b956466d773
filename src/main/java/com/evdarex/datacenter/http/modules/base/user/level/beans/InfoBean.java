package com.evdarex.datacenter.http.modules.base.user.level.beans;

public class InfoBean {
    private int level;
    private long exp;

    public int getLevel() {
        return level;
    }

    public long getExp() {
        return exp;
    }
}
