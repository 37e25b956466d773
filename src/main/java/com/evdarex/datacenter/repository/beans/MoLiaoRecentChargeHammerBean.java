package com.evdarex.datacenter.repository.beans;

/**
 * The hammers of the latest recharge: their type and how many.
 */
public class MoLiaoRecentChargeHammerBean {
    private int type;
    private int num;

    public int getType() {
        return type;
    }

    public int getNum() {
        return num;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
