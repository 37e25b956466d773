package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

@Keep
public class MoLiaoIMGreetingImageNotify extends BaseNotify<MoLiaoIMGreetingImageNotify.MoLiaoIMGreetingImageData> {
    @Keep
    public static class MoLiaoIMGreetingImageData {
        private String url;
        private int width;
        private int height;

        public int getHeight() {
            return height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }
}
