package com.evdarex.datacenter.http.modules.base.user.tone.bean;

import java.util.List;

public class ListBean {
    private List<ToneBean> tones;

    public List<ToneBean> getTones() {
        return tones;
    }

    public static class ToneBean {
        private boolean isInUse;
        private long id;
        private String name;
        private long duration;
        private String url;

        public boolean getIsInUse() {
            return isInUse;
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public long getDuration() {
            return duration;
        }

        public String getUrl() {
            return url;
        }
    }
}
