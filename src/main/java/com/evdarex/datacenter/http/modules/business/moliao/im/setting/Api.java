/*
 * Wraps the chat-setting endpoints. It reads the current config, a user's price-reset config and
 * setting info, and it writes the voice, video and general prices and the match and reset
 * switches. Most read calls return Singles of parsed beans; each write uses buildOptional and
 * returns Single<Optional>. The calls pass data in different ways: config sends an empty JSON
 * body, each write sends a parameter map, and userInfo puts the id in the URL path. The methods
 * share no state.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.setting;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.GeneralPriceBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.InfoBeanNew;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.MatchBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ResetPriceConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.VideoPriceBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.VoicePriceBean;

import io.reactivex.Single;

import java.util.HashMap;

import org.json.JSONObject;

import app.media.result.Optional;

public class Api {

    private static final String PATH_CONFIG = "/api/chat/setting/config";

    public static Single<ConfigBean> config() {
        // new JSONObject().toString() gives "{}", so this request carries an empty JSON object as
        // its body.
        return HttpBuilder.newInstance()
                .url(PATH_CONFIG)
                .jsonParams(new JSONObject().toString())
                .build(ConfigBean.class);
    }

    private static final String PATH_RESETING_CONFIG="/api/chat/setting/config/reseting";
    /**
     * Sends userId as a map parameter, while userInfo sends its id inside the URL path.
     */
    public static Single<ResetPriceConfigBean> getUserPriceresttingConfig(Long userId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_RESETING_CONFIG)
                .params(params)
                .build(ResetPriceConfigBean.class);
    }

    private static final String PATH_USER_INFO = "/api/chat/setting/info/";

    public static Single<InfoBean> userInfo(Long userId) {
        // The id is appended to a path that ends in a slash, so userId 42 requests
        // "/api/chat/setting/info/42"; string concatenation turns the Long into text.
        return HttpBuilder.newInstance()
                .url(PATH_USER_INFO + userId)
                .build(InfoBean.class);
    }

    private static final String PATH_VOICE_PRICE = "/api/chat/setting/voice_price";

    public static Single<Optional> voicePrice(long price) {
        HashMap<String, Object> params = new HashMap<>();
        // price goes into the map unchanged, and this method checks no range, so 0 or negative
        // values reach the server as given.
        params.put("price", price);
        return HttpBuilder.newInstance()
                .url(PATH_VOICE_PRICE)
                .params(params)
                .buildOptional(VoicePriceBean.class);
    }

    private static final String PATH_VIDEO_PRICE = "/api/chat/setting/video_price";

    public static Single<Optional> videoPrice(long price) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("price", price);
        return HttpBuilder.newInstance()
                .url(PATH_VIDEO_PRICE)
                .params(params)
                .buildOptional(VideoPriceBean.class);
    }

    private static final String PATH_GENERAL_PRICE = "/api/chat/setting/general_price";

    public static Single<Optional> generalPrice(long price) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("price", price);
        return HttpBuilder.newInstance()
                .url(PATH_GENERAL_PRICE)
                .params(params)
                .buildOptional(GeneralPriceBean.class);
    }

    private static final String PATH_MATCH = "/api/chat/setting/match";

    public static Single<Optional> match(boolean open) {
        HashMap<String, Object> params = new HashMap<>();
        // open is sent as a boolean under the key "open", and true and false go to the same path,
        // so this one call turns the switch both on and off.
        params.put("open", open);
        return HttpBuilder.newInstance()
                .url(PATH_MATCH)
                .params(params)
                .buildOptional(MatchBean.class);
    }
    //改价请求
    private static final String PATH_RESETING = "/api/chat/setting/reseting";

    public static Single<Optional> reseting(boolean open) {
        HashMap<String, Object> params = new HashMap<>();
        // Same body shape as match, under the "open" key, but sent to the reset path.
        params.put("open", open);
        return HttpBuilder.newInstance()
                .url(PATH_RESETING)
                .params(params)
                .buildOptional(MatchBean.class);
    }

    private static final String PATH_INFO = "/api/chat/setting/info";

    /**
     * Unlike userInfo, info sends no id, though both parse into InfoBean.
     */
    public static Single<InfoBean> info() {
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .build(InfoBean.class);
    }


    private static final String PATH_INFO_NEW = "/api/chat/setting/tactics";

    /**
     * Uses a different path and parses into InfoBeanNew, not InfoBean.
     */
    public static Single<InfoBeanNew> infoNew() {
        return HttpBuilder.newInstance()
                .url(PATH_INFO_NEW)
                .build(InfoBeanNew.class);
    }


    private static final String PATH_GREET_OPEN = "/api/chat/setting/greet/open";


    public static Single<HashMap> getIsOpenGreet() {
        // An empty map is still passed to params, and the response is read into a raw HashMap, so
        // callers look up fields by key without type checks.
        HashMap<String, Object> params = new HashMap<>();
        return HttpBuilder.newInstance()
                .url(PATH_GREET_OPEN)
                .params(params)
                .build(HashMap.class);
    }
}
