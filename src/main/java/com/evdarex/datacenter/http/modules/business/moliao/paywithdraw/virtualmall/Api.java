/*
 * Wraps the virtual mall endpoints that list goods, gift goods and goods details, each returning
 * an RxJava Single built by HttpBuilder. getGoods, giftGoods and goodsInfo pass a params map,
 * while the discount and purchase-filter calls post a JSON body. getGoods and giftGoods both read
 * their ID list from GetGoodsParam.getShopIds(), and add target only when it is non-null. The two
 * purchase-filter calls take the same single shopId and differ only in path.
 */
package com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GetGoodsParam;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GiftGoodsBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GiftGoodsWithDiscountBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsInfoBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 虚拟商城
 */
public class Api {
    private static final String PATH_GOODS = "/api/trans/shop/goods";
    private static final String PATH_GIFT_GOODS = "/api/trans/shop/giftGoods";
    private static final String PATH_GIFT_GOODS_WITH_DISCOUNT = "/api/trans/shop/giftGoodsWithDiscount";
    private static final String PATH_GOODS_INFO = "/api/trans/shop/goods_info";
    private static final String PATH_GOODS_PURCHASED_ONLY = "/api/trans/shop/goods/purchased_only";
    private static final String PATH_GOODS_UN_PURCHASE_ONLY = "/api/trans/shop/goods/un_purchase_only";

    /**
     * 商品列表
     */
    public static Single<GoodsBean> getGoods(GetGoodsParam param) {
        HashMap<String, Object> params = new HashMap<>();
        // shopIds goes into the map as the param returns it, with no check; only target is
        // optional.
        params.put("shopIds", param.getShopIds());
        if (param.getTarget() != null) {
            params.put("target", param.getTarget());
        }
        return HttpBuilder.newInstance()
                .url(PATH_GOODS)
                .params(params)
                .build(GoodsBean.class);
    }

    /**
     * 虚拟礼物商品列表
     */
    public static Single<GiftGoodsBean> giftGoods(GetGoodsParam param) {
        HashMap<String, Object> params = new HashMap<>();
        // The same getShopIds() list is sent under the key giftIds, so for this call the caller
        // fills shopIds with gift IDs.
        params.put("giftIds", param.getShopIds());
        if (param.getTarget() != null) {
            params.put("target", param.getTarget());
        }
        return HttpBuilder.newInstance()
                .url(PATH_GIFT_GOODS)
                .params(params)
                .build(GiftGoodsBean.class);
    }

    /**
     * 礼物商品列表（含折扣）
     */
    public static Single<GiftGoodsWithDiscountBean> giftGoodsWithDiscount(List<Long> giftIds) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            // IDs go into the array in list order; an empty list sends giftIds as an empty array.
            for (Long id : giftIds) {
                jsonArray.put(id);
            }
            jsonObject.put("giftIds", jsonArray);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_GIFT_GOODS_WITH_DISCOUNT)
                .jsonParams(jsonObject.toString())
                .build(GiftGoodsWithDiscountBean.class);
    }

    /**
     * 查询商品详情
     *
     * @param goodsId 商品ID
     */
    public static Single<GoodsInfoBean> goodsInfo(long goodsId){
        // goodsInfo asks for a single goods item by its ID through the params map.
        HashMap<String, Object> params = new HashMap<>();
        params.put("goodsId", goodsId);
        return HttpBuilder.newInstance()
                .url(PATH_GOODS_INFO)
                .params(params)
                .build(GoodsInfoBean.class);
    }

    /**
     * 商品列表
     * @param shopId 商店ID
     */
    public static Single<GoodsBean> goodsPurchasedOnly(int shopId) {
        // The response is parsed into GoodsBean, like getGoods; this call and goodsUnPurchaseOnly
        // build identical bodies and differ only in path.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("shopId", shopId);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_GOODS_PURCHASED_ONLY)
                .jsonParams(jsonObject.toString())
                .build(GoodsBean.class);
    }

    /**
     * 商品列表
     * @param shopId 商店ID
     */
    public static Single<GoodsBean> goodsUnPurchaseOnly(int shopId) {
        // Same body as goodsPurchasedOnly, a JSON object holding only shopId, posted to the
        // un_purchase_only path.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("shopId", shopId);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_GOODS_UN_PURCHASE_ONLY)
                .jsonParams(jsonObject.toString())
                .build(GoodsBean.class);
    }
}
