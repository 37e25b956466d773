package com.evdarex.datacenter.http.modules.base.user.music.beans;

public class ListBean {
    private MusicBean[] musics;

    public MusicBean[] getMusics() {
        return musics;
    }

    public static class MusicBean {
        private long id;
        private String url;

        public long getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }
    }
}
