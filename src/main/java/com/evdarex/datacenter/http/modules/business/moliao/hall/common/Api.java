/*
 * Static request factories for the hall endpoints. Each method pairs one of the path constants
 * with request data and asks HttpBuilder for a Single typed to a response bean. Data goes out
 * either as a parameter map through params or as a JSON string through jsonParams. The three
 * user-list queries (nearby, newComer, recommend) add a follow-up step that hands the returned
 * users to UserInfoProxy before the bean is emitted. The class holds only constants, and each call
 * starts from a new HttpBuilder instance.
 */
package com.evdarex.datacenter.http.modules.business.moliao.hall.common;

import android.text.TextUtils;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.FateBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftBagBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftShopBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.InteractionStatusBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.NearbyBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.NewComerBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.RecommendBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.UnPurchaseDiscountDeadlineBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;
import com.evdarex.datacenter.repository.beans.GiftParams;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Api {
    /**
     * Public so code outside this class can read the same key; both gift requests put the target
     * user's id under it.
     */
    public static final String KEY_GIFT_SHOP_USER_ID = "userId";
    private static final String PATH_CONFIG = "/api/hall/config";
    private static final String PATH_FATE = "/api/hall/user/fate";
    private static final String PATH_GIFT_BAG = "/api/hall/gift/bag";
    /**
     * Unlike the other paths, this one is public, so the gift shop endpoint string is visible
     * outside the class.
     */
    public static final String PATH_GIFT_SHOP = "/api/hall/gift/shop";
    private static final String PATH_INTERACTION_STATUS = "/api/hall/user/interaction_status";
    private static final String PATH_NEARBY = "/api/hall/user/nearby";
    private static final String PATH_NEW_COMER = "/api/hall/user/newcomer";
    private static final String PATH_RECOMMEND = "/api/hall/user/recommend";
    private static final String PATH_UN_PURCHASE_DISCOUNT_DEADLINE = "/api/hall/un_purchase/discount/deadline";

    /**
     * No parameters or body are set; the request is only the path and the bean type for the
     * result.
     */
    public static Single<ConfigBean> config() {
        return HttpBuilder.newInstance()
                .url(PATH_CONFIG)
                .build(ConfigBean.class);
    }

    public static Single<FateBean> fate() {
        return HttpBuilder.newInstance()
                .url(PATH_FATE)
                .build(FateBean.class);
    }

    /**
     * All four values are boxed into the map as given, with nothing validated or dropped, so a
     * zero num or type is still sent.
     */
    public static Single<GiftBagBean> giftBag(long userId, long giftId, int num, int type) {
        Map<String, Object> params = new HashMap<>();
        params.put(KEY_GIFT_SHOP_USER_ID, userId);
        params.put("giftId", giftId);
        params.put("num", num);
        params.put("type", type);
        return HttpBuilder.newInstance()
                .url(PATH_GIFT_BAG)
                .params(params)
                .build(GiftBagBean.class);
    }

    public static Single<GiftShopBean> giftShop(GiftParams params) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put(KEY_GIFT_SHOP_USER_ID, params.getUserId());
        paramsMap.put("giftId", params.getGiftId());
        paramsMap.put("num", params.getNum());
        paramsMap.put("type", params.getType());
        // TextUtils.isEmpty is true for both null and "", so callId is sent only when it holds at
        // least one character; otherwise the key is left out rather than sent empty.
        if (!TextUtils.isEmpty(params.getCallId())) {
            paramsMap.put("callId", params.getCallId());
        }
        return HttpBuilder.newInstance()
                .url(PATH_GIFT_SHOP)
                .params(paramsMap)
                .build(GiftShopBean.class);
    }

    /**
     * Sends userId as a JSON body instead of a parameter map, unlike the gift methods.
     */
    public static Single<InteractionStatusBean> interactionStatus(long userId) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("userId", userId);
        } catch (JSONException e) {
            // A JSONException from put is returned as an error Single, so the caller sees it in
            // onError instead of as an exception thrown at call time.
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_INTERACTION_STATUS)
                .jsonParams(jsonObj.toString())
                .build(InteractionStatusBean.class);
    }

    /**
     * gender, pageNo and pageSize are always sent, and each nullable filter is added only when
     * non-null, so null means the key is absent rather than sent as null. For example, gender 1,
     * minAge 18, a city, isRealPerson true and the rest null gives six keys: gender, minAge, city,
     * isRealPerson, pageNo and pageSize.
     */
    public static Single<NearbyBean> nearby(int gender, Boolean isCertified, Integer minAge, Integer maxAge, String province, String city, int pageNo, int pageSize, Boolean isRealPerson) {
        Map<String, Object> params = new HashMap<>();
        params.put("gender", gender);
        if (isCertified != null) {
            params.put("isCertified", isCertified);
        }
        if (minAge != null) {
            params.put("minAge", minAge);
        }
        if (maxAge != null) {
            params.put("maxAge", maxAge);
        }
        if (province != null) {
            params.put("province", province);
        }
        if (city != null) {
            params.put("city", city);
        }
        if (isRealPerson != null) {
            params.put("isRealPerson", isRealPerson);
        }
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_NEARBY)
                .params(params)
                .build(NearbyBean.class)
                .flatMap(bean -> {
                    // Runs after the response is parsed. The list is sized to the users array,
                    // each entry's inner user is collected, and addOrUpdateList must finish before
                    // the original bean is passed on. If that proxy Single fails, the whole
                    // request fails even though the response arrived.
                    final List users = new ArrayList<>(bean.getUsers().length);
                    for (NearbyBean.UserBean user : bean.getUsers()) {
                        users.add(user.getUser());
                    }
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(users)
                            .map(it -> bean);
                });
    }

    /**
     * Uses the same filter rules and user-caching step as nearby, only against the newcomer path
     * and NewComerBean.
     */
    public static Single<NewComerBean> newComer(int gender, Boolean isCertified, Integer minAge, Integer maxAge, String province, String city, int pageNo, int pageSize, Boolean isRealPerson) {
        Map<String, Object> params = new HashMap<>();
        params.put("gender", gender);
        if (isCertified != null) {
            params.put("isCertified", isCertified);
        }
        if (minAge != null) {
            params.put("minAge", minAge);
        }
        if (maxAge != null) {
            params.put("maxAge", maxAge);
        }
        if (province != null) {
            params.put("province", province);
        }
        if (city != null) {
            params.put("city", city);
        }
        if (isRealPerson != null) {
            params.put("isRealPerson", isRealPerson);
        }
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_NEW_COMER)
                .params(params)
                .build(NewComerBean.class)
                .flatMap(bean -> {
                    final List users = new ArrayList<>(bean.getUsers().length);
                    for (NewComerBean.UserBean user : bean.getUsers()) {
                        users.add(user.getUser());
                    }
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(users)
                            .map(it -> bean);
                });
    }

    /**
     * Same as nearby and newComer but for the recommend path; the parameter building is copied in
     * all three, so a filter added to one is not seen by the others.
     */
    public static Single<RecommendBean> recommend(int gender, Boolean isCertified, Integer minAge, Integer maxAge, String province, String city, int pageNo, int pageSize, Boolean isRealPerson) {
        Map<String, Object> params = new HashMap<>();
        params.put("gender", gender);
        if (isCertified != null) {
            params.put("isCertified", isCertified);
        }
        if (minAge != null) {
            params.put("minAge", minAge);
        }
        if (maxAge != null) {
            params.put("maxAge", maxAge);
        }
        if (province != null) {
            params.put("province", province);
        }
        if (city != null) {
            params.put("city", city);
        }
        if (isRealPerson != null) {
            params.put("isRealPerson", isRealPerson);
        }
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_RECOMMEND)
                .params(params)
                .build(RecommendBean.class)
                .flatMap(bean -> {
                    final List users = new ArrayList<>(bean.getUsers().length);
                    for (RecommendBean.UserBean user : bean.getUsers()) {
                        users.add(user.getUser());
                    }
                    // map(it -> bean) discards whatever addOrUpdateList emits and keeps the parsed
                    // response as the result.
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(users)
                            .map(it -> bean);
                });
    }

    /** 获取未购买折扣截止信息 */
    public static Single<UnPurchaseDiscountDeadlineBean> unPurchaseDiscountDeadline() {
        // An empty JSON object, "{}", is sent as the body, whereas config and fate set no body at
        // all.
        return HttpBuilder.newInstance()
            .url(PATH_UN_PURCHASE_DISCOUNT_DEADLINE)
            .jsonParams(new JSONObject().toString())
            .build(UnPurchaseDiscountDeadlineBean.class);
    }
}
