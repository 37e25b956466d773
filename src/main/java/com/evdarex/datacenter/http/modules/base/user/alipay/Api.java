package com.evdarex.datacenter.http.modules.base.user.alipay;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.alipay.beans.InfoBean;

import io.reactivex.Single;

/**
 * 支付宝
 */
public final class Api {
    private static final String PATH_INFO = "/api/user/alipay/info";

    /**
     * 自己绑定的支付宝信息
     */
    public static Single<InfoBean> info() {
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .build(InfoBean.class);
    }
}
