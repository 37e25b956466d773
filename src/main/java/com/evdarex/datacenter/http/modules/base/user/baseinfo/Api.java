/*
 * Wraps the user-profile endpoints and keeps a local user store in step with some of them. The
 * profile lookups, by id or by name, parse the response and switch to the Android main thread.
 * They then write every user entry with code 0 into the store through UserInfoProxy before handing
 * the unchanged response on. Setting or deleting a remark first calls the server, then loads the
 * matching local user and rewrites its remark. Local store failures in these paths are swallowed,
 * so the caller sees only the server outcome, and the remaining requests have no local side
 * effect.
 */
package com.evdarex.datacenter.http.modules.base.user.baseinfo;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.baseinfo.beans.DeleteRemarkBean;
import com.evdarex.datacenter.http.modules.base.user.baseinfo.beans.DeviceInfo;
import com.evdarex.datacenter.http.modules.base.user.baseinfo.beans.SearchUsersBean;
import com.evdarex.datacenter.http.modules.base.user.baseinfo.beans.SetRemarkBean;
import com.evdarex.datacenter.http.modules.base.user.baseinfo.beans.UsersInfoBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import json.JsonUtils;
import app.media.result.Optional;

/**
 * 用户资料信息相关
 */
public final class Api {
    /**
     * 获取用户资料
     */
    private static final String PATH_USER_INFO = "/api/user/info/userInfo";
    /**
     * 获取用户资料by名字
     */
    private static final String PATH_USER_INFO_BY_NAME = "/api/user/info/userInfoByName";
    /**
     * 获取是否允许被邀请接单开关
     */
    private static final String PATH_GET_USER_INVITE_SWITCH = "/api/user/mine/invite/switch";
    /**
     * 上传设备号
     */
    private static final String PATH_UPD_USER_DEVICE = "/api/user/mine/device";
    /**
     * 判断当前设备号是否被允许注册
     */
    private static final String PATH_GET_USER_DEVICE = "/api/user/mine/device/white";
    /**
     * 更新用户状态
     */
    private static final String PATH_UOD_USER_STATE = "/api/user/mine/compensation";
    /**
     * 搜索用户
     */
    private static final String PATH_SEARCH_USERS = "/api/user/info/searchUsers";
    /**
     * 设置标注名
     */
    private static final String PATH_SET_REMARK = "/api/user/info/setRemark";
    /**
     * 删除标注名
     */
    private static final String PATH_DELETE_REMARK = "/api/user/info/deleteRemark";

    /**
     * 获取用户资料by名字
     */
    public static Single<UsersInfoBean> userInfoByNames(List<String> names) {
        final String path = PATH_USER_INFO_BY_NAME;

        HashMap<String, Object> params = new HashMap<>();
        // Names travel as one comma-joined string, so ["a", "b"] becomes "a,b" and an empty list
        // becomes "". String.join throws NullPointerException if the list itself is null.
        params.put("names", String.join(",", names));
        return HttpBuilder.newInstance().url(path)
                .params(params)
                .build(UsersInfoBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(usersInfoBean -> {
                    final List<TUser> needAddOrUpdateUserList = new ArrayList<>();
                    for (UsersInfoBean.UserInfoBean userInfoBean : usersInfoBean.getUsers()) {
                        // Only entries whose code is 0 are converted and saved; entries with any
                        // other code are skipped here but stay in the bean returned to the caller.
                        if (userInfoBean.getCode() == 0) {
                            needAddOrUpdateUserList.add(userInfoBean.toUser());
                        }
                    }

                    // With nothing to save, the bean is emitted directly and the store is not
                    // touched.
                    if (needAddOrUpdateUserList.size() == 0) {
                        return Single.just(usersInfoBean);
                    }

                    // onErrorReturn turns a failed save into true, and map discards the save
                    // result. A save failure therefore never fails the returned Single, and the
                    // caller receives the server bean either way.
                    return UserInfoProxy.getInstance().addOrUpdateList(needAddOrUpdateUserList)
                            .onErrorReturn(throwable -> true)
                            .map(insert -> usersInfoBean);
                });
    }


    /**
     * 搜索用户<br>
     * <br>
     * keyWord 关键字
     */
    public static Single<SearchUsersBean> searchUsers(String keyWord) {
        final String path = PATH_SEARCH_USERS;

        HashMap<String, Object> params = new HashMap<>();
        params.put("keyWord", keyWord);

        return HttpBuilder.newInstance().url(path)
                .params(params)
                .build(SearchUsersBean.class);
    }

    /**
     * 获取用户资料<br>
     * <br>
     * userIds 用户id数组
     */
    public static Single<UsersInfoBean> userInfo(List<Long> userIds) {
        final String path = PATH_USER_INFO;

        HashMap<String, Object> params = new HashMap<>();
        // Ids are sent as the list object itself, not joined into a string as userInfoByNames
        // does; the response handling that follows is the same.
        params.put("userIds", userIds);

        return HttpBuilder.newInstance().url(path)
                .params(params)
                .build(UsersInfoBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(usersInfoBean -> {
                    final List<TUser> needAddOrUpdateUserList = new ArrayList<>();
                    for (UsersInfoBean.UserInfoBean userInfoBean : usersInfoBean.getUsers()) {
                        if (userInfoBean.getCode() == 0) {
                            needAddOrUpdateUserList.add(userInfoBean.toUser());
                        }
                    }

                    if (needAddOrUpdateUserList.size() == 0) {
                        return Single.just(usersInfoBean);
                    }

                    return UserInfoProxy.getInstance().addOrUpdateList(needAddOrUpdateUserList)
                            .onErrorReturn(throwable -> true)
                            .map(insert -> usersInfoBean);
                });
    }

    /**
     * 获取是否允许被邀请接单开关
     */
    public static Single<HashMap> getInviteSwitch() {
        final String path = PATH_GET_USER_INVITE_SWITCH;

        HashMap<String, Object> params = new HashMap<>();

        // The response is parsed into a raw HashMap, so callers read the switch value by key
        // without a typed bean.
        return HttpBuilder.newInstance().url(path)
                .params(params)
                .build(HashMap.class)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 上传设备号<br>
     * DeviceInfo 设备信息
     */
    public static Single<Object> postMyDeviceInfo(DeviceInfo deviceInfo) {
        final String path = PATH_UPD_USER_DEVICE;
        // JsonUtils serializes the DeviceInfo object, which is sent as the request body rather
        // than as a parameter map. The Single is typed Object because no result fields are read
        // here.
        final String jsonParams = JsonUtils.toJson(deviceInfo);

        return HttpBuilder.newInstance().url(path)
                .jsonParams(jsonParams)
                .build(Object.class)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 判断当前设备号是否被允许注册<br>
     * <p>
     * androidId String 设备号
     */
    public static Single<HashMap> getMyDeviceInfo(String androidId) {
        final String path = PATH_GET_USER_DEVICE;

        HashMap<String, Object> params = new HashMap<>();
        // Only androidId is sent; the answer comes back as a raw HashMap, as in getInviteSwitch.
        params.put("androidId", androidId);

        return HttpBuilder.newInstance().url(path)
                .params(params)
                .build(HashMap.class)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 更新用户状态
     */
    public static Single<Object> updMyOnlineState() {
        final String path = PATH_UOD_USER_STATE;

        HashMap<String, Object> params = new HashMap<>();

        return HttpBuilder.newInstance().url(path)
                .params(params)
                .build(Object.class)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 设置标注名<br>
     * <p>
     * userId 用户id
     * remark 备注文字
     */
    public static Single<Optional> setRemark(long userId, String remark) {
        final String path = PATH_SET_REMARK;

        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("remark", remark);

        // buildOptional wraps the response in an Optional. The local user is loaded only after the
        // server call succeeds, so a server error leaves the store untouched.
        return HttpBuilder.newInstance().url(path)
                .params(params)
                .buildOptional(SetRemarkBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(setRemarkBeanOptional -> UserInfoProxy.getInstance().getByUserId(userId)
                        .onErrorReturn(throwable -> Optional.empty())
                        .flatMap(userOptional -> {
                            // A lookup error has already been mapped to an empty Optional, so both
                            // a missing user and a failed lookup end here and return the server
                            // result unchanged.
                            if (!userOptional.isPresent()) {
                                return Single.just(setRemarkBeanOptional);
                            }

                            // The Optional is raw, so its value must be cast back to TUser before
                            // the remark can be set.
                            TUser user = (TUser) userOptional.get();
                            user.setRemark(remark);
                            // Saving the single user goes through the same list method as the
                            // profile lookups, and its failure is also swallowed.
                            return UserInfoProxy.getInstance().addOrUpdateList(Collections.singletonList(user))
                                    .onErrorReturn(throwable -> true)
                                    .map(insert -> setRemarkBeanOptional);
                        })
                );
    }

    /**
     * 删除标注名<br>
     * <br>
     * userId 用户id
     */
    public static Single<Optional> deleteRemark(long userId) {
        final String path = PATH_DELETE_REMARK;

        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);

        // Same sequence as setRemark, but there is no observeOn here, so the local lookup and save
        // start on whichever thread the request emits on.
        return HttpBuilder.newInstance().url(path)
                .params(params)
                .buildOptional(DeleteRemarkBean.class)
                .flatMap(setRemarkBeanOptional -> UserInfoProxy.getInstance().getByUserId(userId)
                        .onErrorReturn(throwable -> Optional.empty())
                        .flatMap(userOptional -> {
                            if (!userOptional.isPresent()) {
                                return Single.just(setRemarkBeanOptional);
                            }

                            TUser user = (TUser) userOptional.get();
                            // Clearing uses null rather than an empty string, so the stored user
                            // ends up with no remark.
                            user.setRemark(null);
                            return UserInfoProxy.getInstance().addOrUpdateList(Collections.singletonList(user))
                                    .onErrorReturn(throwable -> true)
                                    .map(insert -> setRemarkBeanOptional);
                        })
                );
    }
}
