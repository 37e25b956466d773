package com.evdarex.datacenter.http.modules.base.user.account;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.account.beans.CoinNumBean;

import io.reactivex.Single;

import java.util.HashMap;

/**
 * 账户
 */
public final class Api {
    private static final String PATH_COIN_NUM = "/api/user/account/coin_num";

    /**
     * 货币数量; coinId 1 is the diamond balance.
     */
    public static Single<CoinNumBean> getCoinNum(int coinId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("coinId", coinId);
        return HttpBuilder.newInstance()
                .url(PATH_COIN_NUM)
                .params(params)
                .build(CoinNumBean.class);
    }
}
