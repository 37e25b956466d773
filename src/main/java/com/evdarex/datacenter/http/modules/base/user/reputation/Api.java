/*
 * Static helpers for the user reputation endpoints. Each one builds a fresh request through
 * HttpBuilder on a fixed path and returns a Single that yields the parsed bean, so calls share no
 * state. withdraw goes through buildOptional and is typed as Single of Optional rather than its
 * bean class.
 */
package com.evdarex.datacenter.http.modules.base.user.reputation;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.reputation.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.base.user.reputation.beans.InfoBean;
import com.evdarex.datacenter.http.modules.base.user.reputation.beans.WithdrawBean;
import com.evdarex.datacenter.http.modules.base.user.reputation.beans.WithdrawLogBean;

import io.reactivex.Single;

import java.util.HashMap;

import app.media.result.Optional;

public class Api
{
    private static final String PATH_CONFIG = "/api/user/reputation/config";
    private static final String PATH_INFO = "/api/user/reputation/info";
    private static final String PATH_WITHDRAW = "/api/user/reputation/withdraw";
    private static final String PATH_WITHDRAW_LOG = "/api/user/reputation/withdraw_log";

    public static Single<ConfigBean> config()
    {
        return HttpBuilder.newInstance().url(PATH_CONFIG).build(ConfigBean.class);
    }

    public static Single<InfoBean> info()
    {
        return HttpBuilder.newInstance().url(PATH_INFO).build(InfoBean.class);
    }

    public static Single<Optional> withdraw(int level)
    {
        HashMap<String, Object> params = new HashMap<>();
        // The level is boxed into the map as an Integer under the key "level".
        params.put("level", level);
        return HttpBuilder.newInstance().url(PATH_WITHDRAW).params(params).buildOptional(WithdrawBean.class);
    }

    public static Single<WithdrawLogBean> withdrawLog(int pageSize, Long lastId)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageSize", pageSize);
        // A null lastId leaves the key out of the map rather than sending null, so the request
        // carries only pageSize.
        if (lastId != null)
            params.put("lastId", lastId);
        return HttpBuilder.newInstance().url(PATH_WITHDRAW_LOG).params(params).build(WithdrawLogBean.class);
    }
}
