package com.evdarex.datacenter.http.modules.business.moliao.user.mine;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.mine.beans.MaxChargeBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.mine.beans.RatingBean;

import io.reactivex.Single;

/**
 * 我的
 */
public final class Api {
    private static final String PATH_MAX_CHARGE = "/api/user/mine/max_charge";
    private static final String PATH_RATING = "/api/user/mine/rating";

    /**
     * 单笔最大充值金额
     */
    public static Single<MaxChargeBean> maxCharge() {
        return HttpBuilder.newInstance()
                .url(PATH_MAX_CHARGE)
                .build(MaxChargeBean.class);
    }

    /**
     * 自己的评级
     */
    public static Single<RatingBean> rating() {
        return HttpBuilder.newInstance()
                .url(PATH_RATING)
                .build(RatingBean.class);
    }
}
