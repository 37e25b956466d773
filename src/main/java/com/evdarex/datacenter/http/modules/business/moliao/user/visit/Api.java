/*
 * Wraps six visitor endpoints as static methods, each building a request through a fresh
 * HttpBuilder and returning an RxJava Single. info, list and newVisitors decode into bean types
 * with build, while resetNewVisitors, time and visit use buildOptional and give the caller an
 * Optional. list does more than the rest: after the page arrives it collects each visitor's user
 * object and passes them to UserInfoProxy in one batch, and emits the page only after that batch
 * completes. No state is kept between calls.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.visit;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans.ListBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans.NewVisitorsBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans.ResetNewVisitorsBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans.TimeBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans.VisitBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import app.media.result.Optional;

public class Api {

    private static final String PATH_INFO = "/api/user/visit/info";
    private static final String PATH_LIST = "/api/user/visit/list";
    private static final String PATH_NEW_VISITORS = "/api/user/visit/new_visitors";
    private static final String PATH_RESET_NEW_VISITORS = "/api/user/visit/reset_new_visitors";
    private static final String PATH_TIME = "/api/user/visit/time";
    private static final String PATH_VISIT = "/api/user/visit";

    /**
     * 个人-个人中心-访客信息
     */
    public static Single<InfoBean> info() {
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .build(InfoBean.class);
    }

    /**
     * 个人-个人中心-访客列表
     *
     * @param pageNo   页码
     * @param pageSize 每页记录数量
     */
    public static Single<ListBean> list(int pageNo, int pageSize) {
        // Both values are boxed Integers and are not validated. HashMap keeps no key order.
        final HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_LIST)
                .params(params)
                .build(ListBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(listBean -> {
                    // An empty page skips the proxy and is emitted unchanged. A null users array
                    // would throw here, and RxJava turns that into an error from the returned
                    // Single.
                    if (listBean.getUsers().length == 0) {
                        return Single.just(listBean);
                    }
                    // The list is presized to the page length and filled in page order, so a page
                    // of 3 visitors gives 3 user entries.
                    final List userInfoList = new ArrayList<>(listBean.getUsers().length);
                    for (ListBean.UserBean bean : listBean.getUsers()) {
                        userInfoList.add(bean.getUser());
                    }
                    // map discards whatever addOrUpdateList emits and re-emits listBean, so the
                    // caller gets the server page only after the cache update succeeds. If that
                    // update fails, the whole Single fails.
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(userInfoList)
                            .map(temp -> listBean);
                });
    }

    /**
     * 个人-个人中心-最新访客信息
     */
    public static Single<NewVisitorsBean> newVisitors() {
        // Sends "{}" as a JSON body, the text of an empty JSONObject, rather than a params map.
        return HttpBuilder.newInstance()
                .url(PATH_NEW_VISITORS)
                .jsonParams(new JSONObject().toString())
                .build(NewVisitorsBean.class);
    }

    /**
     * 个人-个人中心-重置最新访客信息
     */
    public static Single<Optional> resetNewVisitors() {
        // Same empty JSON body as newVisitors, but the response is wrapped as an Optional instead
        // of being decoded into a bean for the caller.
        return HttpBuilder.newInstance()
                .url(PATH_RESET_NEW_VISITORS)
                .jsonParams(new JSONObject().toString())
                .buildOptional(ResetNewVisitorsBean.class);
    }

    /**
     * 个人-个人中心-访客时长
     *
     * @param userId 访问的用户ID
     * @param time   时长
     */
    public static Single<Optional> time(long userId, long time) {
        // Both values are sent as boxed Longs exactly as given, with no unit conversion of time.
        final HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("time", time);
        return HttpBuilder.newInstance()
                .url(PATH_TIME)
                .params(params)
                .buildOptional(TimeBean.class);
    }

    /**
     * 个人-个人中心-到访用户
     *
     * @param userId 用户ID
     */
    public static Single<Optional> visit(long userId) {
        // Only the visited user's id is sent, and the caller receives an Optional.
        final HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_VISIT)
                .params(params)
                .buildOptional(VisitBean.class);
    }
}
