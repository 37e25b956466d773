package com.evdarex.third.beans;

/**
 * The reply of WeChat's sns/userinfo; errcode above 0 means it failed with errmsg. sex: 1 male,
 * 2 female, 0 unknown.
 */
public class WeChatUserInfoBean {
    private String nickname;
    private int sex;
    private String headimgurl;
    private String unionid;
    private int errcode;
    private String errmsg;

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getUnionid() {
        return unionid;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
