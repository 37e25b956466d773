package com.evdarex.datacenter.http.modules.business.moliao.im.call.beans;

public class AgreeBean {
    private VoiceBean voice;
    private VideoBean video;

    public VoiceBean getVoice() {
        return voice;
    }

    public VideoBean getVideo() {
        return video;
    }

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
