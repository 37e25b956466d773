/*
 * Builds requests for the recharge endpoints: listing recharge channels and proxy-recharge
 * channels, paging through proxy-recharge orders, and submitting such an order. Each static method
 * starts a new HttpBuilder and sets one of the constant relative paths. It attaches a parameter
 * map when the endpoint takes arguments, and returns a Single typed to the bean class the response
 * is parsed into. No state is shared between calls beyond the path constants, so the methods can
 * be called in any order.
 */
package com.evdarex.datacenter.http.modules.base.paywithdraw.recharge;

import android.text.TextUtils;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.paywithdraw.recharge.beans.ChannelsBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.recharge.beans.QueryOrderBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.recharge.beans.SubmitOrderBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.recharge.beans.TraderChannelsBean;

import io.reactivex.Single;

import java.util.HashMap;

/**
 * 充值相关
 */
public final class Api {
    /**
     * 获取充值渠道
     */
    private static final String PATH_CHANNELS = "/api/trans/charge/channels";
    /**
     * 获取代充渠道
     */
    private static final String PATH_TRADER_CHANNELS = "/api/trans/charge/traderChannels";
    /**
     * 获取代充订单列表
     */
    private static final String PATH_QUERY_ORDER = "/api/trans/charge/queryOrder";
    /**
     * 提交代充订单
     */
    private static final String PATH_SUBMIT_ORDER = "/api/trans/charge/submitOrder";

    /**
     * 获取充值渠道
     */
    public static Single<ChannelsBean> getChannels() {
        final String path = PATH_CHANNELS;
        return HttpBuilder.newInstance().url(path)
                .build(ChannelsBean.class);
    }

    /**
     * 获取代充渠道
     */
    public static Single<TraderChannelsBean> getTraderChannels() {
        final String path = PATH_TRADER_CHANNELS;
        return HttpBuilder.newInstance().url(path)
                .build(TraderChannelsBean.class);
    }

    /**
     * 获取代充订单列表<br>
     * <p>
     * lastId 客户端最后一单id
     * num 获取数量
     */
    public static Single<QueryOrderBean> queryOrder(Long lastId, int num) {
        final String path = PATH_QUERY_ORDER;

        HashMap<String, Object> params = new HashMap<>();
        // lastId is left out of the map when it is null, so queryOrder(null, 20) sends only
        // num=20, while queryOrder(1234L, 20) sends both keys; num is always sent.
        if (lastId != null) {
            params.put("lastId", lastId);
        }
        params.put("num", num);

        return HttpBuilder.newInstance().url(path)
                .params(params)
                .build(QueryOrderBean.class);
    }

    /**
     * 提交代充订单<br>
     * <p>
     * channelId 代充渠道id
     * amount 金额
     * remark 备注
     */
    public static Single<SubmitOrderBean> submitOrder(int channelId, double amount, String remark) {
        final String path = PATH_SUBMIT_ORDER;

        HashMap<String, Object> params = new HashMap<>();
        params.put("channelId", channelId);
        params.put("amount", amount);
        // TextUtils.isEmpty is true for both null and "", so a blank remark is left out entirely
        // rather than sent empty, while channelId and amount are always present.
        if (!TextUtils.isEmpty(remark)) {
            params.put("remark", remark);
        }

        return HttpBuilder.newInstance().url(path)
                .params(params)
                .build(SubmitOrderBean.class);
    }
}
