package com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans;

public class HomeBean {
    private MediaBean[] medias;

    public MediaBean[] getMedias() {
        return medias;
    }

    public static class MediaBean {
        private int type;
        private MediaBean.ImageBean image;
        private MediaBean.VideoBean video;

        public int getType() {
            return type;
        }

        public MediaBean.ImageBean getImage() {
            return image;
        }

        public MediaBean.VideoBean getVideo() {
            return video;
        }

        public static class ImageBean {
            private String url;

            public String getUrl() {
                return url;
            }
        }

        public static class VideoBean {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
