/*
 * Holds a list of join applications. Each entry has an id, the applying user's id, a text, a time
 * and a handling state limited at compile time to four constants. The outer bean only wraps the
 * list; callers read the entries through getApplies and compare getState with the constants.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.family.beans;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

@Keep
public class ApplyListBean {
    /**
     * Null until setApplies is called, and getApplies returns this same list reference rather than
     * a copy.
     */
    private List<ApplyBean> applies;

    public List<ApplyBean> getApplies() {
        return applies;
    }

    public void setApplies(List<ApplyBean> applies) {
        this.applies = applies;
    }

    @Keep
    public static class ApplyBean {
        public static final int STATE_UNHANDLED = 0;//未处理
        public static final int STATE_AGREED = 1;//已同意
        public static final int STATE_IGNORED = 2;//已忽略
        public static final int STATE_EXPIRED = 3;//已过期

        /**
         * SOURCE retention means only lint checks this at build time, so setState still stores any
         * int at runtime.
         */
        @Retention(RetentionPolicy.SOURCE)
        @IntDef({STATE_UNHANDLED, STATE_AGREED, STATE_IGNORED, STATE_EXPIRED})
        public @interface State {
        }

        private long id;
        private long userId;
        private String content;
        private long time;
        /**
         * An int field starts at 0, so an entry whose state is never set reads as STATE_UNHANDLED.
         */
        private int state;

        public String getContent() {
            return content;
        }

        public long getId() {
            return id;
        }

        public @State
        int getState() {
            return state;
        }

        public long getTime() {
            return time;
        }

        public long getUserId() {
            return userId;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setState(@State int state) {
            this.state = state;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }
    }
}
