/*
 * Builds the four user-level requests through HttpBuilder, each to a fixed path, with an optional
 * "type" or "userId" parameter. configs, friendRank and rankList return the parsed bean as is.
 * info also brings the locally stored user's level in line with the server's. After the response
 * arrives on the main thread, it looks up the local user and writes the new level through
 * UserInfoProxy before emitting the same server bean.
 */
package com.evdarex.datacenter.http.modules.base.user.level;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.level.beans.ConfigsBean;
import com.evdarex.datacenter.http.modules.base.user.level.beans.FriendRankBean;
import com.evdarex.datacenter.http.modules.base.user.level.beans.InfoBean;
import com.evdarex.datacenter.http.modules.base.user.level.beans.RankListBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;
import com.evdarex.datacenter.repository.UserRepository;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collections;
import java.util.HashMap;

public final class Api
{
    private static final String PATH_CONFIGS = "/api/user/level/configs";
    private static final String PATH_FRIEND_RANK = "/api/user/level/friend_rank";
    private static final String PATH_INFO = "/api/user/level/info";
    private static final String PATH_RANK_LIST = "/api/user/level/rankList";

    public static Single<ConfigsBean> configs()
    {
        return HttpBuilder
                .newInstance()
                .url(PATH_CONFIGS)
                .build(ConfigsBean.class);
    }

    /**
     * The int type goes unchanged into the "type" parameter; rankList builds its parameters the
     * same way.
     */
    public static Single<FriendRankBean> friendRank(int type)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        return HttpBuilder
                .newInstance()
                .url(PATH_FRIEND_RANK)
                .params(params)
                .build(FriendRankBean.class);
    }

    /**
     * The same userId serves as the request parameter and the local lookup key. Example: local
     * level 3, server level 5 gives setLevel(5), a save, then the server bean. A missing local
     * user or equal levels pass the bean straight through. An error from the local lookup or the
     * save fails the returned Single.
     */
    public static Single<InfoBean> info(Long userId)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return HttpBuilder
                .newInstance()
                .url(PATH_INFO)
                .params(params)
                .build(InfoBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(bean -> UserRepository.getInstance()
                        .getUserInfoFromLocal(userId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(opt ->
                        {
                            if (!opt.isPresent())
                                return Single.just(bean);
                            // The optional holds an untyped value, so it is cast to TUser before
                            // its level is read.
                            TUser localUser = (TUser) opt.get();
                            // Equal levels skip the write, so nothing is saved when the level is
                            // unchanged.
                            if (localUser.getLevel() == bean.getLevel())
                                return Single.just(bean);
                            localUser.setLevel(bean.getLevel());
                            // The proxy's result b is discarded and the server bean is emitted, so
                            // callers always get the remote data.
                            return UserInfoProxy.getInstance()
                                    .addOrUpdateList(Collections.singletonList(localUser))
                                    .map(b -> bean);
                        }));
    }

    public static Single<RankListBean> rankList(int type)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        return HttpBuilder
                .newInstance()
                .url(PATH_RANK_LIST)
                .params(params)
                .build(RankListBean.class);
    }
}
