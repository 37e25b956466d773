package com.evdarex.centralhub.services.config.beans;

/**
 * The app's own configuration: the channel, where to fetch the server configuration, the last
 * server configuration, whether third-party login is offered, and the keys of the SDKs it uses.
 */
public class LocalConfigBean {
    private String channelCode;
    private String serverConfigUrl;
    private ServerConfigBean serverConfig;
    private boolean enableThirdLogin;
    private boolean enableThirdShare;
    private LocalTimSdkConfig timsdk;
    private LocalAgoraConfig agora;
    private LocalBuglyConfig bugly;
    private LocalPhoneAuthConfig phoneAuth;
    private LocalWeChatConfig weChat;
    private LocalQQConfig qq;
    private LocalTrackingIOConfig trackingIO;
    private LocalNeteaseMobSecConfig neteaseMobSec;
    private LocalACRCloudConfig acrCloud;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getServerConfigUrl() {
        return serverConfigUrl;
    }

    public ServerConfigBean getServerConfig() {
        return serverConfig;
    }

    public boolean getEnableThirdLogin() {
        return enableThirdLogin;
    }

    public boolean getEnableThirdShare() {
        return enableThirdShare;
    }

    public LocalTimSdkConfig getTimsdk() {
        return timsdk;
    }

    public LocalAgoraConfig getAgora() {
        return agora;
    }

    public LocalBuglyConfig getBugly() {
        return bugly;
    }

    public LocalPhoneAuthConfig getPhoneAuth() {
        return phoneAuth;
    }

    public LocalWeChatConfig getWeChat() {
        return weChat;
    }

    public LocalQQConfig getQq() {
        return qq;
    }

    public LocalTrackingIOConfig getTrackingIO() {
        return trackingIO;
    }

    public LocalNeteaseMobSecConfig getNeteaseMobSec() {
        return neteaseMobSec;
    }

    public LocalACRCloudConfig getAcrCloud() {
        return acrCloud;
    }

    /**
     * The IM SDK's app id.
     */
    public static class LocalTimSdkConfig {
        private int appId;

        public int getAppId() {
            return appId;
        }
    }

    public static class LocalAgoraConfig {
        private String appId;

        public String getAppId() {
            return appId;
        }
    }

    public static class LocalBuglyConfig {
        private String appId;

        public String getAppId() {
            return appId;
        }
    }

    /**
     * The key of the one-key phone login.
     */
    public static class LocalPhoneAuthConfig {
        private String appSecret;

        public String getAppSecret() {
            return appSecret;
        }
    }

    public static class LocalWeChatConfig {
        private String appId;
        private String appSecret;

        public String getAppId() {
            return appId;
        }

        public String getAppSecret() {
            return appSecret;
        }
    }

    public static class LocalQQConfig {
        private String appId;

        public String getAppId() {
            return appId;
        }
    }

    /**
     * Install tracking; off unless enable is set.
     */
    public static class LocalTrackingIOConfig {
        private boolean enable;
        private String appKey;

        public boolean isEnable() {
            return enable;
        }

        public String getAppKey() {
            return appKey;
        }
    }

    /**
     * The product number of the device security (anti-fraud) service.
     */
    public static class LocalNeteaseMobSecConfig {
        private String productNumber;

        public String getProductNumber() {
            return productNumber;
        }
    }

    /**
     * The song recognition service: its host and keys.
     */
    public static class LocalACRCloudConfig {
        private String host;
        private String appKey;
        private String appSecret;

        public String getHost() {
            return host;
        }

        public String getAppKey() {
            return appKey;
        }

        public String getAppSecret() {
            return appSecret;
        }
    }
}
