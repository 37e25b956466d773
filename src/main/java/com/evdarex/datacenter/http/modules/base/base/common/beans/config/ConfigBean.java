/*
 * Holds the app-wide configuration values (page addresses, a topic name, contact entries, a
 * shortcut and two display flags) and lets them travel between Android components inside a Parcel.
 * writeToParcel writes every field in one fixed order, and the private Parcel constructor reads
 * them back in that same order. CREATOR is the hook Android uses to rebuild an instance from a
 * Parcel. The nested ContactBean is itself Parcelable and goes into the Parcel as a typed array.
 * Each boolean is stored as a single byte.
 */
package com.evdarex.datacenter.http.modules.base.base.common.beans.config;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Keeps the class and its members from being removed or renamed when the app is shrunk, so field
 * names stay as declared.
 */
@Keep
public class ConfigBean implements Parcelable {
    private String splashUrl;
    private String fileServerUrl;
    /**
     * Written with writeParcelable and read with readParcelable, so ShortcutBean must implement
     * Parcelable itself.
     */
    private ShortcutBean shortcut;
    private String platformCode;
    private String customerService;// 客服url
    private String userAgreement;// 用户协议
    private String privacyPolicy;// 隐私政策
    private String levelExplain;// 等级说明
    private String smallWorldNorm;// 小世界规范
    private String mqttTopic;
    private String faq;
    /**
     * May be null; writeTypedArray writes a length of -1 for null, and createTypedArray then gives
     * back null rather than an empty array.
     */
    private ContactBean[] contacts;
    private String luckyGiftDesc;
    /**
     * Both flags default to false when never set.
     */
    private boolean showUserTaskBtn;
    private boolean showRedPacketBtn;

    public ContactBean[] getContacts() {
        return contacts;
    }

    public String getCustomerService() {
        return customerService;
    }

    public String getFaq() {
        return faq;
    }

    public String getFileServerUrl() {
        return fileServerUrl;
    }

    public String getLevelExplain() {
        return levelExplain;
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

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public ShortcutBean getShortcut() {
        return shortcut;
    }

    public boolean getShowRedPacketBtn() {
        return showRedPacketBtn;
    }

    public boolean getShowUserTaskBtn() {
        return showUserTaskBtn;
    }

    public String getSmallWorldNorm() {
        return smallWorldNorm;
    }

    public String getSplashUrl() {
        return splashUrl;
    }

    public String getUserAgreement() {
        return userAgreement;
    }

    public void setContacts(ContactBean[] contacts) {
        this.contacts = contacts;
    }

    public void setCustomerService(String customerService) {
        this.customerService = customerService;
    }

    public void setFaq(String faq) {
        this.faq = faq;
    }

    public void setFileServerUrl(String fileServerUrl) {
        this.fileServerUrl = fileServerUrl;
    }

    public void setLevelExplain(String levelExplain) {
        this.levelExplain = levelExplain;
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

    public void setPrivacyPolicy(String privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }

    public void setShortcut(ShortcutBean shortcut) {
        this.shortcut = shortcut;
    }

    public void setShowRedPacketBtn(boolean showRedPacketBtn) {
        this.showRedPacketBtn = showRedPacketBtn;
    }

    public void setShowUserTaskBtn(boolean showUserTaskBtn) {
        this.showUserTaskBtn = showUserTaskBtn;
    }

    public void setSmallWorldNorm(String smallWorldNorm) {
        this.smallWorldNorm = smallWorldNorm;
    }

    public void setSplashUrl(String splashUrl) {
        this.splashUrl = splashUrl;
    }

    public void setUserAgreement(String userAgreement) {
        this.userAgreement = userAgreement;
    }

    /**
     * Android looks up a static field with exactly this name when it rebuilds the object; both
     * methods hand work to the private constructor or allocate an empty array.
     */
    public static final Creator<ConfigBean> CREATOR = new Creator<ConfigBean>() {
        @Override
        public ConfigBean createFromParcel(Parcel source) {
            return new ConfigBean(source);
        }

        @Override
        public ConfigBean[] newArray(int size) {
            return new ConfigBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.splashUrl);
        dest.writeString(this.fileServerUrl);
        dest.writeParcelable(this.shortcut, flags);
        dest.writeString(this.platformCode);
        dest.writeString(this.customerService);
        dest.writeString(this.userAgreement);
        dest.writeString(this.privacyPolicy);
        dest.writeString(this.levelExplain);
        dest.writeString(this.smallWorldNorm);
        dest.writeString(this.mqttTopic);
        dest.writeString(this.faq);
        // A typed array stores its length and then each element without a class name, which is why
        // the reader must name ContactBean.CREATOR.
        dest.writeTypedArray(this.contacts, flags);
        dest.writeString(this.luckyGiftDesc);
        // true becomes 1 and false becomes 0; the reader tests for exactly 1, so any other byte
        // reads back as false.
        dest.writeByte(this.showUserTaskBtn ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showRedPacketBtn ? (byte) 1 : (byte) 0);
    }

    /**
     * Gives an empty instance whose strings and arrays are null and whose flags are false until
     * the setters fill them.
     */
    public ConfigBean() {
    }

    /**
     * Reached only through CREATOR; each read mirrors one write in writeToParcel, position for
     * position.
     */
    private ConfigBean(Parcel in) {
        this.splashUrl = in.readString();
        this.fileServerUrl = in.readString();
        // The class loader of ShortcutBean is passed so the Parcel can resolve the stored class
        // name when it rebuilds the nested object.
        this.shortcut = in.readParcelable(ShortcutBean.class.getClassLoader());
        this.platformCode = in.readString();
        this.customerService = in.readString();
        this.userAgreement = in.readString();
        this.privacyPolicy = in.readString();
        this.levelExplain = in.readString();
        this.smallWorldNorm = in.readString();
        this.mqttTopic = in.readString();
        this.faq = in.readString();
        // Rebuilds each element through ContactBean.CREATOR, matching the typed-array write above.
        this.contacts = in.createTypedArray(ContactBean.CREATOR);
        this.luckyGiftDesc = in.readString();
        this.showUserTaskBtn = in.readByte() == 1;
        this.showRedPacketBtn = in.readByte() == 1;
    }

    /**
     * One way to reach support: an integer kind code plus the text of the address or number.
     */
    @Keep
    public static class ContactBean implements Parcelable {
        /**
         * The codes are not in numeric order here: phone is 0, mail 1, QQ 2, WeChat 3, official
         * account 4.
         */
        public static final int TYPE_MAIL = 1;
        public static final int TYPE_OFFICIAL_ACCOUNT = 4;
        public static final int TYPE_PHONE = 0;
        public static final int TYPE_QQ = 2;
        public static final int TYPE_WE_CHAT = 3;
        /**
         * The annotation only drives lint checks on this source; at runtime the field holds any
         * int, including one read from a Parcel.
         */
        @Type
        private int type;
        private String value;

        public int getType() {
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

        /**
         * SOURCE retention means the allowed-value list exists only for lint and is gone after
         * compilation.
         */
        @IntDef({TYPE_PHONE, TYPE_MAIL, TYPE_QQ, TYPE_WE_CHAT, TYPE_OFFICIAL_ACCOUNT})
        @Retention(RetentionPolicy.SOURCE)
        public @interface Type {
        }

        public static final Creator<ContactBean> CREATOR = new Creator<ContactBean>() {
            @Override
            public ContactBean createFromParcel(Parcel source) {
                return new ContactBean(source);
            }

            @Override
            public ContactBean[] newArray(int size) {
                return new ContactBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The int comes before the string, and the constructor below reads them in that order.
            dest.writeInt(this.type);
            dest.writeString(this.value);
        }

        /**
         * With no other constructor declared, code outside the class obtains instances through
         * CREATOR.
         */
        private ContactBean(Parcel in) {
            this.type = in.readInt();
            this.value = in.readString();
        }
    }
}
