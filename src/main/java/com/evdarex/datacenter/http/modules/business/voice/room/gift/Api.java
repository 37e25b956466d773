/*
 * Exposes the voice-room gift endpoints as RxJava Singles. Each method fills a params map, builds
 * a new HttpBuilder request on its path constant and parses the reply into the matching bean.
 * giftBag and giftShop take the same five arguments and differ only in path and result type, and
 * giftStat is a plain lookup. giftLogs, giftLotteryLogs and giftRecvMaxValue chain a flatMap that
 * gathers the TUser objects embedded in the reply and passes them to
 * UserInfoProxy.addOrUpdateList. Only then do they emit the unchanged bean, so an error in that
 * call fails the whole request.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.gift;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftBagBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftLogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftLotteryLogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftRecvMaxValueBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftShopBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftStatBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Api
{
    private static final String PATH_GIFT_BAG = "/api/voiceroom/gift/bag";
    private static final String PATH_GIFT_LOGS = "/api/voiceroom/gift/logs";
    private static final String PATH_GIFT_RECV_MAX_VALUE = "/api/voiceroom/gift/recv_max_value";
    private static final String PATH_GIFT_SHOP = "/api/voiceroom/gift/shop";
    private static final String PATH_GIFT_LOTTERY_LOGS = "/api/voiceroom/gift/lottery/logs";
    private static final String PATH_GIFT_STAT = "/api/voiceroom/gift/stat";

    /**
     * These are the values meant for the timeType argument of giftLotteryLogs, which sends it
     * unchanged under the key timeType.
     */
    public static final int TIME_TYPE_TODAY = 0;
    public static final int TIME_TYPE_YESTERDAY = 1;

    /**
     * Marks int parameters that hold a TIME_TYPE_ value. With SOURCE retention and no members, it
     * is dropped at compile time and does nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TimeType
    {
    }

    public static Single<GiftBagBean> giftBag(long roomId, long giftId, int num, List<Long> userIds, boolean allMic)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("giftId", giftId);
        params.put("num", num);
        // userIds goes in as one List value next to allMic, and both keys are always sent whatever
        // the other holds; giftShop builds exactly the same map.
        params.put("userIds", userIds);
        params.put("allMic", allMic);
        return HttpBuilder.newInstance()
                .url(PATH_GIFT_BAG)
                .params(params)
                .build(GiftBagBean.class);
    }

    public static Single<GiftLogsBean> giftLogs(long roomId, Long lastId, int pageSize)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        if (lastId != null)
        {
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_GIFT_LOGS)
                .params(params)
                .build(GiftLogsBean.class)
                .flatMap(bean -> {
                    // For an empty page, the bean is emitted without calling the proxy.
                    if (bean.getLogs().length == 0)
                    {
                        return Single.just(bean);
                    }
                    // The sender and receiver of every entry go into one map keyed by user id, so
                    // each user is sent once. For example, entries A to B and B to C give three
                    // users A, B and C. A repeated id keeps the TUser seen last.
                    Map<Long, TUser> userInfoMap = new HashMap<>();
                    for (GiftLogsBean.LogBean log : bean.getLogs())
                    {
                        TUser senderUserInfo = log.getSenderInfo();
                        userInfoMap.put(senderUserInfo.getUserId(), senderUserInfo);

                        TUser receiverUserInfo = log.getReceiverInfo();
                        userInfoMap.put(receiverUserInfo.getUserId(), receiverUserInfo);
                    }
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(new ArrayList<>(userInfoMap.values()))
                            .map(list -> bean);
                });
    }

    public static Single<GiftLotteryLogsBean> giftLotteryLogs(long roomId, int level, @TimeType int timeType, Long lastId, int pageSize)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("level", level);
        params.put("timeType", timeType);
        // lastId is optional: null leaves the key out, while level, timeType and pageSize are
        // always sent.
        if (lastId != null)
        {
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_GIFT_LOTTERY_LOGS)
                .params(params)
                .build(GiftLotteryLogsBean.class)
                .flatMap(bean -> {
                    if (bean.getLogs().length == 0)
                    {
                        return Single.just(bean);
                    }
                    Map<Long, TUser> userInfoMap = new HashMap<>();
                    for (GiftLotteryLogsBean.LogBean log : bean.getLogs())
                    {
                        // Only one user per entry is collected here, read through getUserInfo,
                        // unlike giftLogs which collects two.
                        TUser userInfo = log.getUserInfo();
                        userInfoMap.put(userInfo.getUserId(), userInfo);
                    }
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(new ArrayList<>(userInfoMap.values()))
                            .map(list -> bean);
                });
    }

    public static Single<GiftRecvMaxValueBean> giftRecvMaxValue(long roomId, long userId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_GIFT_RECV_MAX_VALUE)
                .params(params)
                .build(GiftRecvMaxValueBean.class)
                .flatMap(bean -> {
                    // Unlike the log methods there is no empty check. The reply's single sender is
                    // always wrapped in a one-element list and passed to the proxy before the bean
                    // is emitted.
                    TUser senderUserInfo = bean.getSender();
                    return UserInfoProxy.getInstance().addOrUpdateList(Collections.singletonList(senderUserInfo))
                            .map(list -> bean);
                });
    }

    public static Single<GiftShopBean> giftShop(long roomId, long giftId, int num, List<Long> userIds, boolean allMic)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("giftId", giftId);
        params.put("num", num);
        params.put("userIds", userIds);
        params.put("allMic", allMic);
        return HttpBuilder.newInstance()
                .url(PATH_GIFT_SHOP)
                .params(params)
                .build(GiftShopBean.class);
    }

    public static Single<GiftStatBean> giftStat(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_GIFT_STAT)
                .params(params)
                .build(GiftStatBean.class);
    }
}
