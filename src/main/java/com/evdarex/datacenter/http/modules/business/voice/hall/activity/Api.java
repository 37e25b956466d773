/*
 * Static request helpers for hall activities: listing, reading detail, creating, updating,
 * cancelling and completing activities, plus applying, withdrawing and listing applications. Each
 * method packs its arguments into a fresh HashMap, hands it with one fixed path to a new
 * HttpBuilder, and returns the resulting Single. Methods typed Single<Optional> call buildOptional
 * with a bean class; the others call build and yield the named bean. No state is shared between
 * calls and no argument is validated here.
 */
package com.evdarex.datacenter.http.modules.business.voice.hall.activity;

import android.text.TextUtils;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.AppliedBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.ApplyBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.ApplyCancelBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.ApplyListBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.CancelBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.CompleteBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.CreatedBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.ListBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.UpdateBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.media.result.Optional;

import app.util2.CommonUtils;

public final class Api {
    /**
     * Relative endpoint paths, each used by exactly one method below.
     */
    private static final String PATH_APPLIED = "/api/hall/activity/applied";
    private static final String PATH_APPLY = "/api/hall/activity/apply";
    private static final String PATH_APPLY_CANCEL = "/api/hall/activity/apply/cancel";
    private static final String PATH_APPLY_LIST = "/api/hall/activity/apply/list";
    private static final String PATH_CANCEL = "/api/hall/activity/cancel";
    private static final String PATH_COMPLETE = "/api/hall/activity/complete";
    private static final String PATH_CREATE = "/api/hall/activity/create";
    private static final String PATH_CREATED = "/api/hall/activity/created";
    private static final String PATH_DETAIL = "/api/hall/activity/detail";
    private static final String PATH_LIST = "/api/hall/activity/list";
    private static final String PATH_UPDATE = "/api/hall/activity/update";

    /**
     * pageNo and pageSize are sent as given with no range checks, so zero or negative values reach
     * the request unchanged.
     */
    public static Single<AppliedBean> applied(int pageNo, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_APPLIED)
                .params(params)
                .build(AppliedBean.class);
    }

    /**
     * contactType is forwarded as a raw int; DetailBean.ActivityBean defines 0 and 1 as contact
     * type codes. A null contact or content is still put into the map as a null value.
     */
    public static Single<Optional> apply(long activityId, int contactType, String contact, String content) {
        Map<String, Object> params = new HashMap<>();
        params.put("activityId", activityId);
        params.put("contactType", contactType);
        params.put("contact", contact);
        params.put("content", content);
        return HttpBuilder.newInstance()
                .url(PATH_APPLY)
                .params(params)
                .buildOptional(ApplyBean.class);
    }

    public static Single<Optional> applyCancel(long activityId) {
        Map<String, Object> params = new HashMap<>();
        params.put("activityId", activityId);
        return HttpBuilder.newInstance()
                .url(PATH_APPLY_CANCEL)
                .params(params)
                .buildOptional(ApplyCancelBean.class);
    }

    public static Single<ApplyListBean> applyList(long activityId) {
        Map<String, Object> params = new HashMap<>();
        params.put("activityId", activityId);
        return HttpBuilder.newInstance()
                .url(PATH_APPLY_LIST)
                .params(params)
                .build(ApplyListBean.class);
    }

    public static Single<Optional> cancel(long activityId) {
        Map<String, Object> params = new HashMap<>();
        params.put("activityId", activityId);
        return HttpBuilder.newInstance()
                .url(PATH_CANCEL)
                .params(params)
                .buildOptional(CancelBean.class);
    }

    /**
     * userIds goes into the map as the List itself. In contrast, tags in create and update are
     * first passed through CommonUtils.toJsonArray. A null or empty list is still sent.
     */
    public static Single<Optional> complete(long activityId, List<Long> userIds) {
        Map<String, Object> params = new HashMap<>();
        params.put("activityId", activityId);
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_COMPLETE)
                .params(params)
                .buildOptional(CompleteBean.class);
    }

    /**
     * Every scalar argument is always sent. lat and lng are merged into one gps value, and tags is
     * the only key that can be left out.
     */
    public static Single<CreateBean> create(String name, String cover, long time, String desc, String city, String site, double lat, double lng, int userNum, long giftId, boolean isAnonymous, List<String> tags, int contactType) {
        Map<String, Object> params = new HashMap<>();
        params.put("name", name);
        params.put("cover", cover);
        params.put("time", time);
        params.put("desc", desc);
        params.put("city", city);
        params.put("site", site);
        // Longitude comes first: lat 31.2 and lng 121.5 give "121.5,31.2", the same format update
        // builds.
        params.put("gps", lng + "," + lat);
        params.put("userNum", userNum);
        params.put("giftId", giftId);
        params.put("isAnonymous", isAnonymous);
        // A null or empty list leaves the tags key out entirely rather than sending an empty
        // array.
        if (tags != null && tags.size() > 0) {
            params.put("tags", CommonUtils.toJsonArray(tags));
        }
        params.put("contactType", contactType);

        return HttpBuilder.newInstance()
                .url(PATH_CREATE)
                .params(params)
                .build(CreateBean.class);
    }

    public static Single<CreatedBean> created(int pageNo, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_CREATED)
                .params(params)
                .build(CreatedBean.class);
    }

    public static Single<DetailBean> detail(long activityId) {
        Map<String, Object> params = new HashMap<>();
        params.put("activityId", activityId);
        return HttpBuilder.newInstance()
                .url(PATH_DETAIL)
                .params(params)
                .build(DetailBean.class);
    }

    public static Single<ListBean> list(String city, int pageNo, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("city", city);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_LIST)
                .params(params)
                .build(ListBean.class);
    }

    /**
     * Partial update: activityId is always sent, and every other field is added only when
     * supplied, so callers pass null for fields to leave unchanged. The boxed number and flag
     * types are what make null possible here.
     */
    public static Single<Optional> update(long activityId, String name, String cover, Long time, String desc, String city, String site, Double lat, Double lng, Integer userNum, Long giftId, Boolean isAnonymous, List<String> tags, Integer contactType) {
        Map<String, Object> params = new HashMap<>();
        params.put("activityId", activityId);
        // TextUtils.isEmpty treats null and "" alike, so a string field cannot be set to empty
        // through this method; it is simply omitted.
        if (!TextUtils.isEmpty(name)) {
            params.put("name", name);
        }
        if (!TextUtils.isEmpty(cover)) {
            params.put("cover", cover);
        }
        if (time != null) {
            params.put("time", time);
        }
        if (!TextUtils.isEmpty(desc)) {
            params.put("desc", desc);
        }
        if (!TextUtils.isEmpty(city)) {
            params.put("city", city);
        }
        if (!TextUtils.isEmpty(site)) {
            params.put("site", site);
        }
        // gps is sent only when both coordinates are present. Passing just one of them drops the
        // location from the request.
        if (lng != null && lat != null) {
            params.put("gps", lng + "," + lat);
        }
        if (userNum != null) {
            params.put("userNum", userNum);
        }
        if (giftId != null) {
            params.put("giftId", giftId);
        }
        if (isAnonymous != null) {
            params.put("isAnonymous", isAnonymous);
        }
        // As in create, an empty list is treated like null and the tags key is omitted.
        if (tags != null && tags.size() > 0) {
            params.put("tags", CommonUtils.toJsonArray(tags));
        }
        if (contactType != null) {
            params.put("contactType", contactType);
        }
        // Uses buildOptional with UpdateBean.class, so callers receive a Single<Optional> rather
        // than the bean itself.
        return HttpBuilder.newInstance()
                .url(PATH_UPDATE)
                .params(params)
                .buildOptional(UpdateBean.class);
    }
}
