/*
 * Wraps a list of applications, each holding an id, text content, the applicant's TUser, a time
 * value and a state code. The outer bean only stores the ApplyBean array. All fields are plain
 * storage with no checks, so the array may be null or empty and state may hold any int.
 */
package com.evdarex.datacenter.http.modules.business.voice.guild.common.beans;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class ApplyListBean {

    /**
     * Stays null until setApplies is called. The getter returns this same array reference, so
     * edits made through it change the bean.
     */
    private ApplyBean[] applies;

    public ApplyBean[] getApplies() {
        return applies;
    }

    public void setApplies(ApplyBean[] applies) {
        this.applies = applies;
    }

    @Keep
    public static class ApplyBean {

        /**
         * Source-retention lint marker listing the three state codes. It is not applied to the
         * field or to setState, so any int is stored.
         */
        @IntDef({STATE_WAIT, STATE_AGREE, STATE_REFUSE})
        @Retention(RetentionPolicy.SOURCE)
        public @interface State {
        }

        /**
         * A state that is never set stays 0 and so reads as STATE_WAIT.
         */
        public static final int STATE_WAIT = 0;
        public static final int STATE_AGREE = 1;
        public static final int STATE_REFUSE = 2;

        private long id;

        private String content;

        private TUser userInfo;

        private long time;

        private int state;

        public String getContent() {
            return content;
        }

        public long getId() {
            return id;
        }

        public int getState() {
            return state;
        }

        public long getTime() {
            return time;
        }

        public TUser getUserInfo() {
            return userInfo;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setUserInfo(TUser userInfo) {
            this.userInfo = userInfo;
        }
    }
}
