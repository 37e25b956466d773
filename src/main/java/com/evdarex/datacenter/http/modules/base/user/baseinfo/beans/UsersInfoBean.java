/*
 * Carries a batch of user profile records in one array, with a per-record result code. Each
 * UserInfoBean is a flat holder of profile fields, and toUser copies them into a TUser entity.
 * @Keep marks both classes so that code shrinking leaves them and their members in place.
 */
package com.evdarex.datacenter.http.modules.base.user.baseinfo.beans;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class UsersInfoBean {
    /**
     * May be null if never set, and getUsers hands back this same array rather than a copy.
     */
    private UserInfoBean[] users;

    public UserInfoBean[] getUsers() {
        return users;
    }

    public void setUsers(UserInfoBean[] users) {
        this.users = users;
    }

    @Keep
    public static class UserInfoBean {
        /**
         * SOURCE retention means the Code annotation exists only for lint checks at compile time
         * and leaves nothing in the class file.
         */
        @Retention(RetentionPolicy.SOURCE)
        @IntDef({
                CODE_SUCCESS,
                CODE_NOT_FOUND
        })
        public @interface Code {
        }

        /**
         * CODE_SUCCESS is also the default value of the int field code, so a record whose code was
         * never set reads as success.
         */
        public static final int CODE_SUCCESS = 0;
        public static final int CODE_NOT_FOUND = 1;

        private int code;
        private long userId;
        private String chatNo;
        private String nickName;
        private String portrait;
        private int gender;
        private String sign;
        private String region;
        /**
         * Like star, isShowMyLevel and showMedal, birthday is boxed so it can stay null, and
         * toUser passes such nulls straight into TUser.
         */
        private Long birthday;
        private String job;
        private Integer star;
        private String remark;
        private int level;
        private int charmLvl;
        private int vip;
        /**
         * Primitive booleans and ints default to false and 0 when never set, so these cannot tell
         * "absent" apart from false or zero.
         */
        private boolean isCertified;
        private boolean isCharged;
        private boolean isRealPerson;
        /**
         * The accessors for this field are getShowMyLevel and setShowMyLevel, without the "is"
         * prefix, whereas isCertified, isCharged and isRealPerson keep it in getIsCertified and
         * similar.
         */
        private Boolean isShowMyLevel;
        private Boolean showMedal;

        public Long getBirthday() {
            return birthday;
        }

        public int getCharmLvl() {
            return charmLvl;
        }

        public String getChatNo() {
            return chatNo;
        }

        public int getCode() {
            return code;
        }

        public int getGender() {
            return gender;
        }

        public boolean getIsCertified() {
            return isCertified;
        }

        public boolean getIsCharged() {
            return isCharged;
        }

        public boolean getIsRealPerson() {
            return isRealPerson;
        }

        public String getJob() {
            return job;
        }

        public int getLevel() {
            return level;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPortrait() {
            return portrait;
        }

        public String getRegion() {
            return region;
        }

        public String getRemark() {
            return remark;
        }

        public Boolean getShowMedal() {
            return showMedal;
        }

        public Boolean getShowMyLevel() {
            return isShowMyLevel;
        }

        public String getSign() {
            return sign;
        }

        public Integer getStar() {
            return star;
        }

        public long getUserId() {
            return userId;
        }

        public int getVip() {
            return vip;
        }

        public void setBirthday(Long birthday) {
            this.birthday = birthday;
        }

        public void setCharmLvl(int charmLvl) {
            this.charmLvl = charmLvl;
        }

        public void setChatNo(String chatNo) {
            this.chatNo = chatNo;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public void setIsCertified(boolean isCertified) {
            this.isCertified = isCertified;
        }

        public void setIsCharged(boolean isCharged) {
            this.isCharged = isCharged;
        }

        public void setIsRealPerson(boolean isRealPerson) {
            this.isRealPerson = isRealPerson;
        }

        public void setJob(String job) {
            this.job = job;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setShowMedal(Boolean showMedal) {
            this.showMedal = showMedal;
        }

        public void setShowMyLevel(Boolean showMyLevel) {
            // The parameter name differs from the field name, so no this. qualifier is needed
            // here.
            isShowMyLevel = showMyLevel;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public void setStar(Integer star) {
            this.star = star;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public void setVip(int vip) {
            this.vip = vip;
        }

        /**
         * Builds the TUser by position, so the argument order must match the TUser constructor's
         * parameter order. Neighbouring arguments of the same type, such as nickName, chatNo and
         * portrait (all Strings), would still compile if swapped. code is not copied into the
         * TUser at all.
         */
        public TUser toUser() {
            return new TUser(
                    userId,
                    nickName,
                    chatNo,
                    portrait,
                    gender,
                    sign,
                    region,
                    birthday,
                    job,
                    star,
                    remark,
                    level,
                    charmLvl,
                    vip,
                    isCertified,
                    isCharged,
                    isRealPerson,
                    isShowMyLevel,
                    showMedal
            );
        }
    }
}
