/*
 * Checks and actions for group chat messages: whether sending or revoking is allowed in a group,
 * and revoking given messages. Each method puts its arguments into a new map, sends it to a fixed
 * path through a fresh HttpBuilder, and returns a Single. recall emits an Optional, and the other
 * two emit parsed beans.
 */
package com.evdarex.datacenter.http.modules.business.im.groupchat;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.im.groupchat.beans.CanRevokeBean;
import com.evdarex.datacenter.http.modules.business.im.groupchat.beans.CanTalkBean;
import com.evdarex.datacenter.http.modules.business.im.groupchat.beans.RecallBean;

import app.media.result.Optional;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

/**
 * 群聊
 */
public final class Api {
    private static final String PATH_CAN_TALK = "/api/chat/group/canTalk";
    private static final String PATH_CAN_REVOKE = "/api/chat/group/canRevoke";
    private static final String PATH_RECALL = "/api/chat/group/recall";

    /**
     * 消息撤回
     */
    public static Single<Optional> recall(long groupId, List<String> msgIds) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        // All message ids for the group go in one request as a single list value; the group id is
        // a primitive long, so it is always present.
        params.put("msgIds", msgIds);
        return HttpBuilder.newInstance()
                .url(PATH_RECALL)
                .params(params)
                .buildOptional(RecallBean.class);
    }

    /**
     * 是否可以撤回
     */
    public static Single<CanRevokeBean> canRevoke(Long groupId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        return HttpBuilder.newInstance()
                .url(PATH_CAN_REVOKE)
                .params(params)
                .build(CanRevokeBean.class);
    }

    /**
     * 是否可以发消息
     */
    public static Single<CanTalkBean> canTalk(Long groupId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        return HttpBuilder.newInstance()
                .url(PATH_CAN_TALK)
                .params(params)
                .build(CanTalkBean.class);
    }
}
