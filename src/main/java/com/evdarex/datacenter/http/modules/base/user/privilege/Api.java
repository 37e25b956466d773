package com.evdarex.datacenter.http.modules.base.user.privilege;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.privilege.beans.ConfigsBean;

import io.reactivex.Single;

/**
 * 特权
 */
public final class Api {
    private static final String PATH_CONFIGS = "/api/user/privilege/configs";

    public static Single<ConfigsBean> configs() {
        return HttpBuilder.newInstance()
                .url(PATH_CONFIGS)
                .build(ConfigsBean.class);
    }
}
