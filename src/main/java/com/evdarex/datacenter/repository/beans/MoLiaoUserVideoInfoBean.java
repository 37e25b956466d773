package com.evdarex.datacenter.repository.beans;

import java.util.List;

/**
 * The showcase video of each asked user, in the order asked.
 */
public class MoLiaoUserVideoInfoBean {
    private List<ItemBean> items;

    public List<ItemBean> getItems() {
        return items;
    }

    public void setItems(List<ItemBean> items) {
        this.items = items;
    }

    /**
     * video is null when the user has no video.
     */
    public static class ItemBean {
        private long uid;
        private VideoBean video;

        public long getUid() {
            return uid;
        }

        public VideoBean getVideo() {
            return video;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public void setVideo(VideoBean video) {
            this.video = video;
        }

        /**
         * duration is in seconds.
         */
        public static class VideoBean {
            private String url;
            private long duration;

            public String getUrl() {
                return url;
            }

            public long getDuration() {
                return duration;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setDuration(long duration) {
                this.duration = duration;
            }
        }
    }
}
