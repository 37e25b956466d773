/*
 * Minimal holder that pairs an int id with a double reward number; both default to 0 until set.
 */
package com.evdarex.datacenter.manager.task;

/**
 * 首页
 */
public class MoLiaoTaskRewardInfo {
    /**
     * id : 0
     * num : 500.0
     */

    private int id;
    private double num;

    public int getId() {
        return id;
    }
    public double getNum() {
        return num;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNum(double num) {
        this.num = num;
    }
}
