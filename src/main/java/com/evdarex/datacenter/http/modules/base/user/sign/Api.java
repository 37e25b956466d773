/*
 * Static helpers for the sign-in endpoints: one reads the sign-in state and one performs the
 * sign-in, each on a fresh HttpBuilder request.
 */
package com.evdarex.datacenter.http.modules.base.user.sign;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.sign.bean.InfoBean;
import com.evdarex.datacenter.http.modules.base.user.sign.bean.SignInBean;

import io.reactivex.Single;

import app.media.result.Optional;

public class Api
{
    private static final String PATH_INFO = "/api/user/sign/info";
    private static final String PATH_SIGN_IN = "/api/user/sign/sign_in";

    public static Single<InfoBean> info()
    {
        return HttpBuilder.newInstance().url(PATH_INFO).build(InfoBean.class);
    }

    public static Single<Optional> signIn()
    {
        // No params map is passed here, unlike the other calls that post values.
        return HttpBuilder.newInstance().url(PATH_SIGN_IN).buildOptional(SignInBean.class);
    }
}
