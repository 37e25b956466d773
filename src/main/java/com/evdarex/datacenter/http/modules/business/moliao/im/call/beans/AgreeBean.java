package com.evdarex.datacenter.http.modules.business.moliao.im.call.beans;

public class AgreeBean {
    public static class VideoBean {
    }

    public static class VoiceBean {
    }
}
