package com.evdarex.third.beans;

import com.google.gson.annotations.SerializedName;

/**
 * The reply of WeChat's oauth2/access_token; errcode above 0 means it failed with errmsg.
 */
public class WeChatAccessTokenBean {
    @SerializedName("access_token")
    private String accessToken;
    private String openid;
    private int errcode;
    private String errmsg;

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenid() {
        return openid;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
