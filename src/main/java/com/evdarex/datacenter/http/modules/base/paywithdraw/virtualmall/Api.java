/*
 * Builds requests for the virtual shop endpoints: redeeming a code, listing goods by shop type or
 * by linked gift, fetching payment parameters for an order, paging a user's orders, and placing an
 * order. Every method creates a fresh HttpBuilder with its path and returns a Single of the bean
 * the response is parsed into. exchange is the only one that sends a JSON body; the rest pass a
 * parameter map. The documented flow places an order with submitOrder and then passes the returned
 * order id to payOrder, but nothing here enforces that order.
 */
package com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall;

import android.text.TextUtils;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.ExchangeBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.GiftGoodsBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.GoodsBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.PayOrderBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.QueryOrderBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.SubmitOrderBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 虚拟商城相关
 */
public final class Api {
    /**
     * 码兑换物品
     */
    private static final String PATH_EXCHANGE = "/api/trans/shop/exchange";
    /**
     * 获取商品列表
     */
    private static final String PATH_GOODS = "/api/trans/shop/goods";
    /**
     * 获取礼物关联代充商品的列表
     */
    private static final String PATH_GIFT_GOODS = "/api/trans/shop/giftGoods";
    /**
     * 获取支付参数
     */
    private static final String PATH_PAY_ORDER = "/api/trans/shop/payOrder";
    /**
     * 查询用户订单
     */
    private static final String PATH_QUERY_ORDER = "/api/trans/shop/queryOrder";
    /**
     * 下单购买实物
     */
    private static final String PATH_SUBMIT_ORDER = "/api/trans/shop/submitOrder";

    /**
     * 码兑换物品<br>
     * <br>
     * code 兑换码
     */
    public static Single<ExchangeBean> exchange(String code) {
        final String path = PATH_EXCHANGE;

        // The code goes into a JSON object and is sent as a body string. A JSONException from put
        // is returned as Single.error, so it reaches the subscriber's error path instead of being
        // thrown to the caller.
        JSONObject params = new JSONObject();
        try {
            params.put("code", code);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance().url(path)
                .jsonParams(params.toString())
                .build(ExchangeBean.class);
    }

    /**
     * 获取商品列表<br>
     * <br>
     * shopIds 类型列表
     */
    public static Single<GoodsBean> getGoods(List<Integer> shopIds) {
        final String path = PATH_GOODS;

        HashMap<String, Object> params = new HashMap<>();
        // The list is stored as one map value with no null or empty check; how a list is encoded
        // into the request is left to HttpBuilder.
        params.put("shopIds", shopIds);

        return HttpBuilder.newInstance().url(path)
                .params(params)
                .build(GoodsBean.class);
    }

    /**
     * 获取礼物关联代充商品的列表<br>
     * <br>
     * giftIds 礼物类型列表
     */
    public static Single<GiftGoodsBean> giftGoods(List<Long> giftIds) {
        final String path = PATH_GIFT_GOODS;

        HashMap<String, Object> params = new HashMap<>();
        params.put("giftIds", giftIds);

        return HttpBuilder.newInstance().url(path)
                .params(params)
                .build(GiftGoodsBean.class);
    }

    /**
     * 获取支付参数<br>
     * orderId 创建订单返回的订单id
     * packageName 包名
     * channelId 代充渠道id
     * remark 备注
     */
    public static Single<PayOrderBean> payOrder(String packageName, Long orderId, Integer channelId, String remark) {
        final String path = PATH_PAY_ORDER;

        HashMap<String, Object> params = new HashMap<>();
        // orderId, packageName and channelId are put unconditionally, so a null argument becomes a
        // null map value; only remark is dropped when null or empty. The argument order is
        // packageName first, then orderId.
        params.put("orderId", orderId);
        params.put("packageName", packageName);
        params.put("channelId", channelId);
        if (!TextUtils.isEmpty(remark)) {
            params.put("remark", remark);
        }

        return HttpBuilder.newInstance().url(path)
                .params(params)
                .build(PayOrderBean.class);
    }

    /**
     * 查询用户订单<br>
     * <br>
     * shopIds 商品类型列表
     * lastId 最后一条订单id
     * num 获取数量
     */
    public static Single<QueryOrderBean> queryOrder(List<Integer> shopIds, Long lastId, Integer num) {
        final String path = PATH_QUERY_ORDER;

        HashMap<String, Object> params = new HashMap<>();
        params.put("shopIds", shopIds);
        // Paging works as in the recharge query: the first page omits lastId, and later pages pass
        // the last order id seen. num is a boxed Integer and is put even when it is null.
        if (lastId != null) {
            params.put("lastId", lastId);
        }
        params.put("num", num);

        return HttpBuilder.newInstance().url(path)
                .params(params)
                .build(QueryOrderBean.class);
    }

    /**
     * 下单购买实物<br>
     * <br>
     * goodsId 商品id
     * num 购买数量
     * channelType 渠道类型
     * target 收件人id
     */
    public static Single<SubmitOrderBean> submitOrder(long goodsId, int num, String channelType, Long target) {
        final String path = PATH_SUBMIT_ORDER;

        HashMap<String, Object> params = new HashMap<>();
        params.put("goodsId", goodsId);
        params.put("num", num);
        // target and channelType are optional and left out when null (or, for channelType, empty);
        // goodsId and num are always sent.
        if (target != null) {
            params.put("target", target);
        }
        if (!TextUtils.isEmpty(channelType)) {
            params.put("channelType", channelType);
        }

        return HttpBuilder.newInstance().url(path)
                .params(params)
                .build(SubmitOrderBean.class);
    }
}
