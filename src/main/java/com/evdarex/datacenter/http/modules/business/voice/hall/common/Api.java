/*
 * Static request helpers for hall-wide data: configuration, notices, a novice guide gift, sending
 * gifts from the bag or the shop, and several user lists filtered by gender. Each call builds a
 * new HttpBuilder with a fixed path and adds a fresh parameter map when it has arguments. It
 * returns the builder's Single of the matching bean, or Single<Optional> for the two gift calls,
 * which use buildOptional. Nothing is cached or shared between calls, and every argument passes
 * through without validation.
 */
package com.evdarex.datacenter.http.modules.business.voice.hall.common;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.GiftBagBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.GiftShopBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.NoticeListBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserActiveBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserNearbyBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserNewComerBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserNewComerV2Bean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserNoviceGuideGiftBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserRecommendBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserRecommendV2Bean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

import app.media.result.Optional;

public final class Api {
    /**
     * Relative endpoint paths, one per method. The _v2 paths are separate endpoints whose methods
     * add paging parameters, while their plain counterparts send only gender.
     */
    private static final String PATH_CONFIG = "/api/hall/config";
    private static final String PATH_GIFT_BAG = "/api/hall/gift/bag";
    private static final String PATH_GIFT_SHOP = "/api/hall/gift/shop";
    private static final String PATH_NOTICE_LIST = "/api/hall/notice/list";
    private static final String PATH_USER_ACTIVE = "/api/hall/user/active";
    private static final String PATH_USER_NEARBY = "/api/hall/user/nearby";
    private static final String PATH_USER_NEW_COMER = "/api/hall/user/newcomer";
    private static final String PATH_USER_NEW_COMER_V2 = "/api/hall/user/newcomer_v2";
    private static final String PATH_USER_NOVICE_GUIDE_GIFT = "/api/hall/user/novice_guide/gift";
    private static final String PATH_USER_RECOMMEND = "/api/hall/user/recommend";
    private static final String PATH_USER_RECOMMEND_V2 = "/api/hall/user/recommend_v2";

    /**
     * params is never called here, so this request carries no parameter map from this method.
     */
    public static Single<ConfigBean> config() {
        return HttpBuilder.newInstance()
                .url(PATH_CONFIG)
                .build(ConfigBean.class);
    }

    /**
     * giftBag and giftShop send the same three keys and differ only in path and result class. num
     * is forwarded without a positive check, so zero or negative counts reach the request.
     */
    public static Single<Optional> giftBag(long userId, long giftId, int num) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("giftId", giftId);
        params.put("num", num);
        return HttpBuilder.newInstance()
                .url(PATH_GIFT_BAG)
                .params(params)
                .buildOptional(GiftBagBean.class);
    }

    public static Single<Optional> giftShop(long userId, long giftId, int num) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("giftId", giftId);
        params.put("num", num);
        return HttpBuilder.newInstance()
                .url(PATH_GIFT_SHOP)
                .params(params)
                .buildOptional(GiftShopBean.class);
    }

    /**
     * Like config, takes no arguments and skips params.
     */
    public static Single<NoticeListBean> noticeList() {
        return HttpBuilder.newInstance()
                .url(PATH_NOTICE_LIST)
                .build(NoticeListBean.class);
    }

    /**
     * gender is an unchecked int code. userActive, userNearby, userNewComer and userRecommend all
     * build this same single-key map and differ only in path and result bean.
     */
    public static Single<UserActiveBean> userActive(int gender) {
        Map<String, Object> params = new HashMap<>();
        params.put("gender", gender);
        return HttpBuilder.newInstance()
                .url(PATH_USER_ACTIVE)
                .params(params)
                .build(UserActiveBean.class);
    }

    public static Single<UserNearbyBean> userNearby(int gender) {
        Map<String, Object> params = new HashMap<>();
        params.put("gender", gender);
        return HttpBuilder.newInstance()
                .url(PATH_USER_NEARBY)
                .params(params)
                .build(UserNearbyBean.class);
    }

    public static Single<UserNewComerBean> userNewComer(int gender) {
        Map<String, Object> params = new HashMap<>();
        params.put("gender", gender);
        return HttpBuilder.newInstance()
                .url(PATH_USER_NEW_COMER)
                .params(params)
                .build(UserNewComerBean.class);
    }

    /**
     * Paged variant of userNewComer: pageNo and pageSize are added beside gender, and both are
     * sent as given.
     */
    public static Single<UserNewComerV2Bean> userNewComerV2(int gender, int pageNo, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("gender", gender);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_USER_NEW_COMER_V2)
                .params(params)
                .build(UserNewComerV2Bean.class);
    }

    /**
     * Takes no arguments and skips params, the same as config and noticeList.
     */
    public static Single<UserNoviceGuideGiftBean> userNoviceGuideGift() {
        return HttpBuilder.newInstance()
                .url(PATH_USER_NOVICE_GUIDE_GIFT)
                .build(UserNoviceGuideGiftBean.class);
    }

    public static Single<UserRecommendBean> userRecommend(int gender) {
        Map<String, Object> params = new HashMap<>();
        params.put("gender", gender);
        return HttpBuilder.newInstance()
                .url(PATH_USER_RECOMMEND)
                .params(params)
                .build(UserRecommendBean.class);
    }

    /**
     * Paged counterpart of userRecommend. It sends the same three keys as userNewComerV2 but uses
     * a different path and result bean.
     */
    public static Single<UserRecommendV2Bean> userRecommendV2(int gender, int pageNo, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("gender", gender);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_USER_RECOMMEND_V2)
                .params(params)
                .build(UserRecommendV2Bean.class);
    }
}
