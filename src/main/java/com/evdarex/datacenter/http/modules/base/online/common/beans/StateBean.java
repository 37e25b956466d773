/*
 * Holds a batch of per-user online entries, each with a result code, an online flag, a time value
 * and a user id. The class is a plain holder with getters and setters and does no checking of its
 * own.
 */
package com.evdarex.datacenter.http.modules.base.online.common.beans;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class StateBean {
    /**
     * Null until set; there is no empty-array default.
     */
    private OnlineBean[] onlines;

    public OnlineBean[] getOnlines() {
        return onlines;
    }

    public void setOnlines(OnlineBean[] onlines) {
        this.onlines = onlines;
    }

    @Keep
    public static class OnlineBean {
        /**
         * Lint-only annotation; any int can still be stored at runtime.
         */
        @Code
        private int code;
        private boolean online;
        private long time;
        private long userId;

        public int getCode() {
            return code;
        }

        public boolean getOnline() {
            return online;
        }

        public long getTime() {
            return time;
        }

        public long getUserId() {
            return userId;
        }

        public void setCode(@Code int code) {
            this.code = code;
        }

        public void setOnline(boolean online) {
            this.online = online;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        /**
         * Success is 0, the default for an int, so an entry whose code was never set reads as
         * CODE_SUCCESS.
         */
        public static final int CODE_SUCCESS = 0;
        public static final int CODE_NOT_FOUND = 1;

        /**
         * SOURCE retention keeps this value list for lint only.
         */
        @IntDef({CODE_SUCCESS, CODE_NOT_FOUND})
        @Retention(RetentionPolicy.SOURCE)
        public @interface Code {
        }
    }
}
