/*
 * Holds the register info response: an image string and an integer state, 0 for
 * STATE_CAN_NOT_RECEIVE or 1 for STATE_CAN_RECEIVE. A response without state leaves the field at
 * 0, so it reads as cannot receive.
 */
package com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans;

import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class RegisterInfoBean
{
    public static final int STATE_CAN_NOT_RECEIVE = 0;
    public static final int STATE_CAN_RECEIVE = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface State
    {
    }

    private String img;
    private int state;

    public String getImg()
    {
        return img;
    }

    public int getState()
    {
        return state;
    }

    public void setImg(String img)
    {
        this.img = img;
    }

    public void setState(int state)
    {
        this.state = state;
    }
}
