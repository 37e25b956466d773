/*
 * Wraps the voice-room HTTP endpoints as static methods that return RxJava `Single`s. Each method
 * copies its arguments into a fresh `HashMap`, with nullable or empty optional arguments left out.
 * It passes that map and one of the path constants to a new `HttpBuilder`. Reads return the typed
 * bean, and actions return `Single<Optional>` through `buildOptional`. Several reads then
 * `flatMap` the response to push the embedded `TUser` records into
 * `UserInfoProxy.addOrUpdateList`, emitting the unchanged bean only after that store call
 * succeeds. No mutable state is shared between calls, and no call needs to come before another
 * within this class.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.common;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.BaseInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.BlackAddBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.BlackListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.BlackRemoveBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.BriefBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ChangeModeBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CharmListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ChatBanBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ChatUnbanBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CloseBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CollectBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CollectCancelBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CollectListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CounterCloseBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CounterResetBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CounterStartBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ExitBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.GameNoticesBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.IncomeStatBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.KickBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ListV2Bean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ListV3Bean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicAllBanBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicAllUnbanBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicApplyAgreeBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicApplyBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicApplyCancelBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicApplyClearBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicApplyListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicApplyRefuseBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicBanBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicBossBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicBossCancelBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicChangeBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicHoldBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicKickBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicLeaveBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicLockBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicOffBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicOnBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicUnbanBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicUnlockBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicUseBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.OpenBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.OwnBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.PKCloseBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.PKPunishContentBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.PKReadyCancelBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.PKReadyStartBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.PKStartBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.RankListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.RecommendBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ScreenCloseBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ScreenOpenBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.SearchBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.TimerCloseBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.TimerDelayBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.TimerStartBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.TodayStarBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.UpdateBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.UserInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.UserOnlineListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.UserRecommendBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.UserRoomIdBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.WealthListBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;
import io.reactivex.annotations.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.media.result.Optional;

/**
 * Holds only constants and static request methods, with no fields that change, so calls from
 * different threads build independent maps and builders.
 */
public final class Api
{
    /**
     * Relative endpoint paths handed to `HttpBuilder.url`. Every one starts with `/api/voiceroom`,
     * and each is used by exactly one method below, so renaming an endpoint means editing only its
     * constant.
     */
    private static final String PATH_BASE_INFO = "/api/voiceroom/base_info";
    private static final String PATH_BLACK_ADD = "/api/voiceroom/black/add";
    private static final String PATH_BLACK_LIST = "/api/voiceroom/black/list";
    private static final String PATH_BLACK_REMOVE = "/api/voiceroom/black/remove";
    private static final String PATH_BRIEF = "/api/voiceroom/brief";
    private static final String PATH_CHANGE_MODE = "/api/voiceroom/change_mode";
    private static final String PATH_CHARM_LIST = "/api/voiceroom/charm/list";
    private static final String PATH_CHAT_BAN = "/api/voiceroom/chat/ban";
    private static final String PATH_CHAT_UNBAN = "/api/voiceroom/chat/unban";
    private static final String PATH_CLOSE = "/api/voiceroom/close";
    private static final String PATH_COLLECT = "/api/voiceroom/collect";
    private static final String PATH_COLLECT_CANCEL = "/api/voiceroom/collect/cancel";
    private static final String PATH_COLLECT_LIST = "/api/voiceroom/collect/list";
    private static final String PATH_CONFIG = "/api/voiceroom/config";
    private static final String PATH_COUNTER_CLOSE = "/api/voiceroom/counter/close";
    private static final String PATH_COUNTER_RESET = "/api/voiceroom/counter/reset";
    private static final String PATH_COUNTER_START = "/api/voiceroom/counter/start";
    private static final String PATH_DETAIL = "/api/voiceroom/detail";
    private static final String PATH_EXIT = "/api/voiceroom/exit";
    private static final String PATH_GAME_NOTICES = "/api/voiceroom/game/notices";
    private static final String PATH_INCOME_STAT = "/api/voiceroom/income/stat";
    private static final String PATH_INFO = "/api/voiceroom/info";
    private static final String PATH_KICK = "/api/voiceroom/kick";
    private static final String PATH_LIST_V2 = "/api/voiceroom/list/v2";
    private static final String PATH_LIST_V3 = "/api/voiceroom/list/v3";
    private static final String PATH_MIC_ALL_BAN = "/api/voiceroom/mic/all/ban";
    private static final String PATH_MIC_ALL_UNBAN = "/api/voiceroom/mic/all/unban";
    private static final String PATH_MIC_APPLY = "/api/voiceroom/mic/apply";
    private static final String PATH_MIC_APPLY_AGREE = "/api/voiceroom/mic/apply/agree";
    private static final String PATH_MIC_APPLY_CANCEL = "/api/voiceroom/mic/apply/cancel";
    private static final String PATH_MIC_APPLY_CLEAR = "/api/voiceroom/mic/apply/clear";
    private static final String PATH_MIC_APPLY_LIST = "/api/voiceroom/mic/apply/list";
    private static final String PATH_MIC_APPLY_REFUSE = "/api/voiceroom/mic/apply/refuse";
    private static final String PATH_MIC_BAN = "/api/voiceroom/mic/ban";
    private static final String PATH_MIC_BOSS = "/api/voiceroom/mic/boss";
    private static final String PATH_MIC_BOSS_CANCEL = "/api/voiceroom/mic/boss/cancel";
    private static final String PATH_MIC_CHANGE = "/api/voiceroom/mic/change";
    private static final String PATH_MIC_HOLD = "/api/voiceroom/mic/hold";
    private static final String PATH_MIC_KICK = "/api/voiceroom/mic/kick";
    private static final String PATH_MIC_LEAVE = "/api/voiceroom/mic/leave";
    private static final String PATH_MIC_LOCK = "/api/voiceroom/mic/lock";
    private static final String PATH_MIC_OFF = "/api/voiceroom/mic/off";
    private static final String PATH_MIC_ON = "/api/voiceroom/mic/on";
    private static final String PATH_MIC_UNBAN = "/api/voiceroom/mic/unban";
    private static final String PATH_MIC_UNLOCK = "/api/voiceroom/mic/unlock";
    private static final String PATH_MIC_USE = "/api/voiceroom/mic/use";
    private static final String PATH_OPEN = "/api/voiceroom/open";
    private static final String PATH_OWN = "/api/voiceroom/own";
    private static final String PATH_PK_CLOSE = "/api/voiceroom/pk/close";
    private static final String PATH_PK_PUNISH_CONTENT = "/api/voiceroom/pk/punish/content";
    private static final String PATH_PK_READY_CANCEL = "/api/voiceroom/pk/ready/cancel";
    private static final String PATH_PK_READY_START = "/api/voiceroom/pk/ready/start";
    private static final String PATH_PK_START = "/api/voiceroom/pk/start";
    private static final String PATH_RANK_LIST = "/api/voiceroom/rankList";
    private static final String PATH_RECOMMEND = "/api/voiceroom/recommend";
    /**
     * Named apart from the rest but backs the plain `list()` call; the `/list/v2` and `/list/v3`
     * siblings above back `listV2()` and `listV3()`.
     */
    private static final String PATH_ROOMS = "/api/voiceroom/list";
    private static final String PATH_SCREEN_CLOSE = "/api/voiceroom/screen/close";
    private static final String PATH_SCREEN_OPEN = "/api/voiceroom/screen/open";
    private static final String PATH_SEARCH = "/api/voiceroom/search";
    private static final String PATH_TIMER_CLOSE = "/api/voiceroom/timer/close";
    private static final String PATH_TIMER_DELAY = "/api/voiceroom/timer/delay";
    private static final String PATH_TIMER_START = "/api/voiceroom/timer/start";
    private static final String PATH_TODAY_STAR = "/api/voiceroom/todayStar";
    private static final String PATH_UPDATE = "/api/voiceroom/update";
    private static final String PATH_USER_INFO = "/api/voiceroom/user/info";
    private static final String PATH_USER_ONLINE_LIST = "/api/voiceroom/user/online/list";
    private static final String PATH_USER_RECOMMEND = "/api/voiceroom/user/recommend";
    private static final String PATH_USER_ROOM_ID = "/api/voiceroom/user/roomId";
    private static final String PATH_WEALTH_LIST = "/api/voiceroom/wealth/list";

    /**
     * Marks the `rankList` argument, but the annotation lists no allowed values and is kept only
     * in source. Nothing here stops a caller passing an int other than the two constants below.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RankType {}
    /**
     * Sent unchanged as the `type` field by `rankList`; for example `rankList(RANK_TYPE_WEEK)`
     * sends `type=1`.
     */
    public static final int RANK_TYPE_DAILY = 0;
    public static final int RANK_TYPE_WEEK = 1;

    /**
     * The only method here that sends a JSON body instead of a parameter map; the ids are
     * serialized by a new `Gson` and no user sync is done on the response.
     */
    public static Single<BaseInfoBean> baseInfo(List<Long> ids)
    {
        // `Gson.toJson` turns a `List<Long>` such as `[3, 5]` into the JSON array text `[3,5]`,
        // which becomes the request body.
        return HttpBuilder.newInstance()
                .url(PATH_BASE_INFO)
                .jsonParams(new Gson().toJson(ids))
                .build(BaseInfoBean.class);
    }

    /**
     * Room-plus-user action: both ids are always sent, and the caller gets only the `Optional`
     * from `buildOptional` rather than a typed bean.
     */
    public static Single<Optional> blackAdd(long roomId, long userId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_BLACK_ADD)
                .params(params)
                .buildOptional(BlackAddBean.class);
    }

    /**
     * Cursor-paged read: `lastId` marks where the previous page ended and `pageSize` caps the
     * page. Every user in the returned entries is written to `UserInfoProxy` before the bean is
     * emitted.
     */
    public static Single<BlackListBean> blackList(long roomId, Long lastId, int pageSize)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        // A null `lastId` leaves the key out entirely, so the request carries no cursor at all
        // rather than a null value.
        if (lastId != null)
        {
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);
        // The response reaches subscribers only through the `flatMap`, so a failure in the user
        // store after a good HTTP response still ends the returned `Single` with an error.
        return HttpBuilder.newInstance()
                .url(PATH_BLACK_LIST)
                .params(params)
                .build(BlackListBean.class)
                .flatMap(result -> {
                    // An empty page skips the store call and emits the bean at once, so no
                    // `addOrUpdateList` call is made with an empty list.
                    if (result.getBlacks().length == 0)
                    {
                        return Single.just(result);
                    }
                        // The list is sized to the array length because exactly one user is taken
                        // from each black entry.
                        List<TUser> users = new ArrayList<>(result.getBlacks().length);
                        for (BlackListBean.BlackBean black : result.getBlacks())
                        {
                            users.add(black.getUser());
                        }
                        // The proxy's own result is dropped by `map`, and the original response
                        // bean is re-emitted, so callers receive the same object the HTTP layer
                        // produced.
                        return UserInfoProxy.getInstance()
                                .addOrUpdateList(users)
                                .map(userResult -> result);
                }
                );
    }

    /**
     * Mirror of `blackAdd` with the same two fields on the remove path; the response is not
     * checked here beyond what `buildOptional` does.
     */
    public static Single<Optional> blackRemove(long roomId, long userId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_BLACK_REMOVE)
                .params(params)
                .buildOptional(BlackRemoveBean.class);
    }

    /**
     * Fetches a short room summary and stores every user currently in a seat before emitting it.
     */
    public static Single<BriefBean> brief(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_BRIEF)
                .params(params)
                .build(BriefBean.class)
                .flatMap(result -> {
                    List<TUser> users = new ArrayList<>();
                    // Seats are typed as `DetailBean.SeatBean`, the same class `detail` walks, so
                    // a change to that class affects both methods.
                    for (DetailBean.SeatBean seat : result.getSeats())
                    {
                        TUser user = seat.getUser();
                        // A seat whose user is null is skipped, so only seats that hold a user
                        // reach the store.
                        if (user != null)
                        {
                            users.add(user);
                        }
                    }
                    // The emptiness test runs after filtering. With three seats that all have null
                    // users the list stays empty, no proxy call is made, and the bean is emitted
                    // directly.
                    if (users.size() == 0)
                    {
                        return Single.just(result);
                    }
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(users)
                            .map(userResult -> result);
                });
    }

    /**
     * `mode` is always sent, while `gameId` is optional. Compare `open`, where both are optional.
     */
    public static Single<Optional> changeMode(long roomId, int mode, Integer gameId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("mode", mode);
        // A null `gameId` omits the key, so the request then holds only `roomId` and `mode`.
        if (gameId != null)
        {
            params.put("gameId", gameId);
        }
        return HttpBuilder.newInstance()
                .url(PATH_CHANGE_MODE)
                .params(params)
                .buildOptional(ChangeModeBean.class);
    }

    /**
     * `type` is passed through as given; this method attaches no meaning or range check to it.
     */
    public static Single<CharmListBean> charmList(long roomId, int type)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("type", type);
        return HttpBuilder.newInstance()
                .url(PATH_CHARM_LIST)
                .params(params)
                .build(CharmListBean.class)
                .flatMap(result -> {
                    // Same short-circuit as the other list reads: zero entries means no store
                    // call.
                    if (result.getList().length == 0)
                    {
                        return Single.just(result);
                    }
                    List<TUser> users = new ArrayList<>(result.getList().length);
                    for (CharmListBean.ListBean item : result.getList())
                    {
                        users.add(item.getUser());
                    }
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(users)
                            .map(userResult -> result);
                });
    }

    /**
     * Chat ban and unban share one parameter shape, `roomId` plus `userId`, on two separate paths.
     */
    public static Single<Optional> chatBan(long roomId, long userId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_CHAT_BAN)
                .params(params)
                .buildOptional(ChatBanBean.class);
    }

    public static Single<Optional> chatUnban(long roomId, long userId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_CHAT_UNBAN)
                .params(params)
                .buildOptional(ChatUnbanBean.class);
    }

    /**
     * Room-only action: the map holds just `roomId`. The same shape is used by `collect`, the
     * counter, mic-all, mic-apply, PK, screen and exit calls.
     */
    public static Single<Optional> close(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_CLOSE)
                .params(params)
                .buildOptional(CloseBean.class);
    }

    /**
     * `collect` and `collectCancel` differ only in path. Neither refreshes `collectList`, so a
     * caller showing that list must fetch it again.
     */
    public static Single<Optional> collect(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_COLLECT)
                .params(params)
                .buildOptional(CollectBean.class);
    }

    public static Single<Optional> collectCancel(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_COLLECT_CANCEL)
                .params(params)
                .buildOptional(CollectCancelBean.class);
    }

    /**
     * The one list that takes no `roomId`. Like `blackList` it pages by cursor, but its response
     * is not pushed to the user store.
     */
    public static Single<CollectListBean> collectList(Long lastId, int pageSize)
    {
        Map<String, Object> params = new HashMap<>();
        if (lastId != null)
        {
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_COLLECT_LIST)
                .params(params)
                .build(CollectListBean.class);
    }

    /**
     * Sends no parameter map at all; `params` is never called on the builder.
     */
    public static Single<ConfigBean> config()
    {
        return HttpBuilder.newInstance()
                .url(PATH_CONFIG)
                .build(ConfigBean.class);
    }

    /**
     * The counter close, reset and start calls send only `roomId`, and the caller must call them
     * in whatever order the server accepts, since nothing here tracks counter state.
     */
    public static Single<Optional> counterClose(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_COUNTER_CLOSE)
                .params(params)
                .buildOptional(CounterCloseBean.class);
    }

    public static Single<Optional> counterReset(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_COUNTER_RESET)
                .params(params)
                .buildOptional(CounterResetBean.class);
    }

    public static Single<Optional> counterStart(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_COUNTER_START)
                .params(params)
                .buildOptional(CounterStartBean.class);
    }

    /**
     * Loads full room details. It gathers every user found in the owner, seat and wealth data,
     * removes duplicates by user id, and stores them in one `addOrUpdateList` call before emitting
     * the bean.
     */
    public static Single<DetailBean> detail(long roomId, String password, Long inviterId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        // `TextUtils.isEmpty` treats both null and `""` as absent, so an empty password is never
        // sent. `update` differs here, as it sends `""`.
        if (!TextUtils.isEmpty(password))
        {
            params.put("password", password);
        }
        // The id is sent under the key `inviter`, not `inviterId`; keep this key if the parameter
        // is renamed.
        if (inviterId != null)
        {
            params.put("inviter", inviterId);
        }
        return HttpBuilder.newInstance()
                .url(PATH_DETAIL)
                .params(params)
                .build(DetailBean.class)
                .flatMap(detailBean -> {
                    // Keying by user id collapses repeats. If the owner with id 7 also sits in a
                    // seat, only one record for id 7 is stored.
                    Map<Long, TUser> usersMap = new HashMap<>();
                    TUser owner = detailBean.getOwner();
                    // The owner is inserted first, so a later seat or wealth entry with the same
                    // id replaces the owner object in the map.
                    usersMap.put(owner.getUserId(), owner);
                    for (DetailBean.SeatBean seat : detailBean.getSeats())
                    {
                        TUser user = seat.getUser();
                        if (user != null)
                        {
                            usersMap.put(user.getUserId(), user);
                        }
                    }
                    // Wealth users are inserted last and so win any id clash. For id 7 present as
                    // owner and in the wealth list, the wealth `TUser` is the one stored.
                    for (TUser wealth : detailBean.getWealths())
                    {
                        usersMap.put(wealth.getUserId(), wealth);
                    }
                    // This call has no empty-list early return because the owner entry means the
                    // map is never empty at this point. The list order follows `HashMap`
                    // iteration, not the response order.
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(new ArrayList<>(usersMap.values()))
                            .map(userResult -> detailBean);
                });
    }

    /**
     * Room-only action on the exit path; no local state is cleared here.
     */
    public static Single<Optional> exit(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_EXIT)
                .params(params)
                .buildOptional(ExitBean.class);
    }

    /**
     * Takes no arguments and sends no parameter map.
     */
    public static Single<GameNoticesBean> gameNotices()
    {
        return HttpBuilder.newInstance()
                .url(PATH_GAME_NOTICES)
                .build(GameNoticesBean.class);
    }

    /**
     * A room-scoped read whose bean is returned as-is, without the user-store step.
     */
    public static Single<IncomeStatBean> incomeStat(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_INCOME_STAT)
                .params(params)
                .build(IncomeStatBean.class);
    }

    /**
     * Returns `InfoBean` as-is; unlike `detail` and `brief`, it writes nothing to `UserInfoProxy`.
     */
    public static Single<InfoBean> info(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .params(params)
                .build(InfoBean.class);
    }

    /**
     * Room-level kick with `roomId` and `userId`; it is a separate endpoint from `micKick` below,
     * which uses the same two fields.
     */
    public static Single<Optional> kick(long roomId, long userId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_KICK)
                .params(params)
                .buildOptional(KickBean.class);
    }

    /**
     * Reads from `PATH_ROOMS` with no parameters and no user sync.
     */
    public static Single<ListBean> list()
    {
        return HttpBuilder.newInstance()
                .url(PATH_ROOMS)
                .build(ListBean.class);
    }

    /**
     * Same shape as `list()` against the `/list/v2` path, returning its own bean type.
     */
    public static Single<ListV2Bean> listV2()
    {
        return HttpBuilder.newInstance()
                .url(PATH_LIST_V2)
                .build(ListV2Bean.class);
    }

    /**
     * Same shape as `list()` against the `/list/v3` path, returning its own bean type.
     */
    public static Single<ListV3Bean> listV3()
    {
        return HttpBuilder.newInstance()
                .url(PATH_LIST_V3)
                .build(ListV3Bean.class);
    }

    /**
     * Room-wide: it sends no user id, unlike `micBan`, which targets one user.
     */
    public static Single<Optional> micAllBan(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_ALL_BAN)
                .params(params)
                .buildOptional(MicAllBanBean.class);
    }

    public static Single<Optional> micAllUnban(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_ALL_UNBAN)
                .params(params)
                .buildOptional(MicAllUnbanBean.class);
    }

    /**
     * Sends only `roomId`. The applicant is not named in the request, while `micApplyAgree` and
     * `micApplyRefuse` name the user being answered.
     */
    public static Single<Optional> micApply(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_APPLY)
                .params(params)
                .buildOptional(MicApplyBean.class);
    }

    /**
     * Takes `roomId` and the applicant's `userId`; `micApplyRefuse` below has the identical shape.
     */
    public static Single<Optional> micApplyAgree(long roomId, long userId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_APPLY_AGREE)
                .params(params)
                .buildOptional(MicApplyAgreeBean.class);
    }

    public static Single<Optional> micApplyCancel(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_APPLY_CANCEL)
                .params(params)
                .buildOptional(MicApplyCancelBean.class);
    }

    /**
     * Room-only call on the clear path; any list from `micApplyList` held by the caller must be
     * fetched again.
     */
    public static Single<Optional> micApplyClear(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_APPLY_CLEAR)
                .params(params)
                .buildOptional(MicApplyClearBean.class);
    }

    /**
     * Reads pending mic applicants and stores them in the user store before emitting.
     */
    public static Single<MicApplyListBean> micApplyList(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_APPLY_LIST)
                .params(params)
                .build(MicApplyListBean.class)
                .flatMap(result -> {
                    // Zero applicants skips the store call.
                    if (result.getUsers().length == 0)
                    {
                        return Single.just(result);
                    }
                    // `Arrays.asList` wraps the bean's `TUser` array as a fixed-size list backed
                    // by that array, so no per-user copying is done here.
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(Arrays.asList(result.getUsers()))
                            .map(userResult -> result);
                });
    }

    public static Single<Optional> micApplyRefuse(long roomId, long userId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_APPLY_REFUSE)
                .params(params)
                .buildOptional(MicApplyRefuseBean.class);
    }

    public static Single<Optional> micBan(long roomId, long userId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_BAN)
                .params(params)
                .buildOptional(MicBanBean.class);
    }

    /**
     * Seat-indexed action: `seatNo` is sent as given, with no range check in this method. The same
     * shape is shared by `micBossCancel`, `micChange`, `micLock`, `micUnlock` and `micUse`.
     */
    public static Single<Optional> micBoss(long roomId, int seatNo)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("seatNo", seatNo);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_BOSS)
                .params(params)
                .buildOptional(MicBossBean.class);
    }

    public static Single<Optional> micBossCancel(long roomId, int seatNo)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("seatNo", seatNo);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_BOSS_CANCEL)
                .params(params)
                .buildOptional(MicBossCancelBean.class);
    }

    public static Single<Optional> micChange(long roomId, int seatNo)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("seatNo", seatNo);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_CHANGE)
                .params(params)
                .buildOptional(MicChangeBean.class);
    }

    /**
     * The only method that sends a user id and a seat number together, naming both who and where.
     */
    public static Single<Optional> micHold(long roomId, long userId, int seatNo)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        params.put("seatNo", seatNo);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_HOLD)
                .params(params)
                .buildOptional(MicHoldBean.class);
    }

    /**
     * Targets one user's mic on its own path, separate from the room-level `kick`.
     */
    public static Single<Optional> micKick(long roomId, long userId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_KICK)
                .params(params)
                .buildOptional(MicKickBean.class);
    }

    /**
     * `micLeave`, `micOff` and `micOn` each send only `roomId`, with no seat or user.
     */
    public static Single<Optional> micLeave(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_LEAVE)
                .params(params)
                .buildOptional(MicLeaveBean.class);
    }

    /**
     * Lock and unlock take the seat to act on. Nothing here records which seats are locked, so
     * callers must track that state themselves.
     */
    public static Single<Optional> micLock(long roomId, int seatNo)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("seatNo", seatNo);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_LOCK)
                .params(params)
                .buildOptional(MicLockBean.class);
    }

    public static Single<Optional> micOff(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_OFF)
                .params(params)
                .buildOptional(MicOffBean.class);
    }

    public static Single<Optional> micOn(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_ON)
                .params(params)
                .buildOptional(MicOnBean.class);
    }

    public static Single<Optional> micUnban(long roomId, long userId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_UNBAN)
                .params(params)
                .buildOptional(MicUnbanBean.class);
    }

    public static Single<Optional> micUnlock(long roomId, int seatNo)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("seatNo", seatNo);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_UNLOCK)
                .params(params)
                .buildOptional(MicUnlockBean.class);
    }

    /**
     * Sends the seat number to the mic-use path; as with the other seat calls, any range check is
     * left to the server.
     */
    public static Single<Optional> micUse(long roomId, int seatNo)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("seatNo", seatNo);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_USE)
                .params(params)
                .buildOptional(MicUseBean.class);
    }

    /**
     * Both `mode` and `gameId` are optional, so `open(9, null, null)` sends only `roomId=9`.
     */
    public static Single<Optional> open(long roomId, Integer mode, Integer gameId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        // The null check drops the key rather than sending a null value; the same holds for
        // `gameId` below.
        if (mode != null)
        {
            params.put("mode", mode);
        }
        if (gameId != null)
        {
            params.put("gameId", gameId);
        }
        return HttpBuilder.newInstance()
                .url(PATH_OPEN)
                .params(params)
                .buildOptional(OpenBean.class);
    }

    /**
     * Keyed by `userId` with no room id, and returns `OwnBean` without a user-store step.
     */
    public static Single<OwnBean> own(long userId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_OWN)
                .params(params)
                .build(OwnBean.class);
    }

    /**
     * The PK close, ready-cancel, ready-start and start calls all send only `roomId`. Any order
     * between them is enforced by the server, not here.
     */
    public static Single<Optional> pkClose(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_PK_CLOSE)
                .params(params)
                .buildOptional(PKCloseBean.class);
    }

    /**
     * `content` is put into the map with no null or empty check, so whatever the caller passes
     * goes into the parameters.
     */
    public static Single<Optional> pkPunishContent(long roomId, String content)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("content", content);
        return HttpBuilder.newInstance()
                .url(PATH_PK_PUNISH_CONTENT)
                .params(params)
                .buildOptional(PKPunishContentBean.class);
    }

    public static Single<Optional> pkReadyCancel(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_PK_READY_CANCEL)
                .params(params)
                .buildOptional(PKReadyCancelBean.class);
    }

    public static Single<Optional> pkReadyStart(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_PK_READY_START)
                .params(params)
                .buildOptional(PKReadyStartBean.class);
    }

    public static Single<Optional> pkStart(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_PK_START)
                .params(params)
                .buildOptional(PKStartBean.class);
    }

    /**
     * Sends the rank type as `type`; with `RANK_TYPE_DAILY` the map is `{type=0}`.
     */
    public static Single<RankListBean> rankList(@RankType int rankType)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("type", rankType);
        return HttpBuilder.newInstance()
                .url(PATH_RANK_LIST)
                .params(params)
                .build(RankListBean.class);
    }

    /**
     * Takes no arguments; the response bean is returned without storing any users.
     */
    public static Single<RecommendBean> recommend()
    {
        return HttpBuilder.newInstance()
                .url(PATH_RECOMMEND)
                .build(RecommendBean.class);
    }

    /**
     * Screen close and open send only `roomId`, on two separate paths.
     */
    public static Single<Optional> screenClose(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_SCREEN_CLOSE)
                .params(params)
                .buildOptional(ScreenCloseBean.class);
    }

    public static Single<Optional> screenOpen(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_SCREEN_OPEN)
                .params(params)
                .buildOptional(ScreenOpenBean.class);
    }

    /**
     * Page-numbered search. `keyword`, `pageNo` and `pageSize` are always sent, and `preTag` and
     * `postTag` are sent only when non-empty.
     */
    public static Single<SearchBean> search(@NonNull String keyword, int pageNo, int pageSize, String preTag, String postTag)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        // Using `isEmpty` rather than a null check means a `""` tag is left out, just like a null
        // one.
        if (!TextUtils.isEmpty(preTag))
        {
            params.put("preTag", preTag);
        }
        if (!TextUtils.isEmpty(postTag))
        {
            params.put("postTag", postTag);
        }
        return HttpBuilder.newInstance()
                .url(PATH_SEARCH)
                .params(params)
                .build(SearchBean.class);
    }

    /**
     * Room-only timer stop; `timerDelay` and `timerStart` below add a `time` value.
     */
    public static Single<Optional> timerClose(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_TIMER_CLOSE)
                .params(params)
                .buildOptional(TimerCloseBean.class);
    }

    /**
     * `time` is passed through as given; this method applies no unit conversion or bounds check.
     */
    public static Single<Optional> timerDelay(long roomId, int time)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("time", time);
        return HttpBuilder.newInstance()
                .url(PATH_TIMER_DELAY)
                .params(params)
                .buildOptional(TimerDelayBean.class);
    }

    /**
     * Same shape as `timerDelay` against the start path.
     */
    public static Single<Optional> timerStart(long roomId, int time)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("time", time);
        return HttpBuilder.newInstance()
                .url(PATH_TIMER_START)
                .params(params)
                .buildOptional(TimerStartBean.class);
    }

    /**
     * Takes no arguments and sends no parameter map.
     */
    public static Single<TodayStarBean> todayStar()
    {
        return HttpBuilder.newInstance()
                .url(PATH_TODAY_STAR)
                .build(TodayStarBean.class);
    }

    /**
     * Partial update: only `roomId` is required, and each other field is sent only when non-null.
     * For example, `update(9, "A", null, null, null, null, null, null, null)` sends just
     * `roomId=9` and `name=A`.
     */
    public static Single<Optional> update(long roomId, String name, Long topicId, String desc, String notice,
                                          String cover, String bgImg, Integer micUseType, String password)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        // Only null is filtered here, so an empty string such as `name = ""` is still sent, unlike
        // the `isEmpty` checks in `detail` and `search`.
        if (name != null)
        {
            params.put("name", name);
        }
        if (topicId != null)
        {
            params.put("topicId", topicId);
        }
        if (desc != null)
        {
            params.put("desc", desc);
        }
        if (notice != null)
        {
            params.put("notice", notice);
        }
        if (cover != null)
        {
            params.put("cover", cover);
        }
        if (bgImg != null)
        {
            params.put("bgImg", bgImg);
        }
        if (micUseType != null)
        {
            params.put("micUseType", micUseType);
        }
        // A non-null password, including `""`, is sent, which differs from `detail`, where an
        // empty password is dropped.
        if (password != null)
        {
            params.put("password", password);
        }
        return HttpBuilder.newInstance()
                .url(PATH_UPDATE)
                .params(params)
                .buildOptional(UpdateBean.class);
    }

    /**
     * The id list goes into the parameter map as a single `List` value; how it is encoded is
     * decided by `HttpBuilder`.
     */
    public static Single<UserInfoBean> userInfo(long roomId, List<Long> userIds)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_USER_INFO)
                .params(params)
                .build(UserInfoBean.class);
    }

    /**
     * Page-numbered list of users online in a room; each returned user is written to
     * `UserInfoProxy` before the bean is emitted.
     */
    public static Single<UserOnlineListBean> userOnlineList(long roomId, int pageNo, int pageSize)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_USER_ONLINE_LIST)
                .params(params)
                .build(UserOnlineListBean.class)
                .flatMap(result -> {
                    // An empty page is emitted directly without a store call.
                    if (result.getUsers().length == 0)
                    {
                        return Single.just(result);
                    }
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(Arrays.asList(result.getUsers()))
                            .map(userResult -> result);
                });
    }

    /**
     * Reads recommended users with no parameters and stores each wrapped user before emitting.
     */
    public static Single<UserRecommendBean> userRecommend()
    {
        return HttpBuilder.newInstance()
                .url(PATH_USER_RECOMMEND)
                .build(UserRecommendBean.class)
                .flatMap(result -> {
                    if (result.getUsers().length == 0)
                    {
                        return Single.just(result);
                    }
                    List<TUser> users = new ArrayList<>(result.getUsers().length);
                    // Each `UserBean` wraps a `TUser`, and only that inner user is passed to the
                    // store.
                    for (UserRecommendBean.UserBean user : result.getUsers())
                    {
                        users.add(user.getUser());
                    }
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(users)
                            .map(userResult -> result);
                });
    }

    /**
     * Sends only the user id list; no room id is involved and no users are stored from the
     * response.
     */
    public static Single<UserRoomIdBean> userRoomId(@NonNull List<Long> userIds)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_USER_ROOM_ID)
                .params(params)
                .build(UserRoomIdBean.class);
    }

    /**
     * Same shape as `charmList`: `roomId` plus a pass-through `type`, followed by a user-store
     * step over the list entries.
     */
    public static Single<WealthListBean> wealthList(long roomId, int type)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("type", type);
        return HttpBuilder.newInstance()
                .url(PATH_WEALTH_LIST)
                .params(params)
                .build(WealthListBean.class)
                .flatMap(result -> {
                    // Zero entries skips `UserInfoProxy` and emits the bean immediately.
                    if (result.getList().length == 0)
                    {
                        return Single.just(result);
                    }
                    List<TUser> users = new ArrayList<>(result.getList().length);
                    for (WealthListBean.ListBean item : result.getList())
                    {
                        users.add(item.getUser());
                    }
                    // The bean is emitted only after the store call succeeds; an error there
                    // becomes the error of the returned `Single`.
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(users)
                            .map(userResult -> result);
                });
    }
}
