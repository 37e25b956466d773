/*
 * Request factories for the daily-activity endpoints. Each of the four methods pairs one path
 * constant with its response bean class, sets no parameters or body, and returns the Single that
 * HttpBuilder builds. The methods are independent of one another and share no state.
 */
package com.evdarex.datacenter.http.modules.business.moliao.hall.dailyactivity;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.hall.dailyactivity.beans.FirstChargeInfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.dailyactivity.beans.FirstChargeInfoV2Bean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.dailyactivity.beans.RegisterAwardBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.dailyactivity.beans.RegisterInfoV2Bean;

import io.reactivex.Single;

public class Api {
    private static final String PATH_FIRST_CHARGE_INFO = "/api/hall/daily_activity/first_charge/info";
    /**
     * The v2 info endpoints have their own paths next to the original info path, and each decodes
     * into its own bean, so first-charge v1 and v2 results do not share a type.
     */
    private static final String PATH_FIRST_CHARGE_INFO_V2 = "/api/hall/daily_activity/first_charge/info_v2";
    private static final String PATH_REGISTER_AWARD = "/api/hall/daily_activity/register/award";
    private static final String PATH_REGISTER_INFO_V2 = "/api/hall/daily_activity/register/info_v2";

    public static Single<FirstChargeInfoBean> firstChargeInfo() {
        return HttpBuilder.newInstance()
                .url(PATH_FIRST_CHARGE_INFO)
                .build(FirstChargeInfoBean.class);
    }

    public static Single<FirstChargeInfoV2Bean> firstChargeInfoV2() {
        return HttpBuilder.newInstance()
            .url(PATH_FIRST_CHARGE_INFO_V2)
            .build(FirstChargeInfoV2Bean.class);
    }

    public static Single<RegisterAwardBean> registerAward() {
        return HttpBuilder.newInstance()
                .url(PATH_REGISTER_AWARD)
                .build(RegisterAwardBean.class);
    }

    public static Single<RegisterInfoV2Bean> registerInfoV2() {
        return HttpBuilder.newInstance()
            .url(PATH_REGISTER_INFO_V2)
            .build(RegisterInfoV2Bean.class);
    }
}
