/*
 * Holds the settings that JwtUtil.parseWebRtcToken takes from a token payload: uid, channel, TURN
 * and STUN server lists, TURN credentials, engine name and SFU server URL. The setters store
 * values as given. Two static helpers classify strings: one matches the engine name, the other
 * checks only a token's prefix.
 */
package com.evdarex.datacenter.webrtc;

import androidx.annotation.Keep;

import java.util.List;

/**
 * WebRTC 配置信息
 * 用于存储从 JWT 解析出来的配置
 */
@Keep
public class WebRtcConfig {
    /**
     * Stays 0 when the token has no sub claim or one that is not a number.
     */
    private int uid;
    private String channel;
    /**
     * Null unless the token gave a non-empty comma-separated string; entries are not trimmed.
     */
    private List<String> turnServers;
    private List<String> stunServers;
    private String turnUsername;
    private String turnPassword;
    private String engine;  // 引擎标识: "sfu" 或其他值
    private String sfuServerUrl;

    public WebRtcConfig() {
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public List<String> getTurnServers() {
        return turnServers;
    }

    public void setTurnServers(List<String> turnServers) {
        this.turnServers = turnServers;
    }

    public List<String> getStunServers() {
        return stunServers;
    }

    public void setStunServers(List<String> stunServers) {
        this.stunServers = stunServers;
    }

    public String getTurnUsername() {
        return turnUsername;
    }

    public void setTurnUsername(String turnUsername) {
        this.turnUsername = turnUsername;
    }

    public String getTurnPassword() {
        return turnPassword;
    }

    public void setTurnPassword(String turnPassword) {
        this.turnPassword = turnPassword;
    }

    public String getEngine() {
        return engine;
    }

    public void setEngine(String engine) {
        this.engine = engine;
    }

    public String getSfuServerUrl() {
        return sfuServerUrl;
    }

    public void setSfuServerUrl(String sfuServerUrl) {
        this.sfuServerUrl = sfuServerUrl;
    }
    
    /**
     * 判断是否是 SFU 引擎（engine="sfu" 表示 SFU）
     */
    public static boolean isSfuEngine(String engine) {
        // Case-insensitive, so "SFU" counts; a null engine gives false.
        return "sfu".equalsIgnoreCase(engine);
    }

    /**
     * 判断字符串是否是 WebRTC JWT token
     * JWT token 一般以 "ey" 开头（Base64 编码的 JSON）
     */
    public static boolean isWebRtcToken(String token) {
        // Looser than JwtUtil.isJwt, which also needs two '.' separators; here any string starting
        // with "ey" passes.
        if (token == null) {
            return false;
        }
        return token.startsWith("ey");
    }
}
