package com.evdarex.datacenter.webrtc;

import android.util.Base64;
import android.util.Log;

import java.util.Arrays;

import json.JsonObject;
import json.JsonUtils;

/**
 * JWT 工具类
 * 用于解析 SFU/WebRTC 的 JWT Token
 */
public class JwtUtil {

    private static final String TAG = "JwtUtil";

    /**
     * 判断 token 是否是 JWT 格式
     * JWT 格式: header.payload.signature (包含2个 '.')
     * base64 编码的 JWT 一般以 "eyJ" 开头
     */
    public static boolean isJwt(String token) {
        // This is only a shape check and nothing is decoded. Extra dots still pass.
        if (token == null || token.isEmpty()) {
            return false;
        }
        // JWT 通常以 eyJ 开头（Base64 编码的 {"alg":...}）
        // 且包含 2 个 '.' 分隔符
        return token.startsWith("ey") && 
               token.chars().filter(c -> c == '.').count() >= 2;
    }

    /**
     * 添加 Base64 padding
     */
    private static String padBase64(String base64) {
        // JWT segments are base64url without padding. For example, length 22 leaves remainder 2
        // and gets "==" appended to reach 24.
        int remainder = base64.length() % 4;
        if (remainder == 0) {
            return base64;
        }
        int paddingNeeded = 4 - remainder;
        StringBuilder sb = new StringBuilder(base64);
        for (int i = 0; i < paddingNeeded; i++) {
            sb.append('=');
        }
        return sb.toString();
    }

    /**
     * 解析 WebRTC JWT Token，不验证签名
     * 
     * uid 取自 sub 字段，engine 优先取顶层字段，否则取 param 中的字段。
     * SFU 引擎：channel、sfuServerUrl 取自顶层。
     * 其他引擎：channel、turnServers、stunServers、turnUser、turnPass、sfuServerUrl 取自 param。
     * 
     * @param token JWT token 字符串
     * @return 解析后的 WebRtcConfig，失败返回 null
     */
    public static WebRtcConfig parseWebRtcToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }

        try {
            // JWT 结构: header.payload.signature
            String[] jwtParts = token.split("\\.");
            // Only the payload is read, so a two-part token with no signature part is accepted.
            // The signature is never checked.
            if (jwtParts.length < 2) {
                Log.e(TAG, "Invalid JWT format: expected 3 parts, got " + jwtParts.length);
                return null;
            }

            String decodeSrc = jwtParts[1];
            // URL_SAFE matches the '-' and '_' alphabet JWT uses. Malformed input throws and is
            // caught below, returning null.
            byte[] base64UrlDecode = Base64.decode(padBase64(decodeSrc), Base64.URL_SAFE | Base64.NO_WRAP);
            // Base64 URL 解码 payload (第二部分)
            String payloadStr = new String(base64UrlDecode, "UTF-8");

            JsonObject payloadJson = JsonUtils.parseObject(payloadStr);

            if (payloadJson == null) {
                Log.e(TAG, "Failed to parse JWT payload as JSON");
                return null;
            }

            WebRtcConfig config = new WebRtcConfig();

            // 解析 engine（优先从顶层读取，否则从 param 读取）
            String engine = payloadJson.getString("engine");
            if (engine == null) {
                JsonObject param = payloadJson.getJsonObject("param");
                if (param != null) {
                    engine = param.getString("engine");
                }
            }
            config.setEngine(engine);
            
            // 判断是否是 SFU 引擎（engine="sfu" 表示 SFU）
            boolean isSfu = WebRtcConfig.isSfuEngine(engine);

            // 解析 uid（从 sub 字段，支持 "12345" 或 "user_12345" 格式）
            try {
                String sub = payloadJson.getString("sub");
                if (sub != null) {
                    // 如果是 "user_12345" 格式，提取数字部分
                    if (sub.startsWith("user_")) {
                        // For example, "user_42" gives uid 42. A non-numeric sub only logs a
                        // warning and leaves uid at 0.
                        config.setUid(Integer.parseInt(sub.substring(5)));
                    } else {
                        config.setUid(Integer.parseInt(sub));
                    }
                }
            } catch (NumberFormatException e) {
                Log.w(TAG, "Failed to parse uid from sub claim");
            }

            if (isSfu) {
                // SFU 引擎：字段从顶层读取
                config.setChannel(payloadJson.getString("channel"));
                config.setSfuServerUrl(payloadJson.getString("sfuServerUrl"));
            } else {
                // 其他引擎：字段从 param 中读取
                JsonObject param = payloadJson.getJsonObject("param");
                // For non-SFU engines, a missing param rejects the whole token, not just these
                // fields.
                if (param == null) {
                    Log.e(TAG, "JWT payload missing 'param' object");
                    return null;
                }
                
                // 解析 channel
                config.setChannel(param.getString("channel"));

                // 解析 TURN/STUN 相关
                String turnServersStr = param.getString("turnServers");
                // Values are split on commas without trimming. An absent or empty value leaves the
                // list null.
                if (turnServersStr != null && !turnServersStr.isEmpty()) {
                    config.setTurnServers(Arrays.asList(turnServersStr.split(",")));
                }

                String stunServersStr = param.getString("stunServers");
                if (stunServersStr != null && !stunServersStr.isEmpty()) {
                    config.setStunServers(Arrays.asList(stunServersStr.split(",")));
                }

                config.setTurnUsername(param.getString("turnUser"));
                config.setTurnPassword(param.getString("turnPass"));
                
                config.setSfuServerUrl(param.getString("sfuServerUrl"));
            }

            Log.d(TAG, "Parsed WebRTC token: uid=" + config.getUid() 
                    + ", channel=" + config.getChannel()
                    + ", engine=" + config.getEngine()
                    + ", turnServers=" + config.getTurnServers());

            return config;

        } catch (Exception e) {
            Log.e(TAG, "Failed to parse JWT token", e);
            return null;
        }
    }
}
