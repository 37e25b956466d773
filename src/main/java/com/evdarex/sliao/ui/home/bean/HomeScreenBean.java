/*
 * Holds the home-screen filter choices (gender, two verification flags, an age range and a
 * location) and passes them between Android components as a Parcelable. The nullable Boolean and
 * Integer fields let "not set" differ from a set value. writeToParcel and the Parcel constructor
 * encode that difference with flag bytes, in one fixed field order that both sides must keep.
 */
package com.evdarex.sliao.ui.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * describe：首页筛选数据
 */
public class HomeScreenBean implements Parcelable {

    /**
     * A primitive, so an unset gender reads as 0 and can't be told apart from a gender stored as
     * 0.
     */
    private int userGender;//性别
    private Boolean userAuthentication;//是否官方认证
    private Boolean realPerson;//是否真人认证
    private Integer userAgeStart;//年龄起始点
    private Integer userAgeEnd;//年龄结束点
    private String userCity;//地区城市
    private String province;

    public HomeScreenBean() {
    }

    public String getProvince() {
        return province;
    }

    public Boolean getRealPerson() {
        return realPerson;
    }

    public Integer getUserAgeEnd() {
        return userAgeEnd;
    }

    public Integer getUserAgeStart() {
        return userAgeStart;
    }

    public Boolean getUserAuthentication() {
        return userAuthentication;
    }

    public String getUserCity() {
        return userCity;
    }

    public int getUserGender() {
        return userGender;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setRealPerson(Boolean realPerson) {
        this.realPerson = realPerson;
    }

    public void setUserAgeEnd(Integer userAgeEnd) {
        this.userAgeEnd = userAgeEnd;
    }

    public void setUserAgeStart(Integer userAgeStart) {
        this.userAgeStart = userAgeStart;
    }

    public void setUserAuthentication(Boolean userAuthentication) {
        this.userAuthentication = userAuthentication;
    }

    public void setUserCity(String userCity) {
        this.userCity = userCity;
    }

    public void setUserGender(int userGender) {
        this.userGender = userGender;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.userGender);
        // Each Boolean becomes one byte: 0 for null, 1 for true and 2 for false, so a null filter
        // survives the round trip instead of turning into false.
        dest.writeByte((byte) (userAuthentication == null ? 0 : userAuthentication ? 1 : 2));
        dest.writeByte((byte) (realPerson == null ? 0 : realPerson ? 1 : 2));
        // Each Integer is preceded by a presence byte: userAgeStart = 18 writes byte 1 then int
        // 18, while null writes only byte 0 and no int.
        if (userAgeStart == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(userAgeStart);
        }
        if (userAgeEnd == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(userAgeEnd);
        }
        dest.writeString(this.userCity);
        dest.writeString(this.province);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them, so adding or moving a field
     * on one side alone shifts every later read.
     */
    public HomeScreenBean(Parcel in) {
        this.userGender = in.readInt();
        byte tmpUserAuthentication = in.readByte();
        // Any byte other than 0 or 1, including 2, yields false.
        this.userAuthentication = tmpUserAuthentication == 0 ? null : tmpUserAuthentication == 1;
        byte tmpRealPerson = in.readByte();
        this.realPerson = tmpRealPerson == 0 ? null : tmpRealPerson == 1;
        // The int is read only when the presence byte is non-zero, which matches the writer
        // skipping it for null.
        if (in.readByte() == 0) {
            userAgeStart = null;
        } else {
            userAgeStart = in.readInt();
        }
        if (in.readByte() == 0) {
            userAgeEnd = null;
        } else {
            userAgeEnd = in.readInt();
        }
        this.userCity = in.readString();
        this.province = in.readString();
    }

    public static final Creator<HomeScreenBean> CREATOR = new Creator<HomeScreenBean>() {
        @Override
        public HomeScreenBean createFromParcel(Parcel source) {
            return new HomeScreenBean(source);
        }

        @Override
        public HomeScreenBean[] newArray(int size) {
            return new HomeScreenBean[size];
        }
    };
}
