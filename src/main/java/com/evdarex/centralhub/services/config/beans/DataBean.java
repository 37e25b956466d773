package com.evdarex.centralhub.services.config.beans;

/**
 * The data of the server configuration: the API server, the IM addresses, the update source and
 * the links and texts the app shows. CommonRepository overlays the app config onto it.
 */
public class DataBean {
    private String apiServer;
    private String openImApiAddr;
    private String openImWsAddr;
    private String updateHost;
    private String updateUrl;
    private VersionBean version;
    private String helpUrl;
    private String privacyPolicy;
    private String userAgreement;
    private String vipAgreement;
    private String userCloseAgreement;
    private String civilizedConvention;
    private String levelExplain;
    private String smallWorldNorm;
    private String faq;
    private String guidePage;
    private String familyIntroUrl;
    private String shareUrl;
    private String shareIcon;
    private String wechatNumber;
    private String wechatTips;
    private String dyResource;
    private String anchorTask;
    private String sensitiveWords;
    private String[] quickWords;
    private String imQuickWords;
    private Boolean forceAvatar;
    private double intimacyLimit;
    private String conversationET;
    private int conversationETh;

    public String getApiServer() {
        return apiServer;
    }

    public String getOpenImApiAddr() {
        return openImApiAddr;
    }

    public String getOpenImWsAddr() {
        return openImWsAddr;
    }

    public String getUpdateHost() {
        return updateHost;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public String getUserAgreement() {
        return userAgreement;
    }

    public String getVipAgreement() {
        return vipAgreement;
    }

    public String getUserCloseAgreement() {
        return userCloseAgreement;
    }

    public String getGuidePage() {
        return guidePage;
    }

    public String getFamilyIntroUrl() {
        return familyIntroUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareIcon() {
        return shareIcon;
    }

    public String getWechatNumber() {
        return wechatNumber;
    }

    public String getWechatTips() {
        return wechatTips;
    }

    public String getDyResource() {
        return dyResource;
    }

    public String getSensitiveWords() {
        return sensitiveWords;
    }

    public String getImQuickWords() {
        return imQuickWords;
    }

    public Boolean getForceAvatar() {
        return forceAvatar;
    }

    public double getIntimacyLimit() {
        return intimacyLimit;
    }

    public int getConversationETh() {
        return conversationETh;
    }

    public String getCivilizedConvention() {
        return civilizedConvention;
    }

    public void setUpdateHost(String updateHost) {
        this.updateHost = updateHost;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public void setVersion(VersionBean version) {
        this.version = version;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public void setPrivacyPolicy(String privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }

    public void setUserAgreement(String userAgreement) {
        this.userAgreement = userAgreement;
    }

    public void setVipAgreement(String vipAgreement) {
        this.vipAgreement = vipAgreement;
    }

    public void setUserCloseAgreement(String userCloseAgreement) {
        this.userCloseAgreement = userCloseAgreement;
    }

    public void setCivilizedConvention(String civilizedConvention) {
        this.civilizedConvention = civilizedConvention;
    }

    public void setLevelExplain(String levelExplain) {
        this.levelExplain = levelExplain;
    }

    public void setSmallWorldNorm(String smallWorldNorm) {
        this.smallWorldNorm = smallWorldNorm;
    }

    public void setFaq(String faq) {
        this.faq = faq;
    }

    public void setGuidePage(String guidePage) {
        this.guidePage = guidePage;
    }

    public void setFamilyIntroUrl(String familyIntroUrl) {
        this.familyIntroUrl = familyIntroUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setShareIcon(String shareIcon) {
        this.shareIcon = shareIcon;
    }

    public void setWechatNumber(String wechatNumber) {
        this.wechatNumber = wechatNumber;
    }

    public void setWechatTips(String wechatTips) {
        this.wechatTips = wechatTips;
    }

    public void setDyResource(String dyResource) {
        this.dyResource = dyResource;
    }

    public void setAnchorTask(String anchorTask) {
        this.anchorTask = anchorTask;
    }

    public void setSensitiveWords(String sensitiveWords) {
        this.sensitiveWords = sensitiveWords;
    }

    public void setQuickWords(String[] quickWords) {
        this.quickWords = quickWords;
    }

    public void setImQuickWords(String imQuickWords) {
        this.imQuickWords = imQuickWords;
    }

    public void setForceAvatar(Boolean forceAvatar) {
        this.forceAvatar = forceAvatar;
    }

    public void setIntimacyLimit(double intimacyLimit) {
        this.intimacyLimit = intimacyLimit;
    }

    public void setConversationET(String conversationET) {
        this.conversationET = conversationET;
    }

    public void setConversationETh(int conversationETh) {
        this.conversationETh = conversationETh;
    }
}
