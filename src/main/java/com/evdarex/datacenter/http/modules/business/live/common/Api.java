/*
 * Builds one RxJava Single per live-room endpoint. Each static method packs its arguments into a
 * fresh HashMap, creates a new HttpBuilder, sets one of the fixed paths and the map, then calls
 * build with the response bean class. The two reward calls use buildOptional instead, so callers
 * get a Single of Optional rather than the bean. No state is kept between calls. Paging comes in
 * two shapes: pageNo and pageSize, or an optional lastId cursor with pageSize.
 */
package com.evdarex.datacenter.http.modules.business.live.common;

import android.text.TextUtils;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.live.common.beans.BagRewardBean;
import com.evdarex.datacenter.http.modules.business.live.common.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.live.common.beans.FansBean;
import com.evdarex.datacenter.http.modules.business.live.common.beans.FocusesBean;
import com.evdarex.datacenter.http.modules.business.live.common.beans.GoodsRewardBean;
import com.evdarex.datacenter.http.modules.business.live.common.beans.IsAnchorBean;
import com.evdarex.datacenter.http.modules.business.live.common.beans.ListBean;
import com.evdarex.datacenter.http.modules.business.live.common.beans.RefreshMqttTokenBean;
import com.evdarex.datacenter.http.modules.business.live.common.beans.RewardsBean;
import com.evdarex.datacenter.http.modules.business.live.common.beans.SearchAnchorBean;
import com.evdarex.datacenter.http.modules.business.live.common.beans.TotalRewardsBean;
import com.evdarex.datacenter.http.modules.business.live.common.beans.UserDetailBean;
import com.evdarex.datacenter.http.modules.business.live.common.beans.WatchersBean;
import com.evdarex.datacenter.http.modules.business.live.common.beans.config.ConfigBean;

import io.reactivex.Single;

import java.util.HashMap;

import app.media.result.Optional;

/**
 * Every member is static and there are no instance fields, so calls are independent and can run in
 * any order.
 */
public final class Api
{
    /**
     * Each path is handed as-is to HttpBuilder.url; the map keys put beside it in each method must
     * match the names that endpoint reads.
     */
    private static final String PATH_BAG_REWARD = "/api/live/bagReward";
    private static final String PATH_CONFIG = "/api/live/config";
    private static final String PATH_DETAIL = "/api/live/detail";
    private static final String PATH_FANS = "/api/live/fans";
    private static final String PATH_FOCUSES = "/api/live/focuses";
    private static final String PATH_GOODS_REWARD = "/api/live/goodsReward";
    private static final String PATH_IS_ANCHOR = "/api/live/isAnchor";
    private static final String PATH_LIST = "/api/live/list";
    private static final String PATH_REFRESH_MQTT_TOKEN = "/api/live/refreshMqttToken";
    private static final String PATH_REWARDS = "/api/live/rewards";
    private static final String PATH_SEARCH_ANCHOR = "/api/live/searchAnchor";
    private static final String PATH_TOTAL_REWARDS = "/api/live/totalRewards";
    private static final String PATH_USER_DETAIL = "/api/live/userDetail";
    private static final String PATH_WATCHERS = "/api/live/watchers";

    /**
     * 背包礼物打赏
     *
     * @param roomId     房间ID
     * @param giftBagId  背包礼物ID
     * @param num        赠送数量
     * @param isComboHit 是否连打
     */
    public static Single<Optional> bagReward(String roomId, long giftBagId, final int num, final boolean isComboHit)
    {
        HashMap<String, Object> map = new HashMap<>();
        map.put("roomId", roomId);
        // The bag item id goes out under the key "giftId", not "giftBagId"; changing the key
        // changes the request the server sees.
        map.put("giftId", giftBagId);
        // num and isComboHit are boxed into Integer and Boolean because the map holds Object
        // values.
        map.put("num", num);
        map.put("isComboHit", isComboHit);
        // buildOptional takes BagRewardBean.class but the method's type is Single<Optional>, so
        // callers never see a BagRewardBean directly.
        return HttpBuilder.newInstance()
                .url(PATH_BAG_REWARD)
                .params(map)
                .buildOptional(BagRewardBean.class);
    }

    /**
     * 直播间配置
     */
    public static Single<ConfigBean> config()
    {
        // No params call is made, so this request carries no parameter map.
        return HttpBuilder.newInstance()
                .url(PATH_CONFIG)
                .build(ConfigBean.class);
    }

    /**
     * 直播间详情
     *
     * @param roomId  房间ID
     * @param guestId 主播ID, 为空时不传
     */
    public static Single<DetailBean> detail(String roomId, String guestId)
    {
        HashMap<String, Object> map = new HashMap<>();
        map.put("roomId", roomId);
        // TextUtils.isEmpty is true for both null and "", so detail("r1", "") and detail("r1",
        // null) both send only roomId.
        if (!TextUtils.isEmpty(guestId))
            map.put("guestId", guestId);
        return HttpBuilder.newInstance()
                .url(PATH_DETAIL)
                .params(map)
                .build(DetailBean.class);
    }

    /**
     * 粉丝
     *
     * @param lastId   上一页最后一条的id, 可为null
     * @param pageSize 分页大小
     */
    public static Single<FansBean> fans(Long lastId, int pageSize)
    {
        HashMap<String, Object> map = new HashMap<>();
        // lastId is a boxed Long so it can be null; fans(null, 20) sends only pageSize=20, while
        // fans(57L, 20) also sends lastId=57.
        if (lastId != null)
            map.put("lastId", lastId);
        map.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_FANS)
                .params(map)
                .build(FansBean.class);
    }

    /**
     * 我关注的主播
     *
     * @param lastId   上一页最后一条的id, 可为null
     * @param pageSize 分页大小
     */
    public static Single<FocusesBean> focuses(Long lastId, int pageSize)
    {
        HashMap<String, Object> map = new HashMap<>();
        // Same cursor scheme as fans: the lastId key is left out when null, and pageSize is always
        // sent.
        if (lastId != null)
            map.put("lastId", lastId);
        map.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_FOCUSES)
                .params(map)
                .build(FocusesBean.class);
    }

    /**
     * 商品打赏
     *
     * @param roomId     房间ID
     * @param goodsId    商品ID
     * @param num        赠送数量
     * @param isComboHit 是否连打
     */
    public static Single<Optional> goodsReward(String roomId, long goodsId, final int num, final boolean isComboHit)
    {
        HashMap<String, Object> map = new HashMap<>();
        map.put("roomId", roomId);
        // Unlike bagReward, the id is sent under its own name, "goodsId".
        map.put("goodsId", goodsId);
        map.put("num", num);
        map.put("isComboHit", isComboHit);
        // As with bagReward, the GoodsRewardBean class goes to buildOptional and the caller gets
        // only Single<Optional>.
        return HttpBuilder.newInstance()
                .url(PATH_GOODS_REWARD)
                .params(map)
                .buildOptional(GoodsRewardBean.class);
    }

    /**
     * 判断是否是主播
     */
    public static Single<IsAnchorBean> isAnchor()
    {
        // No parameters: the request is made with the path alone.
        return HttpBuilder.newInstance()
                .url(PATH_IS_ANCHOR)
                .build(IsAnchorBean.class);
    }

    /**
     * 直播列表
     *
     * @param pageNo   分页页码
     * @param pageSize 分页大小
     */
    public static Single<ListBean> list(int pageNo, int pageSize)
    {
        // Page values are passed through unchecked, so zero or negative numbers reach the request
        // as given.
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_LIST)
                .params(map)
                .build(ListBean.class);
    }


    /**
     * 刷新mqtt连接token
     *
     * @param roomId:房间id
     * @param clientId:设备id
     * @param topic:订阅的topic
     **/
    public static Single<RefreshMqttTokenBean> refreshMqttToken(String roomId, String clientId, String topic)
    {
        // All three values are put even when null; a HashMap accepts null values, so a null roomId
        // still leaves a "roomId" key.
        HashMap<String, Object> map = new HashMap<>();
        map.put("roomId", roomId);
        map.put("clientId", clientId);
        map.put("topic", topic);
        return HttpBuilder.newInstance()
                .url(PATH_REFRESH_MQTT_TOKEN)
                .params(map)
                .build(RefreshMqttTokenBean.class);
    }

    /**
     * 最近打赏
     *
     * @param roomId   房间ID
     * @param pageNo   分页页码
     * @param pageSize 分页大小
     */
    public static Single<RewardsBean> rewards(String roomId, int pageNo, int pageSize)
    {
        // Uses page numbers, not the lastId cursor of fans and focuses; roomId is not checked for
        // null or empty.
        HashMap<String, Object> map = new HashMap<>();
        map.put("roomId", roomId);
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_REWARDS)
                .params(map)
                .build(RewardsBean.class);
    }

    /**
     * 直播间搜索主播
     *
     * @param nickname 主播昵称
     * @param pageNo   分页页码
     * @param pageSize 每页数目
     */
    public static Single<SearchAnchorBean> searchAnchor(String nickname, int pageNo, int pageSize)
    {
        HashMap<String, Object> map = new HashMap<>();
        // nickname is put even when null or empty, unlike guestId in detail, which is dropped when
        // empty.
        map.put("nickname", nickname);
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_SEARCH_ANCHOR)
                .params(map)
                .build(SearchAnchorBean.class);
    }

    /**
     * 贡献排行榜
     *
     * @param pageNo 分页页码
     * @param pageSize 分页大小
     * @param roomId 房间Id
     */
    public static Single<TotalRewardsBean> totalRewards(final int pageNo, final int pageSize, final String roomId)
    {
        // The parameter order here is pageNo, pageSize, roomId, while rewards and watchers take
        // roomId first; callers must follow each signature.
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        map.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_TOTAL_REWARDS)
                .params(map)
                .build(TotalRewardsBean.class);
    }

    /**
     * 用户详情
     */
    public static Single<UserDetailBean> userDetail(long userId)
    {
        HashMap<String, Object> map = new HashMap<>();
        // userId is a primitive long, so this key is always present.
        map.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_USER_DETAIL)
                .params(map)
                .build(UserDetailBean.class);
    }


    /**
     * 在线观众
     *
     * @param roomId:房间ID
     * @param pageNo:分页页码
     * @param pageSize:分页大小
     **/
    public static Single<WatchersBean> watchers(String roomId, int pageNo, int pageSize)
    {
        // Same map shape as rewards: roomId plus page number and page size, each put without
        // checks.
        HashMap<String, Object> map = new HashMap<>();
        map.put("roomId", roomId);
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_WATCHERS)
                .params(map)
                .build(WatchersBean.class);
    }
}
