package com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean;

import io.reactivex.Single;

public final class Api {
    private static final String PATH_CONFIGS = "/api/user/charm/configs";

    /**
     * 魅力等级配置
     */
    public static Single<ConfigsBean> configs() {
        return HttpBuilder.newInstance()
                .url(PATH_CONFIGS)
                .build(ConfigsBean.class);
    }
}
