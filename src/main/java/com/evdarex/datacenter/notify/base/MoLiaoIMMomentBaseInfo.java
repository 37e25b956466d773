package com.evdarex.datacenter.notify.base;

import androidx.annotation.Keep;

/**
 * A moment as an IM comment or like message shows it. type 0 is a moment with images, 1 with a
 * video, 2 with audio; only the matching media field is set.
 */
@Keep
public class MoLiaoIMMomentBaseInfo {
    @Keep
    public static class Image {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    @Keep
    public static class Video {
        private String url;
        private long duration;

        public long getDuration() {
            return duration;
        }

        public String getUrl() {
            return url;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    @Keep
    public static class Audio {
        private long duration;

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }
    }

    private long id;
    private int type;
    private String content;
    private Image[] images;
    private Video video;
    private Audio audio;

    public Audio getAudio() {
        return audio;
    }

    public String getContent() {
        return content;
    }

    public long getId() {
        return id;
    }

    public Image[] getImages() {
        return images;
    }

    public int getType() {
        return type;
    }

    public Video getVideo() {
        return video;
    }

    public void setAudio(Audio audio) {
        this.audio = audio;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImages(Image[] images) {
        this.images = images;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVideo(Video video) {
        this.video = video;
    }
}
