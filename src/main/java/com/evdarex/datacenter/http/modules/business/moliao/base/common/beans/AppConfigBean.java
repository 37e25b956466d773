/*
 * Holds the app-configuration payload that Api.getAppConfig asks buildOptional to produce. It is
 * mostly string settings, plus a VersionBean, a double, an int and a String array. Every member is
 * a plain getter or setter over its own field with no validation, copying or derived value, so
 * unset strings and objects read as null and the numbers as zero.
 */
package com.evdarex.datacenter.http.modules.business.moliao.base.common.beans;

import androidx.annotation.Keep;

import com.evdarex.centralhub.services.config.beans.VersionBean;

@Keep
public class AppConfigBean {

    private String helpUrl;
    private String privacyPolicy;
    private String userAgreement;
    private String vipAgreement;
    private String wechatNumber;
    private String levelExplain;
    private String wechatTips;
    private String faq;
    private String shareIcon;
    private String shareUrl;
    private String dyResource;
    private String smallWorldNorm;
    /**
     * This is a nested object rather than a string and is null when absent, so callers must check
     * it before reading its members.
     */
    private VersionBean version;
    private String updateUrl;
    private String updateHost;
    private String familyIntroUrl;
    /**
     * A double, so fractional limits survive. When unset it reads as 0.0, which callers cannot
     * tell apart from an explicit zero.
     */
    private double intimacyLimit;
    /**
     * The only array field: quickWords is an array of strings, while imQuickWords below is a
     * single string.
     */
    private String[] quickWords;
    private String guidePage;
    private String sensitiveWords;
    private String forceAvatar;
    private String imQuickWords;
    private String anchorTask;

    private String civilizedConvention;
    private String userCloseAgreement;
    private String conversationET;
    /**
     * A primitive int next to the string conversationET; an absent value reads as 0.
     */
    private int conversationETh;

    public String getAnchorTask() {
        return anchorTask;
    }

    public String getCivilizedConvention() {
        return civilizedConvention;
    }

    public String getConversationET() {
        return conversationET;
    }

    /**
     * Returns the primitive directly, so unlike the object-typed getters there is no null case to
     * handle here.
     */
    public int getConversationETh() {
        return conversationETh;
    }

    public String getDyResource() {
        return dyResource;
    }

    public String getFamilyIntroUrl() {
        return familyIntroUrl;
    }

    public String getFaq() {
        return faq;
    }

    public String getForceAvatar() {
        return forceAvatar;
    }

    public String getGuidePage() {
        return guidePage;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public String getImQuickWords() {
        return imQuickWords;
    }

    public double getIntimacyLimit() {
        return intimacyLimit;
    }

    public String getLevelExplain() {
        return levelExplain;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    /**
     * Returns the stored array itself, not a copy, so changing its elements changes what every
     * later caller of this getter sees.
     */
    public String[] getQuickWords() {
        return quickWords;
    }

    public String getSensitiveWords() {
        return sensitiveWords;
    }

    public String getShareIcon() {
        return shareIcon;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getSmallWorldNorm() {
        return smallWorldNorm;
    }

    public String getUpdateHost() {
        return updateHost;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public String getUserAgreement() {
        return userAgreement;
    }

    public String getUserCloseAgreement() {
        return userCloseAgreement;
    }

    /**
     * May return null when no version object was set.
     */
    public VersionBean getVersion() {
        return version;
    }

    public String getVipAgreement() {
        return vipAgreement;
    }

    public String getWechatNumber() {
        return wechatNumber;
    }

    public String getWechatTips() {
        return wechatTips;
    }

    public void setAnchorTask(String anchorTask) {
        this.anchorTask = anchorTask;
    }

    public void setCivilizedConvention(String civilizedConvention) {
        this.civilizedConvention = civilizedConvention;
    }

    public void setConversationET(String conversationET) {
        this.conversationET = conversationET;
    }

    public void setConversationETh(int conversationETh) {
        this.conversationETh = conversationETh;
    }

    public void setDyResource(String dyResource) {
        this.dyResource = dyResource;
    }

    public void setFamilyIntroUrl(String familyIntroUrl) {
        this.familyIntroUrl = familyIntroUrl;
    }

    public void setFaq(String faq) {
        this.faq = faq;
    }

    public void setForceAvatar(String forceAvatar) {
        this.forceAvatar = forceAvatar;
    }

    public void setGuidePage(String guidePage) {
        this.guidePage = guidePage;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public void setImQuickWords(String imQuickWords) {
        this.imQuickWords = imQuickWords;
    }

    /**
     * Stores the value unchecked, so negative or NaN values are kept as given.
     */
    public void setIntimacyLimit(double intimacyLimit) {
        this.intimacyLimit = intimacyLimit;
    }

    public void setLevelExplain(String levelExplain) {
        this.levelExplain = levelExplain;
    }

    public void setPrivacyPolicy(String privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }

    /**
     * Keeps the caller's array reference, so later edits to that array show up through
     * getQuickWords.
     */
    public void setQuickWords(String[] quickWords) {
        this.quickWords = quickWords;
    }

    public void setSensitiveWords(String sensitiveWords) {
        this.sensitiveWords = sensitiveWords;
    }

    public void setShareIcon(String shareIcon) {
        this.shareIcon = shareIcon;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setSmallWorldNorm(String smallWorldNorm) {
        this.smallWorldNorm = smallWorldNorm;
    }

    public void setUpdateHost(String updateHost) {
        this.updateHost = updateHost;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public void setUserAgreement(String userAgreement) {
        this.userAgreement = userAgreement;
    }

    public void setUserCloseAgreement(String userCloseAgreement) {
        this.userCloseAgreement = userCloseAgreement;
    }

    /**
     * Stores the reference as given; passing null clears the version.
     */
    public void setVersion(VersionBean version) {
        this.version = version;
    }

    public void setVipAgreement(String vipAgreement) {
        this.vipAgreement = vipAgreement;
    }

    public void setWechatNumber(String wechatNumber) {
        this.wechatNumber = wechatNumber;
    }

    /**
     * Like every setter here, this stores the string as given with no trimming, so an empty string
     * is kept and stays distinct from null.
     */
    public void setWechatTips(String wechatTips) {
        this.wechatTips = wechatTips;
    }
}
