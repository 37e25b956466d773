package com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans;

import java.util.List;

public class AudiosBean {
    private List<AudioBean> audios;

    public List<AudioBean> getAudios() {
        return audios;
    }

    public static class AudioBean {
        private long id;
        private String url;
        private long duration;
        private int state;

        public long getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        public long getDuration() {
            return duration;
        }

        public int getState() {
            return state;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
