package com.evdarex.datacenter.http.modules.business.voice.im.club.beans;

public class NextTaskInfoBean {
    private String content;
    private int type;
    private int arrangeType;

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public int getArrangeType() {
        return arrangeType;
    }

    public void setArrangeType(int arrangeType) {
        this.arrangeType = arrangeType;
    }
}
