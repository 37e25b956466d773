/*
 * Holds the WeChat app id and secret and the QQ app id as plain public fields with setters and
 * getters; ThirdPartyManager.initThird reads both ids to build its SDK clients.
 */
package app.third;

public class ThirdConfig {
    public String wxAppId;
    public String wxAppSecret;
    public String qqAppId;

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public void setWxAppSecret(String wxAppSecret) {
        this.wxAppSecret = wxAppSecret;
    }

    public void setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public String getWxAppSecret() {
        return wxAppSecret;
    }

    public String getQqAppId() {
        return qqAppId;
    }
}
