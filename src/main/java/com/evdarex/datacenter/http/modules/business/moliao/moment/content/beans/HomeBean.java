package com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans;

public class HomeBean {
    private com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans.HomeBean.MediaBean[] medias;

    public com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans.HomeBean.MediaBean[] getMedias() {
        return medias;
    }

    public static class MediaBean {
        private int type;
        private com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans.HomeBean.MediaBean.ImageBean image;
        private com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans.HomeBean.MediaBean.VideoBean video;

        public int getType() {
            return type;
        }

        public com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans.HomeBean.MediaBean.ImageBean getImage() {
            return image;
        }

        public com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans.HomeBean.MediaBean.VideoBean getVideo() {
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
