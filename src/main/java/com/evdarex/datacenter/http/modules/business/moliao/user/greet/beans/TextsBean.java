package com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans;

import java.util.List;

public class TextsBean {
    private List<TextBean> texts;

    public List<TextBean> getTexts() {
        return texts;
    }

    public static class TextBean {
        private long id;
        private String text;
        private int state;

        public long getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        public int getState() {
            return state;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
