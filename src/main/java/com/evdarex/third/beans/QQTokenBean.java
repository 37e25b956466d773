package com.evdarex.third.beans;

import com.google.gson.annotations.SerializedName;

/**
 * The QQ login result as the QQ SDK returns it; unionid is asked for separately afterwards.
 */
public class QQTokenBean {
    private String openid;
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("expires_in")
    private String expiresIn;
    private String unionid;

    public String getOpenid() {
        return openid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
