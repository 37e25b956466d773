package com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans;

import java.util.List;

public class ListBean {
    private List<PhotoBean> photos;

    public List<PhotoBean> getPhotos() {
        return photos;
    }

    public static class PhotoBean {
        private long id;
        private String url;
        private int state;

        public long getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        public int getState() {
            return state;
        }
    }
}
