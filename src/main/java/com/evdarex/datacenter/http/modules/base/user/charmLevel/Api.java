/*
 * Fetches charm level data: configs and rankList are plain request wrappers, while info also keeps
 * the locally stored user in step with the server. info loads the server's InfoBean, looks up the
 * same user from local storage, and writes an updated charm level through UserInfoProxy only when
 * the two differ. Whatever branch it takes, info emits the server's InfoBean.
 */
package com.evdarex.datacenter.http.modules.base.user.charmLevel;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.charmLevel.beans.ConfigsBean;
import com.evdarex.datacenter.http.modules.base.user.charmLevel.beans.InfoBean;
import com.evdarex.datacenter.http.modules.base.user.charmLevel.beans.RankListBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;
import com.evdarex.datacenter.repository.UserRepository;

import app.media.result.Optional;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class Api {

    private static final String PATH_CONFIGS = "/api/user/charm/configs";
    private static final String PATH_INFO = "/api/user/charm/info";
    private static final String PATH_RANK_LIST = "/api/user/charm/rankList";

    /**
     * 等级配置
     */
    public static Single<ConfigsBean> configs() {
        return HttpBuilder.newInstance()
                .url(PATH_CONFIGS)
                .build(ConfigsBean.class);
    }

    /**
     * 用户等级信息，等级变化时同步更新本地用户信息
     */
    public static Single<InfoBean> info(Long userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .params(params)
                .build(InfoBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(infoBean -> UserRepository.getInstance()
                        .getUserInfoFromLocal(userId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(localUserInfoOptional -> {
                            // No local record means there is nothing to sync, so the server bean
                            // is passed through and nothing is written.
                            if (!localUserInfoOptional.isPresent()) {
                                return Single.just(infoBean);
                            }
                            // The Optional is raw, so its content has to be cast to TUser.
                            TUser localUserInfo = (TUser) localUserInfoOptional.get();
                            // For example, a local charmLvl of 3 and a server level of 3 skip the
                            // write. A local 3 against a server 4 sets the level to 4 and saves
                            // the record.
                            if (localUserInfo.getCharmLvl() == infoBean.getLevel()) {
                                return Single.just(infoBean);
                            }
                            localUserInfo.setCharmLvl(infoBean.getLevel());
                            // map swaps the proxy's result for infoBean so the caller still gets
                            // the server bean. If the save fails, the whole Single fails even
                            // though the server call succeeded.
                            return UserInfoProxy.getInstance()
                                    .addOrUpdateList(Collections.singletonList(localUserInfo))
                                    .map(it -> infoBean);
                        }));
    }

    /**
     * 魅力等级排行榜
     *
     * @param type 排行榜类型
     */
    public static Single<RankListBean> rankList(int type) {
        Map<String, Object> params = new HashMap<>();
        // type is sent as given, with no default and no range check.
        params.put("type", type);
        return HttpBuilder.newInstance()
                .url(PATH_RANK_LIST)
                .params(params)
                .build(RankListBean.class);
    }
}
