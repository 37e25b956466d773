package com.evdarex.datacenter.http.modules.business.moliao.user.vip;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.vip.beans.PrivilegesBean;

import io.reactivex.Single;

/**
 * VIP
 */
public final class Api {
    private static final String PATH_PRIVILEGES = "/api/user/vip/privileges";

    /**
     * VIP特权列表
     */
    public static Single<PrivilegesBean> privileges() {
        return HttpBuilder.newInstance()
                .url(PATH_PRIVILEGES)
                .build(PrivilegesBean.class);
    }
}
