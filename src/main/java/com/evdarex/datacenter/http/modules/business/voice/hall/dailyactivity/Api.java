/*
 * Wraps four daily-activity endpoints of the hall as static calls, each returning an RxJava Single
 * produced by HttpBuilder. Every method starts a new builder and sets one path constant. Only the
 * gift sale call attaches parameters. Each call then ends with build, which yields the typed
 * response bean, or with buildOptional, which hands the caller an Optional instead. The methods
 * share no state, so they can be called in any order.
 */
package com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity;

import com.google.gson.Gson;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans.GiftSaleBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans.GiftSaleInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans.GiftSaleParamBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans.RegisterAwardBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans.RegisterInfoBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

import app.media.result.Optional;

public class Api
{
    private static final String PATH_GIFT_SALE = "/api/hall/daily_activity/gift_sale";
    private static final String PATH_GIFT_SALE_INFO = "/api/hall/daily_activity/gift_sale/info";
    private static final String PATH_REGISTER_AWARD = "/api/hall/daily_activity/register/award";
    private static final String PATH_REGISTER_INFO = "/api/hall/daily_activity/register/info";

    /**
     * Success of the sale is reported as an Optional rather than a GiftSaleBean, since the call
     * ends in buildOptional.
     */
    public static Single<Optional> giftSale(List<GiftSaleParamBean> gifts)
    {
        final HashMap<String, Object> params = new HashMap<>();
        // The whole gift list becomes one JSON string under the key gifts, not one field per gift.
        // An empty list is sent as [], and Gson turns a null list into the text null.
        params.put("gifts", new Gson().toJson(gifts));
        return HttpBuilder.newInstance()
                .url(PATH_GIFT_SALE)
                .params(params)
                .buildOptional(GiftSaleBean.class);
    }

    public static Single<GiftSaleInfoBean> giftSaleInfo()
    {
        return HttpBuilder.newInstance()
                .url(PATH_GIFT_SALE_INFO)
                .build(GiftSaleInfoBean.class);
    }

    /**
     * Sends no parameters at all; the request carries only the path.
     */
    public static Single<Optional> registerAward()
    {
        return HttpBuilder.newInstance()
                .url(PATH_REGISTER_AWARD)
                .buildOptional(RegisterAwardBean.class);
    }

    public static Single<RegisterInfoBean> registerInfo()
    {
        return HttpBuilder.newInstance()
                .url(PATH_REGISTER_INFO)
                .build(RegisterInfoBean.class);
    }
}
