package com.evdarex.datacenter.http.modules.business.moliao.im.call.beans;

public class AgreeBean {
    public static class VideoBean {
        private String token;
        private String channel;

        public String getToken() {
            return token;
        }

        public String getChannel() {
            return channel;
        }
    }

    public static class VoiceBean {
        private String channel;
        private String token;

        public String getChannel() {
            return channel;
        }

        public String getToken() {
            return token;
        }
    }
}
