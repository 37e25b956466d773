/*
 * Holds the detail result for one activity: an ActivityBean with its settings, the organizer and
 * members as TUser objects, an apply count and an isApplied flag. Values pass through plain
 * getters and setters with no checks or copying, so arrays come back as the same references and
 * may be null. ActivityBean carries every field that Api.create sends, plus id and state, with gps
 * kept as one string rather than separate coordinates.
 */
package com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public final class DetailBean {
    private ActivityBean activity;
    private TUser organizer;
    /**
     * Set independently of members; nothing here keeps it equal to members.length.
     */
    private int applyNum;
    private TUser[] members;
    private boolean isApplied;

    public ActivityBean getActivity() {
        return activity;
    }

    public int getApplyNum() {
        return applyNum;
    }

    public boolean getIsApplied() {
        return isApplied;
    }

    public TUser[] getMembers() {
        return members;
    }

    public TUser getOrganizer() {
        return organizer;
    }

    public void setActivity(ActivityBean activity) {
        this.activity = activity;
    }

    public void setApplyNum(int applyNum) {
        this.applyNum = applyNum;
    }

    public void setIsApplied(boolean applied) {
        isApplied = applied;
    }

    public void setMembers(TUser[] members) {
        this.members = members;
    }

    public void setOrganizer(TUser organizer) {
        this.organizer = organizer;
    }

    @Keep
    public static class ActivityBean {
        /**
         * Source-retention lint marker only. It is not applied to state or setState, so any int is
         * accepted, and the order listed here has no effect.
         */
        @IntDef({ACTIVITY_STATE_COMPLETE, ACTIVITY_STATE_WAIT, ACTIVITY_STATE_CANCEL})
        @Retention(RetentionPolicy.SOURCE)
        public @interface ActivityState {
        }

        /**
         * A state that is never set stays 0 and so reads as ACTIVITY_STATE_WAIT.
         */
        public static final int ACTIVITY_STATE_WAIT = 0;
        public static final int ACTIVITY_STATE_COMPLETE = 1;
        public static final int ACTIVITY_STATE_CANCEL = 2;

        @IntDef({CONTACT_TYPE_PHONE, CONTACT_TYPE_WECHAT})
        @Retention(RetentionPolicy.SOURCE)
        public @interface ContactType {
        }

        /**
         * These are the codes that Api.apply, create and update forward as a raw int contactType.
         * An unset contactType stays 0 and reads as CONTACT_TYPE_PHONE.
         */
        public static final int CONTACT_TYPE_PHONE = 0;
        public static final int CONTACT_TYPE_WECHAT = 1;
        private long id;
        private String name;
        private String cover;
        private long time;
        private boolean isAnonymous;
        private String desc;
        private String city;
        private String site;
        /**
         * Both coordinates live in this one string; readers must split it themselves.
         */
        private String gps;
        private int userNum;
        private long giftId;

        /**
         * Held as an array here, whereas create and update take a List<String> and convert it with
         * CommonUtils.toJsonArray.
         */
        private String[] tags;
        private int contactType;
        private int state;

        public String getCity() {
            return city;
        }

        public int getContactType() {
            return contactType;
        }

        public String getCover() {
            return cover;
        }

        public String getDesc() {
            return desc;
        }

        public long getGiftId() {
            return giftId;
        }

        public String getGps() {
            return gps;
        }

        public long getId() {
            return id;
        }

        public boolean getIsAnonymous() {
            return isAnonymous;
        }

        public String getName() {
            return name;
        }

        public String getSite() {
            return site;
        }

        public int getState() {
            return state;
        }

        public String[] getTags() {
            return tags;
        }

        public long getTime() {
            return time;
        }

        public int getUserNum() {
            return userNum;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setContactType(int contactType) {
            this.contactType = contactType;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setGiftId(long giftId) {
            this.giftId = giftId;
        }

        public void setGps(String gps) {
            this.gps = gps;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setIsAnonymous(boolean anonymous) {
            isAnonymous = anonymous;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setTags(String[] tags) {
            this.tags = tags;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setUserNum(int userNum) {
            this.userNum = userNum;
        }
    }
}
