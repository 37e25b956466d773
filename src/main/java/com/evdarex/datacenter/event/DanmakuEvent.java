/*
 * Mutable serializable bean for a danmaku event: an Integer type plus a nested block holding a
 * color string and text content. All of these stay null until their setters run.
 */
package com.evdarex.datacenter.event;

import java.io.Serializable;

public class DanmakuEvent implements Serializable {

    private DanMuData data;

    private Integer type;


    public DanMuData getData() {
        return data;
    }

    public Integer getType() {
        return type;
    }

    public void setData(DanMuData data) {
        this.data = data;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * The color is kept as a raw String, and nothing here parses or checks its format.
     */
    public static class DanMuData {
        /**
         * 弹幕颜色
         */
        private String color;

        /**
         * 发布的文字
         */
        private String content;

        public String getColor() {
            return color;
        }

        public String getContent() {
            return content;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

}
