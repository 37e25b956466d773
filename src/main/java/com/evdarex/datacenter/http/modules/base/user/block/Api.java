/*
 * Wraps four user endpoints as static calls: adding a target user to the block list, removing one
 * from it, and reading and setting a YingSheng status between two users. Each call puts its
 * arguments into a fresh HashMap, passes the path and map to HttpBuilder, and returns the Single
 * built for Object.class. The response therefore comes back untyped. No state is shared between
 * calls besides the path constants.
 */
package com.evdarex.datacenter.http.modules.base.user.block;

import com.evdarex.datacenter.http.HttpBuilder;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

public class Api {
    private static final String ADD_BLOCK = "/api/user/block/add";
    private static final String RM_BLOCK = "/api/user/block/remove";
    private static final String USER_YING_SHENG_STATUS = "/api/online/isYinShen";
    private static final String USER_YING_SHENG_SET = "/api/online/edit";

    public static Single<Object> addToBlock(Long targetUserId) {
        Map<String, Object> params = new HashMap<>();
        // The ID is stored as given, and a null becomes a null map value, since HashMap accepts
        // null values.
        params.put("targetUserId", targetUserId);
        return HttpBuilder.newInstance()
                .url(ADD_BLOCK)
                .params(params)
                .build(Object.class);
    }

    public static Single<Object> getYingsheng(Long userId, Long himUserId) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("himUserId", himUserId);
        return HttpBuilder.newInstance()
                .url(USER_YING_SHENG_STATUS)
                .params(params)
                .build(Object.class);
    }

    public static Single<Object> rmFromBlock(Long targetUserId) {
        Map<String, Object> params = new HashMap<>();
        params.put("targetUserId", targetUserId);
        return HttpBuilder.newInstance()
                .url(RM_BLOCK)
                .params(params)
                .build(Object.class);
    }

    /**
     * type is autoboxed to Integer when put into the map, and it is not checked against any set of
     * values here.
     */
    public static Single<Object> setYingsheng(Long userId, Long himUserId, int type) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("himUserId", himUserId);
        params.put("type", type);
        return HttpBuilder.newInstance()
                .url(USER_YING_SHENG_SET)
                .params(params)
                .build(Object.class);
    }
}
