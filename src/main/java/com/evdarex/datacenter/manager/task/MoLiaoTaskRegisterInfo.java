/*
 * Plain holder for a register task entry: an int id, an image string, two boolean flags and a
 * reward number, all with plain getters and setters.
 */
package com.evdarex.datacenter.manager.task;

public class MoLiaoTaskRegisterInfo {
    /**
     * id : 0
     * isOpen : true
     * isAward : false
     * num : 500.0
     */

    private int id;
    private String image;
    /**
     * The boolean fields isOpen and isAward get the accessors isOpen/setOpen and isAward/setAward.
     * Under the JavaBean convention the properties therefore appear as open and award.
     */
    private boolean isOpen;
    private boolean isAward;
    private double num;

    public int getId() {
        return id;
    }
    public String getImage() {
        return image;
    }
    public double getNum() {
        return num;
    }

    public boolean isAward() {
        return isAward;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setAward(boolean award) {
        isAward = award;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setNum(double num) {
        this.num = num;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }
}
