package com.evdarex.datacenter.http.modules.business.voice.room.box.beans;

public class AllBean {
    private BoxInfoBean[] boxes;

    public BoxInfoBean[] getBoxes() {
        return boxes;
    }
}
