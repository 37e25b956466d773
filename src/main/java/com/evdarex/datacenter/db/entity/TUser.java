package com.evdarex.datacenter.db.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.evdarex.datacenter.utils.TimeUtil;


/**
 * One row of the `user` table, keyed by userId. birthday, star, vip, isShowMyLevel and showMedal
 * are boxed and stored as NULL when unset. Parcelable so users can travel in an Intent or Bundle;
 * the parcel constructor reads the fields in the order writeToParcel writes them.
 */
@Entity(tableName = "user")
public class TUser implements Parcelable {
    @PrimaryKey
    private long userId;
    private String nickName;
    private String chatNo;
    private String portrait;
    private int gender;
    private String sign;
    private String region;
    /**
     * Milliseconds since the epoch.
     */
    private Long birthday;
    private String job;
    private Integer star;
    private String remark;
    private int level;
    private int charmLvl;
    private Boolean isShowMyLevel;
    private Boolean showMedal;
    private Integer vip;
    private boolean isCertified;
    private boolean isCharged;
    private boolean isRealPerson;

    public TUser() {
    }

    @Ignore
    public TUser(long userId, String nickName, String chatNo, String portrait, int gender, String sign, String region,
                 Long birthday, String job, Integer star, String remark, int level, int charmLvl, Integer vip,
                 boolean isCertified, boolean isCharged, boolean isRealPerson, Boolean isShowMyLevel, Boolean showMedal) {
        this.userId = userId;
        this.nickName = nickName;
        this.chatNo = chatNo;
        this.portrait = portrait;
        this.gender = gender;
        this.sign = sign;
        this.region = region;
        this.birthday = birthday;
        this.job = job;
        this.star = star;
        this.remark = remark;
        this.level = level;
        this.charmLvl = charmLvl;
        this.vip = vip;
        this.isCertified = isCertified;
        this.isCharged = isCharged;
        this.isRealPerson = isRealPerson;
        this.isShowMyLevel = isShowMyLevel;
        this.showMedal = showMedal;
    }

    @Ignore
    protected TUser(Parcel in) {
        userId = in.readLong();
        nickName = in.readString();
        chatNo = in.readString();
        portrait = in.readString();
        gender = in.readInt();
        sign = in.readString();
        region = in.readString();
        birthday = (Long) in.readValue(Long.class.getClassLoader());
        job = in.readString();
        star = (Integer) in.readValue(Integer.class.getClassLoader());
        remark = in.readString();
        level = in.readInt();
        charmLvl = in.readInt();
        isShowMyLevel = (Boolean) in.readValue(Boolean.class.getClassLoader());
        showMedal = (Boolean) in.readValue(Boolean.class.getClassLoader());
        vip = (Integer) in.readValue(Integer.class.getClassLoader());
        isCertified = in.readByte() != 0;
        isCharged = in.readByte() != 0;
        isRealPerson = in.readByte() != 0;
    }

    public static final Creator<TUser> CREATOR = new Creator<TUser>() {
        @Override
        public TUser createFromParcel(Parcel in) {
            return new TUser(in);
        }

        @Override
        public TUser[] newArray(int size) {
            return new TUser[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId);
        dest.writeString(nickName);
        dest.writeString(chatNo);
        dest.writeString(portrait);
        dest.writeInt(gender);
        dest.writeString(sign);
        dest.writeString(region);
        dest.writeValue(birthday);
        dest.writeString(job);
        dest.writeValue(star);
        dest.writeString(remark);
        dest.writeInt(level);
        dest.writeInt(charmLvl);
        dest.writeValue(isShowMyLevel);
        dest.writeValue(showMedal);
        dest.writeValue(vip);
        dest.writeByte((byte) (isCertified ? 1 : 0));
        dest.writeByte((byte) (isCharged ? 1 : 0));
        dest.writeByte((byte) (isRealPerson ? 1 : 0));
    }

    /**
     * Copies every field, so the copy can be changed or stored without touching the original.
     */
    @Ignore
    public TUser(@NonNull TUser user) {
        this(user.userId, user.nickName, user.chatNo, user.portrait, user.gender, user.sign, user.region,
                user.birthday, user.job, user.star, user.remark, user.level, user.charmLvl, user.vip,
                user.isCertified, user.isCharged, user.isRealPerson, user.isShowMyLevel, user.showMedal);
    }

    /**
     * A placeholder for a user whose info is not loaded yet: only the id is set.
     */
    public static TUser newInstance(long userId) {
        TUser user = new TUser();
        user.userId = userId;
        return user;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getChatNo() {
        return chatNo;
    }

    public void setChatNo(String chatNo) {
        this.chatNo = chatNo;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public Long getBirthday() {
        return birthday;
    }

    public void setBirthday(Long birthday) {
        this.birthday = birthday;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public Integer getStar() {
        return star;
    }

    public void setStar(Integer star) {
        this.star = star;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getCharmLvl() {
        return charmLvl;
    }

    public void setCharmLvl(int charmLvl) {
        this.charmLvl = charmLvl;
    }

    public Boolean getIsShowMyLevel() {
        return isShowMyLevel;
    }

    public void setIsShowMyLevel(Boolean isShowMyLevel) {
        this.isShowMyLevel = isShowMyLevel;
    }

    public Boolean getShowMedal() {
        return showMedal;
    }

    public void setShowMedal(Boolean showMedal) {
        this.showMedal = showMedal;
    }

    public Integer getVip() {
        return vip;
    }

    public void setVip(Integer vip) {
        this.vip = vip;
    }

    public boolean getIsCertified() {
        return isCertified;
    }

    public void setIsCertified(boolean isCertified) {
        this.isCertified = isCertified;
    }

    public boolean getIsCharged() {
        return isCharged;
    }

    public void setIsCharged(boolean isCharged) {
        this.isCharged = isCharged;
    }

    public boolean getIsRealPerson() {
        return isRealPerson;
    }

    public void setIsRealPerson(boolean isRealPerson) {
        this.isRealPerson = isRealPerson;
    }

    /**
     * A vip level above 0 counts as vip; an unset level does not.
     */
    public boolean isVip() {
        return vip != null && vip > 0;
    }

    /**
     * The remark set for this user when there is one, else the nickname.
     */
    public String getShowName() {
        return TextUtils.isEmpty(remark) ? nickName : remark;
    }

    /**
     * Whole years from birthday to today, or null when no birthday is set.
     */
    public Integer getAge() {
        if (birthday == null) {
            return null;
        }
        return TimeUtil.getTimeAge(birthday);
    }
}
