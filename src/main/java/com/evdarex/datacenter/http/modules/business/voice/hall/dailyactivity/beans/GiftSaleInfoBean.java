/*
 * Holds the gift-sale info response: an integer state meant to match one of the STATE constants,
 * and a url string. State has source retention, so it is gone after compilation. A response
 * without state leaves the field at 0, the value of STATE_NONE.
 */
package com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans;

import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class GiftSaleInfoBean
{
    public static final int STATE_NONE = 0;
    public static final int STATE_CLOSE = 1;
    public static final int STATE_OPEN = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface State
    {
    }

    private int state;
    private String url;

    public int getState()
    {
        return state;
    }

    public String getUrl()
    {
        return url;
    }

    public void setState(int state)
    {
        this.state = state;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }
}
