package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

@Keep
public class MoLiaoIMStickerNotify extends BaseNotify<MoLiaoIMStickerNotify.Data> {
    @Keep
    public static class Data {
        private String name;
        private String image;
        private int width;
        private int height;

        public int getHeight() {
            return height;
        }

        public String getImage() {
            return image;
        }

        public String getName() {
            return name;
        }

        public int getWidth() {
            return width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }
}
