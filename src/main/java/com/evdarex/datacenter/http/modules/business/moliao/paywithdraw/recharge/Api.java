package com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.recharge;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.recharge.beans.HammerBean;

import io.reactivex.Single;

/**
 * 充值
 */
public final class Api {
    private static final String PATH_HAMMER = "/api/trans/charge/hammer";

    /**
     * 最近充值获得的锤子
     */
    public static Single<HammerBean> hammer() {
        return HttpBuilder.newInstance()
                .url(PATH_HAMMER)
                .build(HammerBean.class);
    }
}
