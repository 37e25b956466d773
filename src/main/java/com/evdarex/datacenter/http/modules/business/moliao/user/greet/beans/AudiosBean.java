package com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans;

import java.util.List;

public class AudiosBean {
    private List<AudiosBean.AudioBean> audios;

    public List<AudiosBean.AudioBean> getAudios() {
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

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
