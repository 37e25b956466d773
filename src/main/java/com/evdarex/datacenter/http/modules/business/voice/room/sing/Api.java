/*
 * Wraps each endpoint of a sing-first room game as a static method that returns an RxJava Single.
 * Every method fills a fresh parameter map, usually the room ID plus one action value, and passes
 * it with its path constant to HttpBuilder. The action calls end in buildOptional with a bean
 * class and emit a raw Optional. detail, like, likeInfo and match end in build and emit the typed
 * bean itself. Only detail does more: once the response arrives, it stores every player's user
 * through UserInfoProxy before emitting the bean. Nothing here enforces an order between calls.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.sing;

import androidx.annotation.Nullable;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.CancelReadyBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.ChangeSeatBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.KickBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.LikeBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.LikeInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.MatchBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.ModifySeatsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.ReadyBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.ReqSingBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.SitDownBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.StandUpBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.SubmitResultBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.media.result.Optional;

public class Api {
    /**
     * All thirteen paths share one prefix and differ only in the last segment, so moving the game
     * to another route means changing every constant.
     */
    private static final String PATH_CANCEL_READY = "/api/voiceroom/sing_first/cancel_ready";
    private static final String PATH_CHANGE_SEAT = "/api/voiceroom/sing_first/change_seat";
    private static final String PATH_DETAIL = "/api/voiceroom/sing_first/detail";
    private static final String PATH_KICK = "/api/voiceroom/sing_first/kick";
    private static final String PATH_LIKE = "/api/voiceroom/sing_first/like";
    private static final String PATH_LIKE_INFO = "/api/voiceroom/sing_first/like_info";
    private static final String PATH_MATCH = "/api/voiceroom/sing_first/match";
    private static final String PATH_MODIFY_SEATS = "/api/voiceroom/sing_first/modify_seats";
    private static final String PATH_READY = "/api/voiceroom/sing_first/ready";
    private static final String PATH_REQ_SING = "/api/voiceroom/sing_first/req_sing";
    private static final String PATH_SIT_DOWN = "/api/voiceroom/sing_first/sit_down";
    private static final String PATH_STAND_UP = "/api/voiceroom/sing_first/stand_up";
    private static final String PATH_SUBMIT_RESULT = "/api/voiceroom/sing_first/submit_result";

    /**
     * 取消准备
     *
     * @param roomId 房间 ID
     */
    @SuppressWarnings({"rawtypes", "RedundantSuppression"})
    public static Single<Optional> cancelReady(long roomId) {
        // The suppress annotations on these methods silence the raw-type warnings that come from
        // returning the unparameterised Optional.
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_CANCEL_READY)
                .params(params)
                .buildOptional(CancelReadyBean.class);
    }

    /**
     * 切换队列
     *
     * @param roomId 房间 ID
     * @param seatNo 位置序号
     */
    @SuppressWarnings({"rawtypes", "RedundantSuppression"})
    public static Single<Optional> changeSeat(long roomId, int seatNo) {
        // seatNo is sent exactly as given; this side does no range check.
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("seatNo", seatNo);
        return HttpBuilder.newInstance()
                .url(PATH_CHANGE_SEAT)
                .params(params)
                .buildOptional(ChangeSeatBean.class);
    }

    /**
     * 详情
     *
     * @param roomId 房间 ID
     */
    public static Single<DetailBean> detail(long roomId) {
        // Unlike the action calls, this one uses build, so the Single emits the parsed DetailBean
        // rather than a raw Optional.
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_DETAIL)
                .params(params)
                .build(DetailBean.class)
                .flatMap(bean -> {
                    // With no players there is nothing to store, so the bean is emitted at once
                    // and UserInfoProxy is never touched.
                    if (bean.getPlayers().length == 0) {
                        return Single.just(bean);
                    }
                    // The list is sized to the player count; for three players it holds three
                    // users in the array's order, one per player.
                    List<TUser> userList = new ArrayList<>(bean.getPlayers().length);
                    for (DetailBean.PlayerBean player : bean.getPlayers()) {
                        userList.add(player.getUser());
                    }
                    // The bean is emitted only after the Single from addOrUpdateList succeeds; map
                    // drops that result and re-emits the same bean. If the update fails, the whole
                    // detail call fails with that error through flatMap.
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(userList)
                            .map(result -> bean);
                });
    }

    /**
     * 踢人
     *
     * @param roomId 房间 ID
     * @param userId 玩家 ID
     */
    @SuppressWarnings({"rawtypes", "RedundantSuppression"})
    public static Single<Optional> kick(long roomId, long userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_KICK)
                .params(params)
                .buildOptional(KickBean.class);
    }

    /**
     * 点赞
     *
     * @param roomId 房间 ID
     * @param userId 点赞用户 ID
     */
    public static Single<LikeBean> like(long roomId, long userId) {
        // Uses the same roomId and userId keys as kick, but build yields a typed LikeBean that the
        // caller can read.
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_LIKE)
                .params(params)
                .build(LikeBean.class);
    }

    /**
     * 房间点赞概要
     */
    public static Single<LikeInfoBean> likeInfo() {
        // No params are attached, not even a room ID, so the request carries only the path.
        return HttpBuilder.newInstance()
                .url(PATH_LIKE_INFO)
                .build(LikeInfoBean.class);
    }

    /**
     * 匹配
     */
    public static Single<MatchBean> match() {
        // Like likeInfo, this sends no parameters and emits a typed MatchBean.
        return HttpBuilder.newInstance()
                .url(PATH_MATCH)
                .build(MatchBean.class);
    }

    /**
     * 修改队列数量
     *
     * @param roomId 房间 ID
     * @param num    队列数量
     */
    @SuppressWarnings({"rawtypes", "RedundantSuppression"})
    public static Single<Optional> modifySeats(long roomId, int num) {
        // Uses the same keys as seatNum in the mic Api, roomId and num, but goes to the sing-first
        // path with its own result bean.
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("num", num);
        return HttpBuilder.newInstance()
                .url(PATH_MODIFY_SEATS)
                .params(params)
                .buildOptional(ModifySeatsBean.class);
    }

    /**
     * 准备
     *
     * @param roomId 房间 ID
     */
    @SuppressWarnings({"rawtypes", "RedundantSuppression"})
    public static Single<Optional> ready(long roomId) {
        // ready, cancelReady, reqSing and standUp all send only roomId and differ just in path and
        // result bean.
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_READY)
                .params(params)
                .buildOptional(ReadyBean.class);
    }

    /**
     * 请唱歌
     *
     * @param roomId 房间 ID
     */
    @SuppressWarnings({"rawtypes", "RedundantSuppression"})
    public static Single<Optional> reqSing(long roomId) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_REQ_SING)
                .params(params)
                .buildOptional(ReqSingBean.class);
    }

    /**
     * 坐下
     *
     * @param roomId  房间 ID
     * @param seatNo  位置序号
     * @param isReady 是否准备
     */
    @SuppressWarnings({"rawtypes", "RedundantSuppression"})
    public static Single<Optional> sitDown(long roomId, @Nullable Integer seatNo, boolean isReady) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        // A null seatNo leaves the key out entirely rather than sending a null value; for seatNo 2
        // the map holds roomId, seatNo 2 and isReady.
        if (seatNo != null) {
            params.put("seatNo", seatNo);
        }
        // isReady is always sent, so sitting down with false still sends the flag explicitly.
        params.put("isReady", isReady);
        return HttpBuilder.newInstance()
                .url(PATH_SIT_DOWN)
                .params(params)
                .buildOptional(SitDownBean.class);
    }

    /**
     * 站起
     *
     * @param roomId 房间 ID
     */
    @SuppressWarnings({"rawtypes", "RedundantSuppression"})
    public static Single<Optional> standUp(long roomId) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_STAND_UP)
                .params(params)
                .buildOptional(StandUpBean.class);
    }

    /**
     * 提交结果
     *
     * @param roomId  房间 ID
     * @param success 是否成功
     */
    @SuppressWarnings({"rawtypes", "RedundantSuppression"})
    public static Single<Optional> submitResult(long roomId, boolean success) {
        // success is always included, so true and false outcomes go out in the same request shape.
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("success", success);
        return HttpBuilder.newInstance()
                .url(PATH_SUBMIT_RESULT)
                .params(params)
                .buildOptional(SubmitResultBean.class);
    }
}
