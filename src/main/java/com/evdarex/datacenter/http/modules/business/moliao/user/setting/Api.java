/*
 * User setting requests grouped as reads and switches. info, showMyLevel, showShowMedal and
 * getShowMyPositionSetting each send an empty JSON object and parse a dedicated bean. Each switch
 * method sends a single boolean allow field to its path through buildOptional. For level, medal
 * and position, the read path ends in /info and the matching write path drops that suffix. Every
 * call uses a fresh HttpBuilder, and the class holds no state beyond its path constants.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.setting;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.MatchBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.setting.beans.ContentNotificationBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.setting.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.setting.beans.OppositeSexRecommendBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.setting.beans.ShowGuardBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.setting.beans.ShowLevelInfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.setting.beans.ShowMedalInfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.setting.beans.ShowPositionBean;

import io.reactivex.Single;

import org.json.JSONException;
import org.json.JSONObject;

import app.media.result.Optional;

public class Api {

    private static final String PATH_INFO = "/api/user/setting/info";
    /**
     * Read path for the level setting; PATH_SHOW_LEVEL is the matching write path used by
     * showLevel.
     */
    private static final String SHOW_LEVEL = "/api/user/setting/show_level/info";
    private static final String SHOW_MEDAL = "/api/user/setting/show_medal/info";
    private static final String PATH_SHOW_LEVEL = "/api/user/setting/show_level";
    private static final String PATH_SHOW_MEDAL = "/api/user/setting/show_medal";
    private static final String PATH_SHOW_POSITION = "/api/user/setting/position";
    /**
     * Read path for the position setting, paired with PATH_SHOW_POSITION for writes.
     */
    private static final String SHOW_POSITION = "/api/user/setting/position/info";
    /**
     * Only a write path exists for the guard setting; no read call in this class targets it.
     */
    private static final String PATH_SHOW_GUARD = "/api/user/setting/show_guard";

    private static final String PATH_OPPOSITE_SEX_RECOMMEND = "/api/user/setting/opposite_sex_recommend";
    private static final String PATH_CONTENT_NOTIFICATION = "/api/user/setting/content_notification";

    public static Single<InfoBean> info() {
        // An empty object serializes to "{}", so the body sent is an empty JSON object rather than
        // nothing.
        JSONObject jsonParams = new JSONObject();
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .jsonParams(jsonParams.toString())
                .build(InfoBean.class);
    }

    /**
     * 异性推荐开关
     */
    public static Single<Optional> oppositeSexRecommend(boolean allow) {
        JSONObject jsonParams = new JSONObject();
        try {
            // allow is written as a JSON boolean, so oppositeSexRecommend(false) sends a body with
            // allow set to false.
            jsonParams.put("allow", allow);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_OPPOSITE_SEX_RECOMMEND)
                .jsonParams(jsonParams.toString())
                .buildOptional(OppositeSexRecommendBean.class);
    }

    /**
     * 内容通知开关
     */
    public static Single<Optional> contentNotification(boolean allow) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("allow", allow);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_CONTENT_NOTIFICATION)
                .jsonParams(jsonParams.toString())
                .buildOptional(ContentNotificationBean.class);
    }

    public static Single<ShowLevelInfoBean> showMyLevel() {
        return HttpBuilder.newInstance()
                .url(SHOW_LEVEL)
                .jsonParams(new JSONObject().toString())
                .build(ShowLevelInfoBean.class);
    }

    public static Single<ShowMedalInfoBean> showShowMedal() {
        return HttpBuilder.newInstance()
                .url(SHOW_MEDAL)
                .jsonParams(new JSONObject().toString())
                .build(ShowMedalInfoBean.class);
    }

    public static Single<Optional> showLevel(boolean allow) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("allow", allow);
        } catch (JSONException e) {
            return Single.error(e);
        }
        // buildOptional gets MatchBean from the im.setting package rather than a level-specific
        // bean. updShowMedal and showPositionSwitch use the same class.
        return HttpBuilder.newInstance()
                .url(PATH_SHOW_LEVEL)
                .jsonParams(jsonParams.toString())
                .buildOptional(MatchBean.class);
    }

    public static Single<Optional> updShowMedal(boolean allow) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("allow", allow);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_SHOW_MEDAL)
                .jsonParams(jsonParams.toString())
                .buildOptional(MatchBean.class);
    }

    /**
     * Pairs with showPositionSwitch: this requests SHOW_POSITION and parses ShowPositionBean,
     * while the switch sends to PATH_SHOW_POSITION.
     */
    public static Single<ShowPositionBean> getShowMyPositionSetting() {
        return HttpBuilder.newInstance()
                .url(SHOW_POSITION)
                .jsonParams(new JSONObject().toString())
                .build(ShowPositionBean.class);
    }

    public static Single<Optional> showPositionSwitch(boolean allow) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("allow", allow);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_SHOW_POSITION)
                .jsonParams(jsonParams.toString())
                .buildOptional(MatchBean.class);
    }

    /**
     * Unlike the level, medal and position switches, guard passes its own ShowGuardBean to
     * buildOptional.
     */
    public static Single<Optional> showGuard(boolean allow) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("allow", allow);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_SHOW_GUARD)
                .jsonParams(jsonParams.toString())
                .buildOptional(ShowGuardBean.class);
    }

}
