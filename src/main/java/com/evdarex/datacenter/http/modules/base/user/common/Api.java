/*
 * Exposes user endpoints for remarks, distance, feedback, MQTT details, GPS reports, user reports
 * and search as static calls. Each method fills a fresh HashMap with its arguments, gives it and a
 * path to a new HttpBuilder, and returns an RxJava Single. Calls that read data use build with a
 * bean class, and the rest use buildOptional and give Single<Optional>. The methods share no state
 * and need no call order.
 */
package com.evdarex.datacenter.http.modules.base.user.common;

import android.text.TextUtils;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.common.beans.DistanceBean;
import com.evdarex.datacenter.http.modules.base.user.common.beans.FeedbackBean;
import com.evdarex.datacenter.http.modules.base.user.common.beans.MQTTBean;
import com.evdarex.datacenter.http.modules.base.user.common.beans.ReportGPSBean;
import com.evdarex.datacenter.http.modules.base.user.common.beans.ReportUserBean;
import com.evdarex.datacenter.http.modules.base.user.common.beans.SearchBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserRemarkBean;

import app.media.result.Optional;

import app.util2.CommonUtils;

import io.reactivex.Single;
import io.reactivex.annotations.NonNull;

import java.util.HashMap;
import java.util.List;

/**
 * Final, with only constants and static methods, so it is never instantiated or extended in
 * practice.
 */
public final class Api {
    /**
     * Relative endpoint paths passed to HttpBuilder.url. Each one is used by exactly one method
     * below.
     */
    private static final String PATH_DISTANCE = "/api/user/distance";
    private static final String PATH_FEEDBACK = "/api/user/feedback";
    private static final String PATH_MQTT = "/api/user/mqtt";
    private static final String PATH_REPORT_GPS = "/api/user/reportGPS";
    private static final String PATH_REPORT_USER = "/api/user/reportUser";
    private static final String PATH_SEARCH = "/api/user/search";
    private static final String PATH_REMARK = "/api/user/remark";
    private static final String PATH_REMARK_UPDATE = "/api/user/remark/update";

    /**
     * 添加/修改用户备注
     */
    public static Single<HashMap> updateUserRemark(long userId, String remark) {
        // The remark is sent as given, even when null or empty, unlike the optional fields in
        // search and reportUser.
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("remark", remark);
        // The result type is the raw HashMap, so the response reaches callers untyped.
        return HttpBuilder.newInstance()
                .url(PATH_REMARK_UPDATE)
                .params(params)
                .build(HashMap.class);
    }

    /**
     * 我给好友的备注
     */
    public static Single<UserRemarkBean> userRemark(long userId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_REMARK)
                .params(params)
                .build(UserRemarkBean.class);
    }

    /**
     * 距离查询
     */
    public static Single<DistanceBean> distance(List<Long> userIds) {
        HashMap<String, Object> params = new HashMap<>();
        // The List object goes into the map as is, and its encoding is left to HttpBuilder.
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_DISTANCE)
                .params(params)
                .build(DistanceBean.class);
    }

    /**
     * 意见反馈
     */
    public static Single<Optional> feedback(String content) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("content", content);
        // FeedbackBean.class is passed, but callers get an Optional wrapper rather than the bean
        // itself.
        return HttpBuilder.newInstance()
                .url(PATH_FEEDBACK)
                .params(params)
                .buildOptional(FeedbackBean.class);
    }

    /**
     * 获取MQTT连接信息
     */
    public static Single<MQTTBean> getMQTT(boolean isOnline) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("isOnline", isOnline);
        return HttpBuilder.newInstance()
                .url(PATH_MQTT)
                .params(params)
                .build(MQTTBean.class);
    }

    /**
     * 上报客户端当前经纬度
     */
    public static Single<Optional> reportGPS(double longitude, double latitude) {
        // Both arguments are double, so a caller passing latitude first would swap them without
        // any error. Longitude is the first parameter.
        HashMap<String, Object> params = new HashMap<>();
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        return HttpBuilder.newInstance()
                .url(PATH_REPORT_GPS)
                .params(params)
                .buildOptional(ReportGPSBean.class);
    }

    /**
     * 举报用户
     */
    public static Single<Optional> reportUser(long userId, String title, String content, List<String> images) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("title", title);
        params.put("content", content);
        // Images are left out when null or empty. Otherwise they are sent as a JSON array from
        // CommonUtils.toJsonArray, not as the raw list.
        if (images != null && images.size() > 0)
            params.put("images", CommonUtils.toJsonArray(images));
        return HttpBuilder.newInstance()
                .url(PATH_REPORT_USER)
                .params(params)
                .buildOptional(ReportUserBean.class);
    }

    /**
     * 用户搜索
     */
    public static Single<SearchBean> search(@NonNull String keyword, int pageNo, int pageSize, String preTag, String postTag) {
        HashMap<String, Object> params = new HashMap<>();
        // The NonNull annotation is not checked here, so a null keyword would be put into the map.
        params.put("keyword", keyword);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        // Highlight tags are sent only when non-empty. For example, preTag "" and postTag null
        // leave the map with just keyword, pageNo and pageSize.
        if (!TextUtils.isEmpty(preTag))
            params.put("preTag", preTag);
        if (!TextUtils.isEmpty(postTag))
            params.put("postTag", postTag);
        return HttpBuilder.newInstance()
                .url(PATH_SEARCH)
                .params(params)
                .build(SearchBean.class);
    }
}
