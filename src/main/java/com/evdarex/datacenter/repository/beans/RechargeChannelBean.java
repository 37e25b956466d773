/*
 * Holds one recharge channel as a plain mutable record: an id, a type code, two name strings and a
 * gzhQrcode string, each with its own getter and setter. The six int constants, 1 through 6, are
 * the type codes.
 */
package com.evdarex.datacenter.repository.beans;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class RechargeChannelBean {
    public static final int RECHARGE_CHANNEL_TYPE_ALI = 1;
    public static final int RECHARGE_CHANNEL_TYPE_WECHAT = 2;
    public static final int RECHARGE_CHANNEL_TYPE_YFB_WX = 3;
    public static final int RECHARGE_CHANNEL_TYPE_YFB_ALI = 4;
    public static final int RECHARGE_CHANNEL_TYPE_QRCODE = 5;
    public static final int RECHARGE_CHANNEL_TYPE_WX_JSAPI = 6;

    /**
     * The annotation lists the allowed type codes so lint can flag any other int wherever it is
     * applied; SOURCE retention means nothing is checked at run time.
     */
    @IntDef({
            RECHARGE_CHANNEL_TYPE_ALI,
            RECHARGE_CHANNEL_TYPE_WECHAT,
            RECHARGE_CHANNEL_TYPE_YFB_WX,
            RECHARGE_CHANNEL_TYPE_YFB_ALI,
            RECHARGE_CHANNEL_TYPE_QRCODE,
            RECHARGE_CHANNEL_TYPE_WX_JSAPI,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface RechargeChannelType {

    }

    private String channelAccountName;
    private String channelName;
    private String gzhQrcode;
    private int id;
    /**
     * Nothing ties this field to the constants above; any int can be stored, and an unset field
     * reads as 0, which matches no code.
     */
    private int type;

    public String getChannelAccountName() {
        return channelAccountName;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getGzhQrcode() {
        return gzhQrcode;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public void setChannelAccountName(String channelAccountName) {
        this.channelAccountName = channelAccountName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setGzhQrcode(String gzhQrcode) {
        this.gzhQrcode = gzhQrcode;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }
}
