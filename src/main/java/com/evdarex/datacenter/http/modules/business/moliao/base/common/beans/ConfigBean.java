/*
 * Holds the general configuration returned for Api.getConfig: a contact list, string settings,
 * numeric values and two kinds of flags. The nested ContactBean pairs an int type code with a
 * string value. Two flags are boxed Booleans that can be null, while the others are primitives
 * that default to false, so readers must treat the two groups differently.
 */
package com.evdarex.datacenter.http.modules.business.moliao.base.common.beans;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class ConfigBean {
    /**
     * Each contact is a type code plus its value string, and the value is stored as-is whatever
     * the type.
     */
    @Keep
    public static class ContactBean {
        /**
         * Source retention means only lint checks these codes. At runtime setType takes any int,
         * and an unset type reads as 0, the same as TYPE_PHONE.
         */
        @Retention(RetentionPolicy.SOURCE)
        @IntDef({TYPE_PHONE, TYPE_MAIL, TYPE_QQ, TYPE_WE_CHAT, TYPE_OFFICIAL_ACCOUNT})
        public @interface Type {
        }

        public static final int TYPE_PHONE = 0;
        public static final int TYPE_MAIL = 1;
        public static final int TYPE_QQ = 2;
        public static final int TYPE_WE_CHAT = 3;
        public static final int TYPE_OFFICIAL_ACCOUNT = 4;

        private @Type
        int type;
        private String value;

        public @Type
        int getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        public void setType(@Type int type) {
            this.type = type;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * May be null when no contacts were set, so callers iterating it need that check; an empty
     * array loops zero times.
     */
    private ContactBean[] contacts;
    private String inviteImgUrl;
    private String bindAlipayUrl;
    /**
     * A primitive int, so an absent value is 0.
     */
    private int checkBoxVersion;
    private String customerService;
    private String withdrawUrl;
    private String promotionGroupUrl;
    private String splashUrl;
    /**
     * A boxed Boolean, where null means unset and is distinct from false. Assigning
     * getShowIntimacy() to a boolean when it is null throws NullPointerException.
     */
    private Boolean showIntimacy;
    private String mqttTopic;
    private ShortcutBean shortcut;
    private String defaultFemaleHead;
    private String defaultMaleHead;
    /**
     * Boxed like showIntimacy, so the same three states and unboxing exception apply.
     */
    private Boolean wxLogin;
    private String platformCode;
    /**
     * A double; when unset it reads as 0.0.
     */
    private double intimacyRatio;
    /**
     * Primitive flags, unlike the two Boolean ones, so absent values read as false with no null
     * case.
     */
    private boolean showRedPacketBtn;
    private boolean showUserTaskBtn;
    private String luckyGiftDesc;
    private String fileServerUrl;
    private String userRatingIntroUrl;

    public String getBindAlipayUrl() {
        return bindAlipayUrl;
    }

    public int getCheckBoxVersion() {
        return checkBoxVersion;
    }

    /**
     * Returns the stored array itself, so edits to its elements are visible to every holder of
     * this bean.
     */
    public ContactBean[] getContacts() {
        return contacts;
    }

    public String getCustomerService() {
        return customerService;
    }

    public String getDefaultFemaleHead() {
        return defaultFemaleHead;
    }

    public String getDefaultMaleHead() {
        return defaultMaleHead;
    }

    public String getFileServerUrl() {
        return fileServerUrl;
    }

    public double getIntimacyRatio() {
        return intimacyRatio;
    }

    public String getInviteImgUrl() {
        return inviteImgUrl;
    }

    public String getLuckyGiftDesc() {
        return luckyGiftDesc;
    }

    public String getMqttTopic() {
        return mqttTopic;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public String getPromotionGroupUrl() {
        return promotionGroupUrl;
    }

    public ShortcutBean getShortcut() {
        return shortcut;
    }

    /**
     * The return type is Boolean, so callers may get null.
     */
    public Boolean getShowIntimacy() {
        return showIntimacy;
    }

    public boolean getShowRedPacketBtn() {
        return showRedPacketBtn;
    }

    public boolean getShowUserTaskBtn() {
        return showUserTaskBtn;
    }

    public String getSplashUrl() {
        return splashUrl;
    }

    public String getUserRatingIntroUrl() {
        return userRatingIntroUrl;
    }

    public String getWithdrawUrl() {
        return withdrawUrl;
    }

    public Boolean getWxLogin() {
        return wxLogin;
    }

    public void setBindAlipayUrl(String bindAlipayUrl) {
        this.bindAlipayUrl = bindAlipayUrl;
    }

    public void setCheckBoxVersion(int checkBoxVersion) {
        this.checkBoxVersion = checkBoxVersion;
    }

    /**
     * Stores the caller's array reference without copying.
     */
    public void setContacts(ContactBean[] contacts) {
        this.contacts = contacts;
    }

    public void setCustomerService(String customerService) {
        this.customerService = customerService;
    }

    public void setDefaultFemaleHead(String defaultFemaleHead) {
        this.defaultFemaleHead = defaultFemaleHead;
    }

    public void setDefaultMaleHead(String defaultMaleHead) {
        this.defaultMaleHead = defaultMaleHead;
    }

    public void setFileServerUrl(String fileServerUrl) {
        this.fileServerUrl = fileServerUrl;
    }

    public void setIntimacyRatio(double intimacyRatio) {
        this.intimacyRatio = intimacyRatio;
    }

    public void setInviteImgUrl(String inviteImgUrl) {
        this.inviteImgUrl = inviteImgUrl;
    }

    public void setLuckyGiftDesc(String luckyGiftDesc) {
        this.luckyGiftDesc = luckyGiftDesc;
    }

    public void setMqttTopic(String mqttTopic) {
        this.mqttTopic = mqttTopic;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public void setPromotionGroupUrl(String promotionGroupUrl) {
        this.promotionGroupUrl = promotionGroupUrl;
    }

    public void setShortcut(ShortcutBean shortcut) {
        this.shortcut = shortcut;
    }

    /**
     * Passing null returns the flag to its unset state.
     */
    public void setShowIntimacy(Boolean showIntimacy) {
        this.showIntimacy = showIntimacy;
    }

    public void setShowRedPacketBtn(boolean showRedPacketBtn) {
        this.showRedPacketBtn = showRedPacketBtn;
    }

    public void setShowUserTaskBtn(boolean showUserTaskBtn) {
        this.showUserTaskBtn = showUserTaskBtn;
    }

    public void setSplashUrl(String splashUrl) {
        this.splashUrl = splashUrl;
    }

    public void setUserRatingIntroUrl(String userRatingIntroUrl) {
        this.userRatingIntroUrl = userRatingIntroUrl;
    }

    public void setWithdrawUrl(String withdrawUrl) {
        this.withdrawUrl = withdrawUrl;
    }

    /**
     * Accepts null in the same way as setShowIntimacy; the primitive setters above cannot express
     * unset.
     */
    public void setWxLogin(Boolean wxLogin) {
        this.wxLogin = wxLogin;
    }
}
