// Stand-in for Aliyun number auth (one-key login): the look of the carrier's auth page. The
// stand-in never shows that page, so the builder only records the settings by name.
package com.mobile.auth.gatewayauth;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class AuthUIConfig {
    private final Map<String, Object> settings;

    private AuthUIConfig(Map<String, Object> settings) {
        this.settings = Collections.unmodifiableMap(new LinkedHashMap<>(settings));
    }

    public Map<String, Object> getSettings() {
        return settings;
    }

    public static class Builder {
        private final Map<String, Object> settings = new LinkedHashMap<>();

        private Builder put(String name, Object value) {
            settings.put(name, value);
            return this;
        }

        public Builder setDialogWidth(int value) { return put("dialogWidth", value); }
        public Builder setDialogHeight(int value) { return put("dialogHeight", value); }
        public Builder setStatusBarColor(int value) { return put("statusBarColor", value); }
        public Builder setWebNavColor(int value) { return put("webNavColor", value); }
        public Builder setNavHidden(boolean value) { return put("navHidden", value); }
        public Builder setLogoHidden(boolean value) { return put("logoHidden", value); }
        public Builder setLogoHeight(int value) { return put("logoHeight", value); }
        public Builder setNumFieldOffsetY(int value) { return put("numFieldOffsetY", value); }
        public Builder setNumberSizeDp(int value) { return put("numberSizeDp", value); }
        public Builder setNumberColor(int value) { return put("numberColor", value); }
        public Builder setSloganOffsetY(int value) { return put("sloganOffsetY", value); }
        public Builder setSloganTextSizeDp(int value) { return put("sloganTextSizeDp", value); }
        public Builder setSloganTextColor(int value) { return put("sloganTextColor", value); }
        public Builder setLogBtnText(String value) { return put("logBtnText", value); }
        public Builder setLogBtnTextSizeDp(int value) { return put("logBtnTextSizeDp", value); }
        public Builder setLogBtnTextColor(int value) { return put("logBtnTextColor", value); }
        public Builder setLogBtnBackgroundPath(String value) { return put("logBtnBackgroundPath", value); }
        public Builder setLogBtnWidth(int value) { return put("logBtnWidth", value); }
        public Builder setLogBtnHeight(int value) { return put("logBtnHeight", value); }
        public Builder setLogBtnOffsetY_B(int value) { return put("logBtnOffsetY_B", value); }
        public Builder setLogBtnLayoutGravity(int value) { return put("logBtnLayoutGravity", value); }
        public Builder setLogBtnToastHidden(boolean value) { return put("logBtnToastHidden", value); }
        public Builder setSwitchAccHidden(boolean value) { return put("switchAccHidden", value); }
        public Builder setSwitchAccText(String value) { return put("switchAccText", value); }
        public Builder setSwitchAccTextSizeDp(int value) { return put("switchAccTextSizeDp", value); }
        public Builder setSwitchAccTextColor(int value) { return put("switchAccTextColor", value); }
        public Builder setSwitchOffsetY_B(int value) { return put("switchOffsetY_B", value); }
        public Builder setPrivacyState(boolean value) { return put("privacyState", value); }
        public Builder setCheckboxHidden(boolean value) { return put("checkboxHidden", value); }
        public Builder setUncheckedImgPath(String value) { return put("uncheckedImgPath", value); }
        public Builder setCheckedImgPath(String value) { return put("checkedImgPath", value); }
        public Builder setPrivacyOffsetY_B(int value) { return put("privacyOffsetY_B", value); }
        public Builder setAppPrivacyColor(int baseColor, int linkColor) { put("privacyBaseColor", baseColor); return put("privacyLinkColor", linkColor); }
        public Builder setPrivacyBefore(String value) { return put("privacyBefore", value); }
        public Builder setAppPrivacyOne(String name, String url) { put("appPrivacyOneName", name); return put("appPrivacyOneUrl", url); }

        public AuthUIConfig create() {
            return new AuthUIConfig(settings);
        }
    }
}
