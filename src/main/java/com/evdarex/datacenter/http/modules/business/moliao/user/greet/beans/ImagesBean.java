package com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans;

import java.util.List;

public class ImagesBean {
    private List<ImageBean> images;

    public List<ImageBean> getImages() {
        return images;
    }

    public static class ImageBean {
        private String url;
        private long id;
        private int width;
        private int height;
        private int state;

        public String getUrl() {
            return url;
        }

        public long getId() {
            return id;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getState() {
            return state;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
