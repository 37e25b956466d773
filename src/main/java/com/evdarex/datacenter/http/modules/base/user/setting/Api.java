/*
 * Static helpers for user settings: one reads the settings bean and one sends the tone switch.
 * Each builds its own HttpBuilder request on a fixed path and returns a Single.
 */
package com.evdarex.datacenter.http.modules.base.user.setting;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.setting.bean.InfoBean;
import com.evdarex.datacenter.http.modules.base.user.setting.bean.ToneBean;

import io.reactivex.Single;

import java.util.HashMap;

import app.media.result.Optional;

public class Api
{
    private static final String PATH_INFO = "/api/user/setting/info";
    private static final String PATH_TONE = "/api/user/setting/tone";

    public static Single<InfoBean> info()
    {
        return HttpBuilder.newInstance().url(PATH_INFO).build(InfoBean.class);
    }

    public static Single<Optional> tone(boolean open)
    {
        HashMap<String, Object> params = new HashMap<>();
        // The flag is boxed into the map as a Boolean under "open", so both true and false are
        // sent explicitly.
        params.put("open", open);
        return HttpBuilder.newInstance().url(PATH_TONE).params(params).buildOptional(ToneBean.class);
    }
}
