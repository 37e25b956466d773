/*
 * Builds request bodies for the world-channel endpoints and hands them to HttpBuilder, returning
 * RxJava Singles that the caller subscribes to. Each method packs its arguments into a JSONObject,
 * posts it as a JSON body to a fixed path, and names the bean class the response is parsed into.
 * bagGift, gift and join return an Optional wrapper through buildOptional, while message history
 * and user lists are parsed straight into their beans through build. A JSONException while packing
 * comes back as a failed Single instead of being thrown from the call.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.world;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.im.world.beans.BagGiftBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.world.beans.GiftBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.world.beans.JoinBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.world.beans.MessageHistoryBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.world.beans.UsersBean;

import io.reactivex.Single;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.media.result.Optional;

public class Api {
    /**
     * Paths are relative; HttpBuilder.url receives them as they are.
     */
    private static final String PATH_BAG_GIFT = "/api/world_channel/bag_gift";
    private static final String PATH_GIFT = "/api/world_channel/gift";
    private static final String PATH_JOIN = "/api/world_channel/join";
    private static final String PATH_MESSAGE_HISTORY = "/api/world_channel/message_history";
    private static final String PATH_USERS = "/api/world_channel/users";

    /**
     * 背包中的礼物
     *
     * @param userIds 目标用户ID列表
     * @param giftId  礼物ID
     * @param giftNum 礼物数量
     */
    public static Single<Optional> bagGift(List<Long> userIds, long giftId, long giftNum) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray json_userIds = new JSONArray();
            // Each ID is copied into the JSON array in list order, so duplicates are sent as
            // given, and an empty list yields an empty array.
            for (Long temp : userIds) {
                json_userIds.put(temp);
            }
            jsonObject.put("userIds", json_userIds);
            jsonObject.put("giftId", giftId);
            jsonObject.put("giftNum", giftNum);
        } catch (JSONException e) {
            // Returning Single.error means the caller sees the failure in onError, not as an
            // exception from bagGift itself.
            return Single.error(e);
        }
        // The body shape is the same as in gift, and only the path and response bean differ;
        // userIds [5, 9], giftId 3 and giftNum 2 produce a body holding userIds [5,9], giftId 3
        // and giftNum 2.
        return HttpBuilder.newInstance()
                .url(PATH_BAG_GIFT)
                .jsonParams(jsonObject.toString())
                .buildOptional(BagGiftBean.class);
    }

    /**
     * 送礼
     *
     * @param userIds 目标用户ID列表
     * @param giftId  礼物ID
     * @param giftNum 礼物数量
     */
    public static Single<Optional> gift(List<Long> userIds, long giftId, long giftNum) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray json_userIds = new JSONArray();
            for (Long temp : userIds) {
                json_userIds.put(temp);
            }
            jsonObject.put("userIds", json_userIds);
            jsonObject.put("giftId", giftId);
            jsonObject.put("giftNum", giftNum);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_GIFT)
                .jsonParams(jsonObject.toString())
                .buildOptional(GiftBean.class);
    }

    /**
     * 进入世界频道
     */
    public static Single<Optional> join() {
        JSONObject jsonObject = new JSONObject();
        // join sends an empty JSON object, {}, as its body.
        return HttpBuilder.newInstance()
                .url(PATH_JOIN)
                .jsonParams(jsonObject.toString())
                .buildOptional(JoinBean.class);
    }

    /**
     * 历史消息列表
     *
     * @param lastId   分页上一页最后一条数据的主键id
     * @param pageSize 每页数据条数
     */
    public static Single<MessageHistoryBean> messageHistory(Long lastId, int pageSize) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null lastId leaves the key out of the body entirely rather than sending a null
            // value; later pages pass the id of the last message of the previous page.
            if (lastId != null) {
                jsonObject.put("lastId", lastId);
            }
            jsonObject.put("pageSize", pageSize);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_MESSAGE_HISTORY)
                .jsonParams(jsonObject.toString())
                .build(MessageHistoryBean.class);
    }

    /**
     * 某个性别的用户列表
     *
     * @param gender   性别
     * @param pageNo   分页：页码
     * @param pageSize 分页：每页条数
     */
    public static Single<UsersBean> users(int gender, int pageNo, int pageSize) {
        // gender, pageNo and pageSize are sent as given with no range checks; this call pages by
        // page number, unlike messageHistory, which pages by lastId.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gender", gender);
            jsonObject.put("pageNo", pageNo);
            jsonObject.put("pageSize", pageSize);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_USERS)
                .jsonParams(jsonObject.toString())
                .build(UsersBean.class);
    }
}
