/*
 * Carries the captcha id and captcha URL returned by getCaptcha. It implements Parcelable so it
 * can be passed between Android components.
 */
package com.evdarex.datacenter.http.modules.base.base.common.beans;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class CaptchaBean implements Parcelable {
    private String captchaId;
    private String captchaUrl;

    public CaptchaBean() {
    }

    public String getCaptchaId() {
        return captchaId;
    }

    public String getCaptchaUrl() {
        return captchaUrl;
    }

    public void setCaptchaId(String captchaId) {
        this.captchaId = captchaId;
    }

    public void setCaptchaUrl(String captchaUrl) {
        this.captchaUrl = captchaUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both strings are written in the order id, then url. The Parcel constructor reads them
        // back in that order, and null strings round-trip as null.
        dest.writeString(this.captchaId);
        dest.writeString(this.captchaUrl);
    }

    public CaptchaBean(Parcel in) {
        this.captchaId = in.readString();
        this.captchaUrl = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild CaptchaBean instances from a Parcel.
     */
    public static final Parcelable.Creator<CaptchaBean> CREATOR = new Parcelable.Creator<CaptchaBean>() {
        @Override
        public CaptchaBean createFromParcel(Parcel source) {
            return new CaptchaBean(source);
        }

        @Override
        public CaptchaBean[] newArray(int size) {
            return new CaptchaBean[size];
        }
    };
}
