package com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.withdraw;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.withdraw.beans.IsWithdrawBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.withdraw.beans.StateBean;

import io.reactivex.Single;

/**
 * 提现
 */
public final class Api {
    private static final String PATH_STATE = "/api/trans/withdraw/state";
    private static final String PATH_IS_WITHDRAW = "/api/trans/withdraw/is_withdraw";

    /**
     * 提现开关状态
     */
    public static Single<StateBean> state() {
        return HttpBuilder.newInstance()
                .url(PATH_STATE)
                .build(StateBean.class);
    }

    /**
     * 自己是否提现过
     */
    public static Single<IsWithdrawBean> isWithdraw() {
        return HttpBuilder.newInstance()
                .url(PATH_IS_WITHDRAW)
                .build(IsWithdrawBean.class);
    }
}
