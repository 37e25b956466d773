/*
 * Exposes the club dare requests as static methods. Each one fills a HashMap of parameters, hands
 * it to a fresh HttpBuilder with one path constant, and returns an RxJava Single. Calls ending in
 * buildOptional give the caller an Optional, while taskInfo, taskUndone and templates use build
 * and give their response bean. Nothing is shared between calls, so their order is left to the
 * caller. Long ids are boxed to Long and int values to Integer as they enter the map.
 */
package com.evdarex.datacenter.http.modules.business.voice.im.adventure;

import android.text.TextUtils;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.PlayBean;
import com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.TaskInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.TaskSubmitBean;
import com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.TaskUndoneBean;
import com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.TaskUsersBean;
import com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.TemplatesBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

import app.media.result.Optional;

import app.util2.CommonUtils;

public class Api
{
    private static final String PATH_PLAY = "/api/chat/club/dare/play";
    private static final String PATH_TASK_INFO = "/api/chat/club/dare/task/info";
    private static final String PATH_TASK_SUBMIT = "/api/chat/club/dare/task/submit";
    private static final String PATH_TASK_UNDONE = "/api/chat/club/dare/task/undone";
    private static final String PATH_TASK_USERS = "/api/chat/club/dare/task/users";
    private static final String PATH_TEMPLATES = "/api/chat/club/dare/templates";

    /**
     * Every argument goes into the map unconditionally, including a null taskContent, which
     * HashMap accepts. Unlike taskSubmit, no value is filtered out here.
     */
    public static Single<Optional> play(long groupId, int giftNum, int packetNum, int punishNum, int taskType, String taskContent, int gameType)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("giftNum", giftNum);
        params.put("packetNum", packetNum);
        params.put("punishNum", punishNum);
        params.put("taskType", taskType);
        params.put("taskContent", taskContent);
        params.put("gameType", gameType);
        return HttpBuilder.newInstance()
                .url(PATH_PLAY)
                .params(params)
                .buildOptional(PlayBean.class);

    }

    public static Single<TaskInfoBean> taskInfo(long packetId)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("packetId", packetId);
        return HttpBuilder.newInstance()
                .url(PATH_TASK_INFO)
                .params(params)
                .build(TaskInfoBean.class);

    }

    public static Single<Optional> taskSubmit(long dareId, String desc, List<String> urls)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("dareId", dareId);
        // desc is left out entirely when null or empty, so the server sees no desc key rather than
        // a blank one. For example, taskSubmit(7, "", [a, b]) sends only dareId 7 and urls.
        if (!TextUtils.isEmpty(desc))
        {
            params.put("desc", desc);
        }
        // The url list is converted by CommonUtils.toJsonArray before being stored, rather than
        // put in as the list object.
        params.put("urls", CommonUtils.toJsonArray(urls));
        return HttpBuilder.newInstance()
                .url(PATH_TASK_SUBMIT)
                .params(params)
                .buildOptional(TaskSubmitBean.class);

    }

    /**
     * Takes a groupId, whereas taskInfo and taskUsers key on a packetId.
     */
    public static Single<TaskUndoneBean> taskUndone(long groupId)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        return HttpBuilder.newInstance()
                .url(PATH_TASK_UNDONE)
                .params(params)
                .build(TaskUndoneBean.class);

    }

    /**
     * Uses the same packetId key as taskInfo, but ends in buildOptional, so the caller gets an
     * Optional rather than a TaskUsersBean.
     */
    public static Single<Optional> taskUsers(long packetId)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("packetId", packetId);
        return HttpBuilder.newInstance()
                .url(PATH_TASK_USERS)
                .params(params)
                .buildOptional(TaskUsersBean.class);

    }

    /**
     * The gameType filter is always sent. The answer arrives as a TemplatesBean holding an array
     * of type and content pairs.
     */
    public static Single<TemplatesBean> templates(int gameType)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("gameType", gameType);
        return HttpBuilder.newInstance()
                .url(PATH_TEMPLATES)
                .params(params)
                .build(TemplatesBean.class);

    }
}
