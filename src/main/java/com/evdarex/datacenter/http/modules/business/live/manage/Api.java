/*
 * Static client for the live-room management endpoints. Each method gathers its arguments into a
 * new HashMap and hands the path and parameters to a fresh HttpBuilder, returning an RxJava Single
 * typed by the response bean. Endpoints declared with Optional results go through buildOptional
 * and yield Single<Optional>; the rest go through build and yield the concrete bean. Calls share
 * no state. Optional arguments are left out of the map rather than sent empty.
 */
package com.evdarex.datacenter.http.modules.business.live.manage;

import android.text.TextUtils;

import androidx.annotation.IntDef;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.AgreePKBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.BlacksBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.CancelPKBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.CancelPKMatchBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.CenterBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.DoBlackBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.EndBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.EndPKBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.InvitePKBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.LogsBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.PkUsersBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.PullUrlBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.PushUrlBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.QuietBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.RefusePKBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.SearchBlackBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.SetInfoBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.StartBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.StartPKMatchBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.StateBean;

import io.reactivex.Single;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

import app.media.result.Optional;

public final class Api
{
    /**
     * Source-retention IntDef: lint checks doBlack's type argument against the two constants
     * below, but nothing rejects other ints at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({DO_BLACK_TYPE_ADD, DO_BLACK_TYPE_REMOVE})
    public @interface DoBlackType
    {
    }

    /**
     * Sent as doBlack's "type" parameter: 0 adds the user to the blacklist and 1 removes them.
     */
    public static final int DO_BLACK_TYPE_ADD = 0;
    public static final int DO_BLACK_TYPE_REMOVE = 1;

    /**
     * Relative paths passed unchanged to HttpBuilder.url; all of them share the /api/live/mng
     * prefix.
     */
    private static final String PATH_AGREE_PK = "/api/live/mng/agreePK";
    private static final String PATH_BLACKS = "/api/live/mng/blacks";
    private static final String PATH_CANCEL_PK = "/api/live/mng/cancelPK";
    private static final String PATH_CANCEL_PK_MATCH = "/api/live/mng/cancelPKMatch";
    private static final String PATH_CENTER = "/api/live/mng/center";
    private static final String PATH_DO_BLACK = "/api/live/mng/doBlack";
    private static final String PATH_END = "/api/live/mng/end";
    private static final String PATH_END_PK = "/api/live/mng/endPK";
    private static final String PATH_INVITE_PK = "/api/live/mng/invitePK";
    private static final String PATH_LOGS = "/api/live/mng/logs";
    private static final String PATH_PK_USERS = "/api/live/mng/pkUsers";
    private static final String PATH_PULL_URL = "/api/live/mng/pullUrl";
    private static final String PATH_PUSH_URL = "/api/live/mng/pushUrl";
    private static final String PATH_QUIET = "/api/live/mng/quiet";
    private static final String PATH_REFUSE_PK = "/api/live/mng/refusePK";
    private static final String PATH_SEARCH_BLACK = "/api/live/mng/searchBlack";
    private static final String PATH_SET_INFO = "/api/live/mng/setInfo";
    private static final String PATH_START = "/api/live/mng/start";
    private static final String PATH_START_PK_MATCH = "/api/live/mng/startPKMatch";
    private static final String PATH_STATE = "/api/live/mng/state";

    /**
     * 同意 pk
     *
     * @param pkId pk id
     * @return Single<Optional <AgreePKBean>>
     */
    public static Single<Optional> agreePK(String pkId)
    {
        // pkId is put even when it is null, since HashMap accepts null values.
        Map<String, Object> params = new HashMap<>();
        params.put("pkId", pkId);
        return HttpBuilder.newInstance()
                .url(PATH_AGREE_PK)
                .params(params)
                .buildOptional(AgreePKBean.class);
    }

    /**
     * 直播间黑名单列表
     *
     * @param platformCode 平台码
     * @param lastId       最后一个 id
     * @param pageSize     页面大小
     * @return Single<BlacksBean>
     */
    public static Single<BlacksBean> blacks(String platformCode, Long lastId, int pageSize)
    {
        Map<String, Object> params = new HashMap<>();
        // TextUtils.isEmpty is true for both null and "", so either value leaves platformCode out
        // of the request.
        if (!TextUtils.isEmpty(platformCode))
        {
            params.put("platformCode", platformCode);
        }
        // Paging cursor: a null lastId leaves the key out. For example, blacks(null, null, 20)
        // sends only pageSize=20, while a non-null lastId is sent alongside it.
        if (lastId != null)
        {
            params.put("lastId", lastId);
        }
        // pageSize is a primitive, so it is always sent; zero or negative values pass through
        // unchecked.
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_BLACKS)
                .params(params)
                .build(BlacksBean.class);
    }

    /**
     * 取消 pk
     *
     * @param pkId pk id
     * @return Single<Optional <CancelPKBean>>
     */
    public static Single<Optional> cancelPK(String pkId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("pkId", pkId);
        return HttpBuilder.newInstance()
                .url(PATH_CANCEL_PK)
                .params(params)
                .buildOptional(CancelPKBean.class);
    }

    /**
     * 取消 pk 匹配
     *
     * @return Single<Optional <CancelPKMatchBean>>
     */
    public static Single<Optional> cancelPKMatch()
    {
        // No params map is set, so the request carries only the path; startPKMatch, end and endPK
        // follow the same pattern.
        return HttpBuilder.newInstance()
                .url(PATH_CANCEL_PK_MATCH)
                .buildOptional(CancelPKMatchBean.class);
    }

    /**
     * 直播间管理中心
     *
     * @return Single<CenterBean>
     */
    public static Single<CenterBean> center()
    {
        // Parameterless like pushUrl, pkUsers and state, but it resolves to a concrete CenterBean
        // through build.
        return HttpBuilder.newInstance()
                .url(PATH_CENTER)
                .build(CenterBean.class);
    }

    /**
     * 加入或移除黑名单
     *
     * @param userId       用户 id
     * @param type         类型（0：加入黑名单；1：移除黑名单）
     *                     {@link DoBlackType}
     * @param platformCode 平台码
     * @return Single<Optional < DoBlackBean>>
     */
    public static Single<Optional> doBlack(long userId, @DoBlackType int type, String platformCode)
    {
        // userId and type are always sent, and platformCode only when it is non-empty. For
        // example, doBlack(42L, DO_BLACK_TYPE_REMOVE, "") sends userId=42 and type=1.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("type", type);
        if (!TextUtils.isEmpty(platformCode))
        {
            params.put("platformCode", platformCode);
        }
        return HttpBuilder.newInstance()
                .url(PATH_DO_BLACK)
                .params(params)
                .buildOptional(DoBlackBean.class);
    }

    /**
     * 结束直播
     *
     * @return Single<Optional <EndBean>>
     */
    public static Single<Optional> end()
    {
        return HttpBuilder.newInstance()
                .url(PATH_END)
                .buildOptional(EndBean.class);
    }

    /**
     * 结束 pk
     *
     * @return Single<Optional <EndPKBean>>
     */
    public static Single<Optional> endPK()
    {
        return HttpBuilder.newInstance()
                .url(PATH_END_PK)
                .buildOptional(EndPKBean.class);
    }

    /**
     * 邀请 pk
     *
     * @param userId 邀请的用户 id
     * @return Single<InvitePKBean>
     */
    public static Single<InvitePKBean> invitePK(long userId)
    {
        // Unlike the other PK actions (agree, refuse, cancel), the invite resolves to a concrete
        // InvitePKBean through build rather than through buildOptional.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_INVITE_PK)
                .params(params)
                .build(InvitePKBean.class);
    }

    /**
     * 直播日志
     *
     * @param lastId   最后一个 id
     * @param pageSize 页面大小
     * @return Single<LogsBean>
     */
    public static Single<LogsBean> logs(Long lastId, int pageSize)
    {
        Map<String, Object> params = new HashMap<>();
        // Same cursor rule as blacks, but with no platformCode filter.
        if (lastId != null)
        {
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_LOGS)
                .params(params)
                .build(LogsBean.class);
    }

    /**
     * pk 用户
     *
     * @return Single<PkUsersBean>
     */
    public static Single<PkUsersBean> pkUsers()
    {

        return HttpBuilder.newInstance()
                .url(PATH_PK_USERS)
                .build(PkUsersBean.class);
    }

    /**
     * 设置拉流地址
     *
     * @param url 拉流地址
     * @return Single<Optional < PullUrlBean>>
     */
    public static Single<Optional> pullUrl(String url)
    {
        Map<String, Object> params = new HashMap<>();
        // The url is put as given, null included; nothing here validates its form.
        params.put("url", url);
        return HttpBuilder.newInstance()
                .url(PATH_PULL_URL)
                .params(params)
                .buildOptional(PullUrlBean.class);
    }

    /**
     * 获取推流地址
     *
     * @return Single<PushUrlBean>
     */
    public static Single<PushUrlBean> pushUrl()
    {
        return HttpBuilder.newInstance()
                .url(PATH_PUSH_URL)
                .build(PushUrlBean.class);
    }

    /**
     * 设置直播间安静状态
     *
     * @param roomId 直播房间 id
     * @param quiet  是否安静
     * @return Single<Optional < QuietBean>>
     */
    public static Single<Optional> quiet(String roomId, boolean quiet)
    {
        Map<String, Object> params = new HashMap<>();
        // quiet is autoboxed to Boolean in the map; roomId is put even when it is null.
        params.put("roomId", roomId);
        params.put("quiet", quiet);
        return HttpBuilder.newInstance()
                .url(PATH_QUIET)
                .params(params)
                .buildOptional(QuietBean.class);
    }

    /**
     * 拒绝 pk
     *
     * @param pkId pk id
     * @return Single<Optional < RefusePKBean>>
     */
    public static Single<Optional> refusePK(String pkId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("pkId", pkId);
        return HttpBuilder.newInstance()
                .url(PATH_REFUSE_PK)
                .params(params)
                .buildOptional(RefusePKBean.class);
    }

    /**
     * 查询黑名单
     *
     * @param nickname 用户昵称
     * @param lastId   最后一个 id
     * @param pageSize 页面大小
     * @return Single<SearchBlackBean>
     */
    public static Single<SearchBlackBean> searchBlack(String nickname, Long lastId, int pageSize)
    {
        Map<String, Object> params = new HashMap<>();
        // Unlike lastId, nickname is put unconditionally, so a null or empty nickname still
        // appears as a key.
        params.put("nickname", nickname);
        if (lastId != null)
        {
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_SEARCH_BLACK)
                .params(params)
                .build(SearchBlackBean.class);
    }

    /**
     * 修改直播间标题和封面
     *
     * @param title 标题
     * @param cover 封面
     * @return Single<Optional < SetInfoBean>>
     */
    public static Single<Optional> setInfo(String title, String cover)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("title", title);
        // title is always sent, while cover is dropped when null or empty. For example,
        // setInfo("T", null) sends only title=T.
        if (!TextUtils.isEmpty(cover))
        {
            params.put("cover", cover);
        }
        return HttpBuilder.newInstance()
                .url(PATH_SET_INFO)
                .params(params)
                .buildOptional(SetInfoBean.class);
    }

    /**
     * 开播
     *
     * @param title 标题
     * @param cover 封面
     * @return Single<StartBean>
     */
    public static Single<StartBean> start(String title, String cover)
    {
        // Builds the same parameters as setInfo, but resolves to a StartBean through build instead
        // of an Optional.
        Map<String, Object> params = new HashMap<>();
        params.put("title", title);
        if (!TextUtils.isEmpty(cover))
        {
            params.put("cover", cover);
        }
        return HttpBuilder.newInstance()
                .url(PATH_START)
                .params(params)
                .build(StartBean.class);
    }

    /**
     * 开始 pk 匹配
     *
     * @return Single<Optional < StartPKMatchBean>>
     */
    public static Single<Optional> startPKMatch()
    {
        return HttpBuilder.newInstance()
                .url(PATH_START_PK_MATCH)
                .buildOptional(StartPKMatchBean.class);
    }

    /**
     * 获取状态
     *
     * @return Single<StateBean>
     */
    public static Single<StateBean> state()
    {
        // Takes no parameters and resolves to a StateBean through build.
        return HttpBuilder.newInstance()
                .url(PATH_STATE)
                .build(StateBean.class);
    }

}
