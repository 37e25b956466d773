/*
 * Issues user-info requests for lists of user ids, and edits to extended info and tags, each
 * through a fresh HttpBuilder with a fixed path. The extended-info query also turns every returned
 * user into an extend-info record. It writes that batch to UserExtendInfoProxy before passing the
 * original response on, so subscribers get the result only after the cache write ends. The two
 * modify calls return Optional singles built from their bean classes.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans.ExtendBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans.ExtendModifyBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans.ExtendModifyTagBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans.IntimacyBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans.TypeBean;
import com.evdarex.datacenter.proxy.UserExtendInfoProxy;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import app.media.result.Optional;

/**
 * 客户端用户相关接口
 */
public class Api {
    private static final String PATH_EXTEND = "/api/user/info/extend";
    private static final String PATH_INTIMACY = "/api/user/info/intimacy";
    private static final String PATH_TYPE = "/api/user/info/type";
    private static final String PATH_EXTEND_MODIFY = "/api/user/info/extend/modify";
    private static final String PATH_EXTEND_MODIFY_TAG = "/api/user/info/extend/modify_tag";

    /**
     * 请求用户扩展信息
     */
    public static Single<ExtendBean> extend(List<Long> userIds) {
        Map<String, Object> params = new HashMap<>();
        // The whole list goes in as one value under userIds; how it is encoded is up to
        // HttpBuilder.
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_EXTEND)
                .params(params)
                .build(ExtendBean.class)
                .flatMap(result -> {
                    // An empty users array skips the cache write and returns the response at once.
                    if (result.getUsers().length == 0) {
                        return Single.just(result);
                    }
                    // Raw List, so the converted entries pass to addOrUpdateList without a generic
                    // type check.
                    List infos = new ArrayList<>();
                    // Converts the users in response order; the value the cache call emits is then
                    // replaced by the original response.
                    for (ExtendBean.UserBean user : result.getUsers()) {
                        infos.add(user.toExtendInfo());
                    }
                    // 缓存失败时仍返回请求结果
                    return UserExtendInfoProxy.getInstance()
                            .addOrUpdateList(infos)
                            .onErrorReturn(ex -> true)
                            .map(ignored -> result);
                });
    }

    /**
     * 获取亲密度
     */
    public static Single<IntimacyBean> intimacy(List<Long> userIds) {
        Map<String, Object> params = new HashMap<>();
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_INTIMACY)
                .params(params)
                .build(IntimacyBean.class);
    }

    /**
     * 获取用户类型
     */
    public static Single<TypeBean> type(List<Long> userIds) {
        Map<String, Object> params = new HashMap<>();
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_TYPE)
                .params(params)
                .build(TypeBean.class);
    }

    /**
     * 修改用户的扩展信息
     */
    public static Single<Optional> extendModify(String hometown, List<Long> dicIds) {
        Map<String, Object> params = new HashMap<>();
        // Null arguments are left out, so a caller can change only hometown or only dicIds; an
        // empty dicIds list is still sent.
        if (hometown != null) {
            params.put("hometown", hometown);
        }
        if (dicIds != null) {
            params.put("dicIds", dicIds);
        }
        return HttpBuilder.newInstance()
                .url(PATH_EXTEND_MODIFY)
                .params(params)
                .buildOptional(ExtendModifyBean.class);
    }

    /**
     * 修改用户的标签信息
     */
    public static Single<Optional> extendModifyTag(List<String> tags) {
        // tags must not be null, since the loop below throws on a null list; an empty list sends
        // "[]".
        JSONArray listParams = new JSONArray();
        for(String str : tags) {
            listParams.put(str);
        }
        // The body is a bare JSON array of strings, such as ["a","b"], not an object with a key.
        return HttpBuilder.newInstance()
                .url(PATH_EXTEND_MODIFY_TAG)
                .jsonParams(listParams.toString())
                .buildOptional(ExtendModifyTagBean.class);
    }
}
