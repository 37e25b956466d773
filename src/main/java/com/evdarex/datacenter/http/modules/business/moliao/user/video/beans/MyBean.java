/*
 * Holds a review state and an attached video (duration and url) as a plain data holder that is
 * read and written only through getters and setters. @Keep stops shrinking tools from removing or
 * renaming either class or their members, so the field names stay as written.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.video.beans;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class MyBean {

    /**
     * State has SOURCE retention, so lint can check values at compile time but nothing remains at
     * runtime. setState is not annotated and accepts any int, not only 0 to 3.
     */
    @IntDef({
            STATE_NONE,
            STATE_REVIEWING,
            STATE_REVIEW_SUCCESS,
            STATE_REVIEW_FAILED,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }

    public static final int STATE_NONE = 0;
    public static final int STATE_REVIEWING = 1;
    public static final int STATE_REVIEW_SUCCESS = 2;
    public static final int STATE_REVIEW_FAILED = 3;

    /**
     * Defaults to 0, which equals STATE_NONE, until setState is called.
     */
    private int state;
    /**
     * Stays null until setVideo is called; getVideo returns it as is.
     */
    private VideoBean video;

    public int getState() {
        return state;
    }

    public VideoBean getVideo() {
        return video;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setVideo(VideoBean video) {
        this.video = video;
    }

    @Keep
    public static class VideoBean {
        private long duration;
        private String url;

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
}
