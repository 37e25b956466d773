/*
 * Defines the integer codes for the ways a payment can be opened, plus an annotation that lets
 * lint flag other values.
 */
package com.evdarex.datacenter.http.modules.base.paywithdraw;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class Constants {
    /**
     * The codes run from 1 to 4, so an unset int of 0 falls outside the set.
     */
    public static final int PAY_OPEN_TYPE_APP = 1;
    public static final int PAY_OPEN_TYPE_URL = 2;
    public static final int PAY_OPEN_TYPE_HTML = 3;
    public static final int PAY_OPEN_QRCODE = 4;

    /**
     * Checked by lint only and dropped after compilation.
     */
    @IntDef({PAY_OPEN_TYPE_APP, PAY_OPEN_TYPE_URL, PAY_OPEN_TYPE_HTML, PAY_OPEN_QRCODE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PayOpenType {
    }
}
