/*
 * Holds a set of club notices as plain data: the outer bean wraps an array of NoticeBean entries,
 * and each entry carries an id, a kind, a handling state, a time, the related user, the related
 * group and a text. The kind and the state are plain ints. The IntDef annotations tie them to the
 * declared constants for lint only, and nothing checks them at run time.
 */
package com.evdarex.datacenter.http.modules.business.voice.im.club.beans;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class NoticesBean {

    /**
     * Stays null until setNotices is called, so code that loops over it has to allow for that.
     */
    private NoticeBean[] notices;

    public NoticeBean[] getNotices() {
        return notices;
    }

    public void setNotices(NoticeBean[] notices) {
        this.notices = notices;
    }

    @Keep
    public static class NoticeBean {

        public static final int NOTICE_TYPE_APPLY = 0;
        public static final int NOTICE_TYPE_INVITE = 1;

        /**
         * SOURCE retention means the annotation exists only for compile-time checks, so a value
         * such as 5 read from data is still stored in type unchanged.
         */
        @IntDef({NOTICE_TYPE_APPLY, NOTICE_TYPE_INVITE})
        @Retention(RetentionPolicy.SOURCE)
        public @interface NoticeType {
        }

        /**
         * The state values are separate from the type values, and both sets start at 0.
         */
        public static final int NOTICE_STATE_WAIT = 0;
        public static final int NOTICE_STATE_AGREE = 1;
        public static final int NOTICE_STATE_REFUSE = 2;

        @IntDef({NOTICE_STATE_WAIT, NOTICE_STATE_AGREE, NOTICE_STATE_REFUSE})
        @Retention(RetentionPolicy.SOURCE)
        public @interface NoticeState {
        }

        @Keep
        public static class GroupInfo {
            private long groupId;
            private String groupName;

            public long getGroupId() {
                return groupId;
            }

            public String getGroupName() {
                return groupName;
            }

            public void setGroupId(long groupId) {
                this.groupId = groupId;
            }

            public void setGroupName(String groupName) {
                this.groupName = groupName;
            }
        }

        private long id;
        /**
         * An unset int reads as 0, which equals NOTICE_TYPE_APPLY here and NOTICE_STATE_WAIT for
         * state, so a notice with neither field filled looks like a waiting application.
         */
        @NoticeType
        private int type;
        @NoticeState
        private int state;
        private long time;
        /**
         * userInfo and groupInfo are nested objects and stay null when they are not supplied.
         */
        private TUser userInfo;
        private GroupInfo groupInfo;
        private String content;

        public String getContent() {
            return content;
        }

        public GroupInfo getGroupInfo() {
            return groupInfo;
        }

        public long getId() {
            return id;
        }

        @NoticeState
        public int getState() {
            return state;
        }

        public long getTime() {
            return time;
        }

        @NoticeType
        public int getType() {
            return type;
        }

        public TUser getUserInfo() {
            return userInfo;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setGroupInfo(GroupInfo groupInfo) {
            this.groupInfo = groupInfo;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setState(@NoticeState int state) {
            this.state = state;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setType(@NoticeType int type) {
            this.type = type;
        }

        public void setUserInfo(TUser userInfo) {
            this.userInfo = userInfo;
        }
    }
}
