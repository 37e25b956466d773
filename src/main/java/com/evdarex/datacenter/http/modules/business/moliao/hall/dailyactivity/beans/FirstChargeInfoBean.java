/*
 * Response bean for first-charge info, holding a cap, a ratio and a receive state whose values are
 * named by the two STATE constants; @Keep stops code shrinking from removing or renaming it.
 */
package com.evdarex.datacenter.http.modules.business.moliao.hall.dailyactivity.beans;

import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class FirstChargeInfoBean {

    public static final int STATE_CAN_NOT_RECEIVE = 0;
    public static final int STATE_CAN_RECEIVE = 1;

    private Double max;
    private Double ratio;
    /**
     * Defaults to 0, so a state that is never set reads as STATE_CAN_NOT_RECEIVE; max and ratio
     * are boxed and stay null when absent.
     */
    private int state;

    public Double getMax() {
        return max;
    }

    public Double getRatio() {
        return ratio;
    }

    public int getState() {
        return state;
    }

    public void setMax(Double max) {
        this.max = max;
    }

    public void setRatio(Double ratio) {
        this.ratio = ratio;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }
}
