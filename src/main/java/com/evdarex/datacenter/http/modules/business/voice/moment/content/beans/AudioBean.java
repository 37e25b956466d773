package com.evdarex.datacenter.http.modules.business.voice.moment.content.beans;

public class AudioBean {
    private Object url;
    private long duration;

    public Object getUrl() {
        return url;
    }

    public long getDuration() {
        return duration;
    }

    public void setUrl(Object url) {
        this.url = url;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
