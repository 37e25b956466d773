/*
 * Static calls that map between user ids and chat-side ids and fetch chat login info, each
 * building a fresh HttpBuilder request to a fixed path and returning a Single of its bean type.
 */
package com.evdarex.datacenter.http.modules.business.im.iminfo;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.im.iminfo.beans.ChatIdsBean;
import com.evdarex.datacenter.http.modules.business.im.iminfo.beans.LoginInfoBean;
import com.evdarex.datacenter.http.modules.business.im.iminfo.beans.UserIdsBean;

import app.util2.CommonUtils;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Api{
    private static final String PATH_CHAT_IDS = "/api/chat/chatIds";
    private static final String PATH_LOGIN_INFO = "/api/chat/loginInfo";
    private static final String PATH_USER_IDS = "/api/chat/userIds";

    public static Single<ChatIdsBean> chatIds(List<Long> userIds) {
        Map<String, Object> params = new HashMap<>();
        // The List is placed in the params as is, unlike userIds below, which converts its list
        // first.
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_CHAT_IDS)
                .params(params)
                .build(ChatIdsBean.class);
    }

    /**
     * Sends no params, only the path.
     */
    public static Single<LoginInfoBean> loginInfo() {
        return HttpBuilder.newInstance()
                .url(PATH_LOGIN_INFO)
                .build(LoginInfoBean.class);
    }

    public static Single<UserIdsBean> userIds(List<String> imIds) {
        Map<String, Object> params = new HashMap<>();
        // imIds goes through CommonUtils.toJsonArray before being stored, so this request carries
        // that converted array rather than the raw List.
        params.put("imIds", CommonUtils.toJsonArray(imIds));
        return HttpBuilder.newInstance()
                .url(PATH_USER_IDS)
                .params(params)
                .build(UserIdsBean.class);
    }
}
