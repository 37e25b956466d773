package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

@Keep
public class MoLiaoIMGreetingAudioNotify extends BaseNotify<MoLiaoIMGreetingAudioNotify.MoLiaoIMGreetingAudioData> {
    @Keep
    public static class MoLiaoIMGreetingAudioData {
        private String url;
        private long duration;

        public long getDuration() {
            return duration;
        }

        public String getUrl() {
            return url;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
