package com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans;

public class HomeBean {
    private HomeBean.MediaBean[] medias;

    public HomeBean.MediaBean[] getMedias() {
        return medias;
    }

    public static class MediaBean {
        private int type;
        private HomeBean.MediaBean.ImageBean image;
        private HomeBean.MediaBean.VideoBean video;

        public int getType() {
            return type;
        }

        public HomeBean.MediaBean.ImageBean getImage() {
            return image;
        }

        public HomeBean.MediaBean.VideoBean getVideo() {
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
