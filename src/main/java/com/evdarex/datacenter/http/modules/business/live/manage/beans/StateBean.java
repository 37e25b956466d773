/*
 * Models whether a live session is on and, through the nested PkInfoBean, an optional pk record
 * with an id, a state code and a target user. Both classes are plain holders with no checks, and
 * each state code is an int constant whose allowed set is checked only by lint.
 */
package com.evdarex.datacenter.http.modules.business.live.manage.beans;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import com.evdarex.datacenter.http.modules.business.live.common.beans.UserInfoBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class StateBean {
    private boolean isLive;
    private PkInfoBean pkInfo;

    public boolean getIsLive() {
        return isLive;
    }

    public PkInfoBean getPkInfo() {
        return pkInfo;
    }

    public void setIsLive(boolean isLive) {
        this.isLive = isLive;
    }

    public void setPkInfo(PkInfoBean pkInfo) {
        this.pkInfo = pkInfo;
    }

    @Keep
    public static class PkInfoBean {
        @Retention(RetentionPolicy.SOURCE)
        @IntDef({PK_STATE_EMPTY, PK_STATE_PK, PK_STATE_MATCH, PK_STATE_INVITE, PK_STATE_INVITED})
        public @interface PKState {
        }

        public static final int PK_STATE_EMPTY = 0;
        public static final int PK_STATE_PK = 1;
        public static final int PK_STATE_MATCH = 2;
        public static final int PK_STATE_INVITE = 3;
        public static final int PK_STATE_INVITED = 4;

        private String pkId;
        @PKState
        private int state;
        private UserInfoBean targetUser;

        public String getPkId() {
            return pkId;
        }

        @PKState
        public int getState() {
            return state;
        }

        public UserInfoBean getTargetUser() {
            return targetUser;
        }

        public void setPkId(String pkId) {
            this.pkId = pkId;
        }

        /**
         * The annotation has source retention, so nothing rejects an unlisted int at runtime. An
         * unset state reads as 0, which is PK_STATE_EMPTY.
         */
        public void setState(@PKState int state) {
            this.state = state;
        }

        public void setTargetUser(UserInfoBean targetUser) {
            this.targetUser = targetUser;
        }
    }
}
