/*
 * Plain mutable settings holder: public fields with defaults, no checks or accessors.
 */
package app.im2;

/**
 * IM SDK 初始化配置
 */
public class ImConfig {
    public String userId;
    public String userSig;

    public int logLevel = -1;

    public int retryCount = 4;
    public int protocolVersion = 1;
    public int maxSendRetry = 5;
}
