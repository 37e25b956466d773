package com.evdarex.datacenter.http.modules.base.user.common.beans;

public class MQTTBean {
    private String token;
    private String serverUrl;
    private String port;
    private String clientId;
    private String username;
    private long expireTime;

    public String getToken() {
        return token;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getPort() {
        return port;
    }

    public String getClientId() {
        return clientId;
    }

    public String getUsername() {
        return username;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
