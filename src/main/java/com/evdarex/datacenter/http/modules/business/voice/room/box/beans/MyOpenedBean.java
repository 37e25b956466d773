package com.evdarex.datacenter.http.modules.business.voice.room.box.beans;

public class MyOpenedBean {
    private BoxBean[] boxes;

    public BoxBean[] getBoxes() {
        return boxes;
    }

    public static class BoxBean {
        private BoxInfoBean box;
        private long id;

        public BoxInfoBean getBox() {
            return box;
        }

        public long getId() {
            return id;
        }
    }
}
