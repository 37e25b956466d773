/*
 * Serves as the single entry point for user data. It wraps HTTP calls, local storage proxies and
 * in-memory cache managers behind RxJava Singles or plain synchronous lookups. Most lookups come
 * in memory, FromLocal, FromServer and PreferLocal forms; a PreferLocal call asks local storage
 * first and then fetches only the ids it lacked from the server, putting the results back into the
 * same positions. Dress and gift results are joined with configuration from other repositories, so
 * raw item ids become config beans, and ids with no config are skipped and logged. The singleton
 * forwards the change notifications of the five cache managers and the events of the three proxies
 * onto its own event bus, so callers can subscribe in one place.
 */
package com.evdarex.datacenter.repository;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserDressInfo;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.event.UserDressInfoChangedEvent;
import com.evdarex.datacenter.event.UserDressInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserExtendInfoChangedEvent;
import com.evdarex.datacenter.event.UserExtendInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserInfoChangedEvent;
import com.evdarex.datacenter.event.UserInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserIntimacyInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserIntimacyLevelUpEvent;
import com.evdarex.datacenter.event.UserOnlineInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserTUserDressInfoChangedEvent;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.base.user.baseinfo.beans.DeviceInfo;
import com.evdarex.datacenter.http.modules.base.user.baseinfo.beans.UsersInfoBean;
import com.evdarex.datacenter.http.modules.base.user.charmLevel.beans.InfoBean;
import com.evdarex.datacenter.http.modules.base.user.common.Api;
import com.evdarex.datacenter.http.modules.base.user.common.beans.DistanceBean;
import com.evdarex.datacenter.http.modules.base.user.common.beans.SearchBean;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.FansBean;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.FocusInfoBean;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.FocusesBean;
import com.evdarex.datacenter.http.modules.base.user.photo.beans.ListBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans.ExtendBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserActiveBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserNearbyBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserNewComerBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserNewComerV2Bean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserRecommendBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserRecommendV2Bean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserRemarkBean;
import com.evdarex.datacenter.manager.UserDressInfoMemoryCacheManager;
import com.evdarex.datacenter.manager.UserExtendInfoMemoryCacheManager;
import com.evdarex.datacenter.manager.UserInfoMemoryCacheManager;
import com.evdarex.datacenter.manager.UserIntimacyInfoMemoryCacheManager;
import com.evdarex.datacenter.manager.UserOnlineInfoMemoryCacheManager;
import com.evdarex.datacenter.manager.beans.TUserIntimacyInfo;
import com.evdarex.datacenter.manager.beans.TUserOnlineInfo;
import com.evdarex.datacenter.proxy.UserDressInfoProxy;
import com.evdarex.datacenter.proxy.UserExtendInfoProxy;
import com.evdarex.datacenter.proxy.UserInfoProxy;
import com.evdarex.datacenter.repository.beans.LevelDetailBean;
import com.evdarex.datacenter.repository.beans.UserDressInfoBean;
import com.evdarex.datacenter.repository.beans.UserGiftWallInfoBean;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.upload.UploadFile;

import app.media.result.Optional;

import app.util2.CommonUtils;

import org.greenrobot.eventbus.Subscribe;

import app.upload.Uploader;

import service.ServiceLocator;

/**
 * Every event this repository emits is posted through getEventBus(), which comes from
 * BaseRepository.
 */
public class UserRepository extends BaseRepository {
    /**
     * Volatile so that the unlocked first check in getInstance never sees a reference to a
     * half-constructed instance.
     */
    private static volatile UserRepository sInstance;

    private UserRepository() {
        // Each cache manager gets one listener that turns its change callback into an event on
        // this repository's bus; the manager argument is ignored and only the changed entries are
        // carried.
        UserInfoMemoryCacheManager.getInstance().setListener((manager, tUsers) -> getEventBus().post(new UserInfoMemoryCacheChangedEvent(tUsers)));
        UserExtendInfoMemoryCacheManager.getInstance().setListener((manager, tUsers) -> getEventBus().post(new UserExtendInfoMemoryCacheChangedEvent(tUsers)));
        UserOnlineInfoMemoryCacheManager.getInstance().setListener((manager, tUsers) -> getEventBus().post(new UserOnlineInfoMemoryCacheChangedEvent(tUsers)));
        // The intimacy manager needs an anonymous class because its listener has two callbacks:
        // one for a changed batch of entries and one for a single level-up, and each maps to its
        // own event type.
        UserIntimacyInfoMemoryCacheManager.getInstance().setListener(new UserIntimacyInfoMemoryCacheManager.Listener() {
            @Override
            public void onUserIntimacyInfoChanged(@NonNull UserIntimacyInfoMemoryCacheManager manager, @NonNull List<TUserIntimacyInfo> infos) {
                getEventBus().post(new UserIntimacyInfoMemoryCacheChangedEvent(infos));
            }

            @Override
            public void onUserIntimacyLevelUp(@NonNull UserIntimacyInfoMemoryCacheManager manager, @NonNull TUserIntimacyInfo info) {
                getEventBus().post(new UserIntimacyLevelUpEvent(info));
            }
        });
        // Dress changes are reported per user and dress type, so the event carries the user id,
        // the dress type and the new list together.
        UserDressInfoMemoryCacheManager.getInstance().setListener((manager, userId, dressType, dressInfos) -> getEventBus().post(new UserDressInfoMemoryCacheChangedEvent(userId, dressType, dressInfos)));
        // Registering on the three proxies' buses lets the @Subscribe methods further down receive
        // whatever those proxies post, and re-post it here.
        UserInfoProxy.getInstance().getEventBus().register(this);
        UserExtendInfoProxy.getInstance().getEventBus().register(this);
        UserDressInfoProxy.getInstance().getEventBus().register(this);
    }

    public static UserRepository getInstance() {
        // The unlocked check skips synchronization on every call after creation; the second check
        // inside the lock stops two racing threads from both constructing an instance.
        if (sInstance == null) {
            synchronized (UserRepository.class) {
                if (sInstance == null) {
                    sInstance = new UserRepository();
                    // The managers are initialized only after the constructor has installed their
                    // listeners, and only on the call that created the instance.
                    UserInfoMemoryCacheManager.getInstance().init();
                    UserExtendInfoMemoryCacheManager.getInstance().init();
                    UserDressInfoMemoryCacheManager.getInstance().init();
                    UserOnlineInfoMemoryCacheManager.getInstance().init();
                    UserIntimacyInfoMemoryCacheManager.getInstance().init();
                }
            }
        }
        return sInstance;
    }


    /**
     * 意见反馈
     */
    public Single<Optional> feedback(String content) {
        // Straight pass-through to the HTTP Api; no local state is read or written.
        return Api.feedback(content);
    }

    /**
     * 获取粉丝列表
     */
    public Single<List<TUser>> getFansList(long userId, Long page, int pageSize) {
        // Two steps: fetch one page of fan ids, then resolve them into TUsers through
        // getUserInfosPreferLocal. The result keeps the server's id order, and the whole Single
        // fails if any id can be resolved neither locally nor on the server.
        return com.evdarex.datacenter.http.modules.base.user.follow.Api.fans(userId, page, pageSize).flatMap((Function<FansBean, SingleSource<List<TUser>>>) fansBean -> {
            // An empty page returns a new empty list right away, so local storage is never queried
            // with zero ids.
            if (fansBean.getFans().length > 0) {
                return getUserInfosPreferLocal(Arrays.asList(fansBean.getFans()));
            } else {
                return Single.just(new ArrayList<>());
            }
        });
    }

    /**
     * 获取关注信息
     */
    public Single<FocusInfoBean> getFocusInfo(long userId) {
        return com.evdarex.datacenter.http.modules.base.user.follow.Api.focusInfo(userId);
    }

    /**
     * 获取关注列表
     */
    public Single<List<TUser>> getFocusesList(long userId, Long page, int pageSize) {
        // Same two-step shape as getFansList: a page of followed ids, then resolution with the
        // same ordering and the same all-or-error rule.
        return com.evdarex.datacenter.http.modules.base.user.follow.Api.focuses(userId, page, pageSize).flatMap((Function<FocusesBean, SingleSource<List<TUser>>>) focusesBean -> {
            if (focusesBean.getFocuses().length > 0) {
                return getUserInfosPreferLocal(Arrays.asList(focusesBean.getFocuses()));
            } else {
                return Single.just(new ArrayList<>());
            }
        });
    }

    /**
     * 邀请好友开关
     *
     * @return 数据
     */
    public Single<HashMap> getInviteSwitch() {
        // Pass-through; the raw HashMap response is handed to the caller unparsed.
        return com.evdarex.datacenter.http.modules.base.user.baseinfo.Api.getInviteSwitch();
    }

    /**
     * 获取多个用户各自的装扮信息内存缓存数据
     *
     * @param userIds   用户id集合
     * @param dressType 装扮类型
     * @return 各自的装扮信息集合，若某个用户没有，则该用户的信息集合为空
     */
    public List<List<UserDressInfoBean>> getMultiUserDressInfosByType(List<Long> userIds, int dressType) {
        // Empty input returns the immutable Collections.emptyList(), while non-empty input returns
        // a fresh ArrayList, so only the non-empty result can be changed by the caller.
        if (userIds.isEmpty()) {
            return Collections.emptyList();
        }
        List<List<UserDressInfoBean>> nullable = new ArrayList<>(userIds.size());
        for (Long userId : userIds) {
            // One synchronous cache lookup per id, in input order, so index i of the result
            // belongs to userIds.get(i); duplicate ids are looked up twice.
            nullable.add(UserDressInfoMemoryCacheManager.getInstance().getByUserIdAndDressType(userId, dressType));
        }
        return nullable;
    }

    /**
     * 从本地获取多个用户各自的装扮信息集合
     *
     * @param userIds   用户id集合
     * @param dressType 装扮类型
     * @return 各自的装扮信息集合，若某个用户没有或未存在于本地，则该用户的信息集合为 null
     */
    public Single<List<List<UserDressInfoBean>>> getMultiUserDressInfosByTypeFromLocal(List<Long> userIds, int dressType) {
        if (userIds.isEmpty()) {
            return Single.just(Collections.emptyList());
        }
        // One local-read Single per user. These are only assembled here and run when the zipped
        // Single is subscribed.
        List<Single<Optional>> sus = new ArrayList<>(userIds.size());
        for (Long userId : userIds) {
            sus.add(getUserDressInfosByTypeFromLocal(userId, dressType));
        }
        // Single.zip emits once all sources succeed and passes their values in source order, which
        // keeps the result aligned with userIds; an error from any one user fails the whole
        // result.
        return Single.zip(sus, objects -> {
            List<List<UserDressInfoBean>> nullable = new ArrayList<>(objects.length);
            for (Object object : objects) {
                Optional optional = (Optional) object;
                // An absent Optional (nothing stored) becomes a null slot, while a present but
                // empty list stays an empty list, so callers can tell "unknown" from "has none".
                if (optional.isPresent()) {
                    nullable.add((List<UserDressInfoBean>) optional.get());
                } else {
                    nullable.add(null);
                }
            }
            return nullable;
        });
    }

    /**
     * 从服务器获取多个用户各自的装扮信息集合
     *
     * @param userIds   用户id集合
     * @param dressType 装扮类型
     * @return 各自的装扮信息集合，若某个用户没有，则该用户的信息集合为空
     */
    public Single<List<List<UserDressInfoBean>>> getMultiUserDressInfosByTypeFromServer(List<Long> userIds, int dressType) {
        // Empty input short-circuits so that no zip over zero sources is built.
        if (userIds.isEmpty()) {
            return Single.just(Collections.emptyList());
        }
        // Each user is a separate server request through getUserDressInfosByTypeFromServer rather
        // than one batched call, and each may also load the dress config.
        List<Single<List<UserDressInfoBean>>> sus = new ArrayList<>(userIds.size());
        for (Long userId : userIds) {
            sus.add(getUserDressInfosByTypeFromServer(userId, dressType));
        }
        // Zip keeps source order, so slot i is user i; server results are never null (empty list
        // when none), so the list has no null entries.
        return Single.zip(sus, objects -> {
            List<List<UserDressInfoBean>> nullable = new ArrayList<>(objects.length);
            for (Object object : objects) {
                nullable.add((List<UserDressInfoBean>) object);
            }
            return nullable;
        });
    }

    /**
     * 优先从本地获取，若未获取到，则从服务器获取，若均未获取到，则返回空集合
     *
     * @param userIds   用户id集合
     * @param dressType 装扮类型
     * @return 各自的装扮信息集合，若某个用户没有，则该用户的信息集合为空
     */
    public Single<List<List<UserDressInfoBean>>> getMultiUserDressInfosByTypePreferLocal(List<Long> userIds, int dressType) {
        // Each user decides on its own between local and server, so one result can mix stored
        // entries with freshly fetched ones.
        if (userIds.isEmpty()) {
            return Single.just(Collections.emptyList());
        }
        List<Single<List<UserDressInfoBean>>> sus = new ArrayList<>(userIds.size());
        for (Long userId : userIds) {
            sus.add(getUserDressInfosByTypePreferLocal(userId, dressType));
        }
        // Order follows userIds through zip; an error in any user's fallback fails the whole list.
        return Single.zip(sus, objects -> {
            List<List<UserDressInfoBean>> nullable = new ArrayList<>(objects.length);
            for (Object object : objects) {
                nullable.add((List<UserDressInfoBean>) object);
            }
            return nullable;
        });
    }

    /**
     * 获取设备机型信息
     *
     * @return 数据
     */
    public Single<HashMap> getMyDeviceInfo(String device_id) {
        // Pass-through; the device id is sent as given.
        return com.evdarex.datacenter.http.modules.base.user.baseinfo.Api.getMyDeviceInfo(device_id);
    }

    /**
     * 获取用户魅力等级详情
     *
     * @param userId 用户id
     * @return 数据
     */
    public Single<LevelDetailBean> getUserCharmLevelDetail(long userId) {
        // Three sources run together: the level info from the server, the charm level config
        // (local first) and the user record (local first); all three must succeed or the result
        // errors.
        return Single.zip(
                com.evdarex.datacenter.http.modules.base.user.charmLevel.Api.info(userId),
                CommonRepository.getInstance().getCharmLevelConfigPreferLocal(),
                UserRepository.getInstance().getUserInfoPreferLocal(userId),
                (infoBean, configBean, user) -> {
                    // The zip packs the three values into an Object[] that the following map
                    // unpacks by index, so the slot order here must match the casts below.
                    Object[] objects = new Object[3];
                    objects[0] = infoBean;
                    objects[1] = configBean;
                    objects[2] = user;
                    return objects;
                }
        ).map(objects -> {
            InfoBean infoBean = (InfoBean) objects[0];
            ConfigsBean configBean = (ConfigsBean) objects[1];
            TUser user = (TUser) objects[2];
            LevelDetailBean levelDetailBeanBean = new LevelDetailBean();

            // Level and exp are copied from the server info whether or not the config contains
            // that level.
            int currentLevel = infoBean.getLevel();
            levelDetailBeanBean.setLevel(currentLevel);
            levelDetailBeanBean.setExp(infoBean.getExp());

            ConfigsBean.ExpBean currentExpBean = null;
            ConfigsBean.ExpBean nextExpBean = null;
            // Scans the config for the entry of the current level and the one for the level above,
            // and stops as soon as both are found. If the list holds the same level twice, the
            // later one wins unless both were already found.
            for (ConfigsBean.ExpBean expBean : configBean.getExps()) {
                if (expBean.getLevel() == currentLevel) {
                    currentExpBean = expBean;
                } else if (expBean.getLevel() == currentLevel + 1) {
                    nextExpBean = expBean;
                }
                if (currentExpBean != null && nextExpBean != null) {
                    break;
                }
            }
            // Worked example: current-level threshold 100, next-level threshold 250, user exp 160
            // gives lack 250 - 160 = 90 and progress (160 - 100) / (250 - 100) = 0.4.
            if (currentExpBean != null && nextExpBean != null) {
                levelDetailBeanBean.setNextLevel(nextExpBean.getLevel());
                levelDetailBeanBean.setLack(nextExpBean.getExp() - infoBean.getExp());
                // 转为浮点数再做除法，避免整数除法
                levelDetailBeanBean.setProgress((infoBean.getExp() - currentExpBean.getExp()) * 1.0F / (nextExpBean.getExp() - currentExpBean.getExp()));
            } else {
                // 最高等级了
                levelDetailBeanBean.setNextLevel(currentLevel);
                levelDetailBeanBean.setLack(0);
                levelDetailBeanBean.setProgress(1.0F);
            }
            // The title comes from a separate getLevelConfig lookup, independent of the scan
            // above; when it finds nothing, no title is set.
            ConfigsBean.ExpBean levelConfig = configBean.getLevelConfig(currentLevel);
            if (levelConfig != null) {
                // A gender value of 0 selects the women's title; every other value, including
                // unknown ones, uses the default title.
                if (user.getGender() == 0) {
                    levelDetailBeanBean.setTitle(levelConfig.getWomanTitle());
                } else {
                    levelDetailBeanBean.setTitle(levelConfig.getTitle());
                }
            }
            return levelDetailBeanBean;
        });
    }

    /**
     * 获取用户距离
     */
    public Single<DistanceBean> getUserDistance(List<Long> ids) {
        // Pass-through; all ids are sent in one request.
        return Api.distance(ids);
    }

    /**
     * 从内存缓存获取用户各自指定的装扮信息集合
     *
     * @param userId    用户id
     * @param dressType 装扮类型
     * @return 各自的装扮信息集合，若没有，则该集合为空集合
     */
    public List<UserDressInfoBean> getUserDressInfosByType(long userId, int dressType) {
        // Synchronous memory-cache read with no disk or network access; the return value is
        // whatever the cache manager gives back.
        return UserDressInfoMemoryCacheManager.getInstance().getByUserIdAndDressType(userId, dressType);
    }

    /**
     * 从本地获取用户各自指定的装扮信息集合
     *
     * @param userId    用户id
     * @param dressType 装扮类型
     * @return 各自的装扮信息集合，若某个用户没有或未存在于本地，则该用户的信息集合为 Optional.empty()
     */
    public Single<Optional> getUserDressInfosByTypeFromLocal(long userId, int dressType) {
        // The stored rows are observed on the Android main thread before they are mapped. An
        // absent Optional passes straight through as Optional.empty(), which is what makes
        // getUserDressInfosByTypePreferLocal fall back to the server.
        return UserDressInfoProxy.getInstance().getByUserIdAndDressType(userId, dressType).observeOn(AndroidSchedulers.mainThread()).flatMap((Function<Optional, SingleSource<Optional>>) optional -> {
            if (!optional.isPresent()) {
                return Single.just(Optional.empty());
            } else {
                // Present rows are joined with the config (local first) so that each stored dress
                // id becomes a full dress bean; a failure to load the config fails this Single.
                return MoLiaoRepository.getInstance().getConfigPreferLocal().map(configBean -> {
                    List<TUserDressInfo> tUserDressInfos = (List<TUserDressInfo>) optional.get();
                    List<UserDressInfoBean> userDressInfos = new ArrayList<>(tUserDressInfos.size());
                    for (TUserDressInfo tUserDressInfo : tUserDressInfos) {
                        ConfigBean.DressBean dressBean = configBean.getDressById(tUserDressInfo.getDressId());
                        // A row whose dress id is missing from the config is logged and dropped.
                        // The result is still a present Optional, possibly holding an empty list,
                        // so the PreferLocal path will not go to the server for it.
                        if (dressBean == null) {
                            CommonUtils.logError(Utils.getApp().getString(R.string.datacenter_parse_dress_config_failed));
                            continue;
                        }
                        // Each bean pairs the config entry with the stored end time of that dress.
                        userDressInfos.add(new UserDressInfoBean(dressBean, tUserDressInfo.getDressEndTime()));
                    }
                    return Optional.of(userDressInfos);
                });
            }
        });
    }

    /**
     * 从服务器获取用户指定的装扮信息集合
     *
     * @param userId    用户id
     * @param dressType 装扮类型
     * @return 装扮信息集合，若没有，则该集合为空集合
     */
    public Single<List<UserDressInfoBean>> getUserDressInfosByTypeFromServer(long userId, int dressType) {
        // The request carries a one-element id list, so only the first returned user is read; the
        // response is observed on the main thread before mapping.
        return com.evdarex.datacenter.http.modules.base.user.dress.Api.info(Collections.singletonList(userId), dressType).observeOn(AndroidSchedulers.mainThread()).flatMap((Function<com.evdarex.datacenter.http.modules.base.user.dress.beans.InfoBean, SingleSource<List<UserDressInfoBean>>>) infoBean -> {
            // With no users or no dresses in the response, an empty list is returned without
            // loading the config at all.
            if (infoBean.getUsers().isEmpty()) {
                return Single.just(Collections.emptyList());
            }
            List<com.evdarex.datacenter.http.modules.base.user.dress.beans.InfoBean.UserBean.DressBean> dressBeans = infoBean.getUsers().get(0).getDresses();
            if (dressBeans.isEmpty()) {
                return Single.just(Collections.emptyList());
            }
            // The config (local first) maps each item id to its dress bean; the result keeps the
            // server's order minus any skipped items.
            return MoLiaoRepository.getInstance().getConfigPreferLocal().map(configBean -> {
                List<UserDressInfoBean> userDressInfoBeans = new ArrayList<>(dressBeans.size());
                for (com.evdarex.datacenter.http.modules.base.user.dress.beans.InfoBean.UserBean.DressBean dressBean : dressBeans) {
                    // Unknown item ids are logged and skipped rather than failing the request, so
                    // the list can be shorter than the server's.
                    ConfigBean.DressBean dressBeanConfig = configBean.getDressById(dressBean.getItemId());
                    if (dressBeanConfig == null) {
                        // 错误
                        CommonUtils.logError(Utils.getApp().getString(R.string.datacenter_parse_dress_config_failed));
                        continue;
                    }
                    userDressInfoBeans.add(new UserDressInfoBean(dressBeanConfig, dressBean.getEndTime()));
                }
                return userDressInfoBeans;
            });
        });
    }

    /**
     * 优先从本地获取，若未获取到，则从服务器获取，若均未获取到，则返回空集合
     *
     * @param userId    用户id
     * @param dressType 装扮类型
     * @return 各自的装扮信息集合，若没有，则该集合为空集合
     */
    public Single<List<UserDressInfoBean>> getUserDressInfosByTypePreferLocal(long userId, int dressType) {
        // A present Optional, even one holding an empty list, is final; only an absent one
        // (nothing stored) triggers a server request.
        return getUserDressInfosByTypeFromLocal(userId, dressType).flatMap((Function<Optional, SingleSource<List<UserDressInfoBean>>>) optional -> {
            if (optional.isPresent()) {
                return Single.just((List<UserDressInfoBean>) optional.get());
            } else {
                return getUserDressInfosByTypeFromServer(userId, dressType);
            }
        });
    }

    /**
     * 从内存缓存获取用户扩展信息集合
     *
     * @param userIds 用户id集合
     * @return 用户信息，若没有或未存在于本地，则为空，顺序与 userIds 一致
     */
    public List<TUserExtendInfo> getUserExtendInfosNullable(List<Long> userIds) {
        // Synchronous memory-cache read; order and nulls are as the cache manager returns them.
        return UserExtendInfoMemoryCacheManager.getInstance().getUserExtendInfosNullable(userIds);
    }

    /**
     * 从本地获取用户扩展信息集合
     *
     * @param userIds 用户id集合
     * @return 用户信息，若没有或未存在于本地，则为空，顺序与 userIds 一致
     */
    public Single<List<TUserExtendInfo>> getUserExtendInfosNullableFromLocal(List<Long> userIds) {
        // Empty input short-circuits so the proxy is never queried with zero ids.
        if (userIds.isEmpty()) {
            return Single.just(Collections.emptyList());
        }
        return UserExtendInfoProxy.getInstance().getByUserIds(userIds);
    }

    /**
     * 从服务器获取用户扩展信息集合
     *
     * @param userIds 用户id集合
     * @return 用户信息，若没有，则为空，顺序与 userIds 一致
     */
    public Single<List<TUserExtendInfo>> getUserExtendInfosNullableFromServer(List<Long> userIds) {
        if (userIds.isEmpty()) {
            return Single.just(Collections.emptyList());
        }
        // The response is keyed by user id and then rebuilt in request order. Ids the server left
        // out become null, repeated ids in the request share one object, and if the response
        // repeats an id the later entry wins.
        return com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.Api.extend(userIds).map(extendBean -> {
            Map<Long, TUserExtendInfo> map = new HashMap<>();
            List<TUserExtendInfo> ret = new ArrayList<>(userIds.size());
            for (ExtendBean.UserBean user : extendBean.getUsers()) {
                map.put(user.getUserId(), user.toExtendInfo());
            }
            for (Long userId : userIds) {
                ret.add(map.get(userId));
            }
            return ret;
        });
    }

    /**
     * 优先从本地获取，若未获取到，则从服务器获取
     *
     * @param userIds 用户id集合
     * @return 用户扩展信息，若某个用户没有，则该用户的扩展信息为null
     */
    public Single<List<TUserExtendInfo>> getUserExtendInfosNullablePreferLocal(List<Long> userIds) {
        if (userIds.isEmpty()) {
            return Single.just(Collections.emptyList());
        }
        // An empty local list is treated as "nothing stored" and the whole id list goes to the
        // server; any nulls the server leaves stay in the result.
        return getUserExtendInfosNullableFromLocal(userIds).flatMap((Function<List<TUserExtendInfo>, SingleSource<List<TUserExtendInfo>>>) tUserExtendInfos -> {
            if (tUserExtendInfos.size() == 0) {
                // 全部没拿到
                return getUserExtendInfosNullableFromServer(userIds);
            } else {
                // 部分没拿到
                List<Long> unAcquiredUserIds = new ArrayList<>();
                List<Integer> unAcquiredUserIndexes = new ArrayList<>();
                int size = userIds.size();
                // Assumes a non-empty local result has exactly one slot per requested id, with
                // slot i matching userIds.get(i); the two lists record which ids are missing and
                // where they sit.
                for (int i = 0; i < size; i++) {
                    TUserExtendInfo tUserExtendInfo = tUserExtendInfos.get(i);
                    if (tUserExtendInfo == null) {
                        unAcquiredUserIds.add(userIds.get(i));
                        unAcquiredUserIndexes.add(i);
                    }
                }
                if (unAcquiredUserIds.size() == 0) {
                    // 全部获取到
                    return Single.just(tUserExtendInfos);
                } else {
                    // 部分未获取到，从服务器获取未获取到的
                    return getUserExtendInfosNullableFromServer(unAcquiredUserIds).map((Function<List<TUserExtendInfo>, List<TUserExtendInfo>>) serverExtendInfos -> {
                        // The server result has the same length and order as unAcquiredUserIds, so
                        // server index i maps to local index unAcquiredUserIndexes.get(i); a null
                        // from the server leaves that slot null.
                        int serverSize = serverExtendInfos.size();
                        for (int i = 0; i < serverSize; i++) {
                            TUserExtendInfo serverUserExtendInfo = serverExtendInfos.get(i);
                            if (serverUserExtendInfo != null) {
                                // 塞回去
                                tUserExtendInfos.set(unAcquiredUserIndexes.get(i), serverUserExtendInfo);
                            }
                        }
                        // The list returned is the local lookup's own list, filled in place by
                        // set.
                        return tUserExtendInfos;
                    });
                }
            }
        });
    }

    /**
     * 从本地获取用户信息
     *
     * @param userId 用户id
     * @return 用户信息，若没有或未存在于本地，则为空
     */
    public Single<Optional> getUserInfoFromLocal(long userId) {
        // Pass-through to the proxy; an empty Optional means the user is not stored locally.
        return UserInfoProxy.getInstance().getByUserId(userId);
    }

    /**
     * 从服务器获取用户基础信息
     *
     * @param userId 用户id
     * @return 用户信息
     */
    public Single<TUser> getUserInfoFromServer(long userId) {
        // Only one id is requested, so only the first user of the response is read.
        return com.evdarex.datacenter.http.modules.base.user.baseinfo.Api.userInfo(Collections.singletonList(userId)).map(usersInfoBean -> {
            UsersInfoBean.UserInfoBean userInfoBean = usersInfoBean.getUsers()[0];
            // A per-user code of 1 becomes an ApiException with code 1 and a localized "user not
            // exist" message; any other code is converted to a TUser as is.
            if (userInfoBean.getCode() == 1) {
                // 用户不存在
                throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_user_not_exist));
            }
            return userInfoBean.toUser();
        });
    }

    /**
     * 优先从本地获取，若未获取到，则从服务器获取
     *
     * @param userId 用户id
     * @return 用户信息
     */
    public Single<TUser> getUserInfoPreferLocal(long userId) {
        // The local record is used whenever present; the server is asked only when it is absent,
        // and a server "not exist" error passes through.
        return getUserInfoFromLocal(userId).flatMap((Function<Optional, SingleSource<TUser>>) optional -> {
            if (optional.isPresent()) {
                return Single.just((TUser) optional.get());
            } else {
                return getUserInfoFromServer(userId);
            }
        });
    }

    /**
     * 从本地获取用户基础信息
     *
     * @param userIds 用户id集合
     * @return 用户信息集合，按照用户ID集合的顺序排列
     */
    public Single<List<TUser>> getUserInfosFromLocal(List<Long> userIds) {
        // Strict variant: if any requested id has no local record, the Single fails instead of
        // returning nulls, so callers get either every user or an error.
        return UserInfoProxy.getInstance().getByUserIds(userIds).map((Function<List<TUser>, List<TUser>>) userAndUserExtendBeans -> {
            if (userAndUserExtendBeans.contains(null)) {
                // 存在未获取到的用户
                throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_get_user_base_info_failed));
            }
            // 正常拿到
            return userAndUserExtendBeans;
        });
    }

    /**
     * 从服务器获取用户基础信息
     *
     * @param userIds 用户id集合
     * @return 用户信息集合，按照用户ID集合的顺序排列
     */
    public Single<List<TUser>> getUserInfosFromServer(List<Long> userIds) {
        // Only entries with code 0 are kept, and the result is rebuilt in the order of userIds.
        return com.evdarex.datacenter.http.modules.base.user.baseinfo.Api.userInfo(userIds).map(usersInfoBean -> {
            Map<Long, TUser> map = new HashMap<>();
            for (UsersInfoBean.UserInfoBean userInfoBean : usersInfoBean.getUsers()) {
                // 只拿status查询成功的
                if (userInfoBean.getCode() == 0) {
                    TUser user = userInfoBean.toUser();
                    map.put(user.getUserId(), user);
                }
            }
            List<TUser> ret = new ArrayList<>(map.size());
            for (Long userId : userIds) {
                TUser user = map.get(userId);
                if (user != null) {
                    ret.add(user);
                }
            }
            // Worked example: request [1, 2, 3] where the server returns code 0 only for 1 and 3
            // gives a list of size 2, which differs from 3 and fails the Single.
            if (ret.size() != userIds.size()) {
                // 数量不对，说明有用户未获取到
                throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_get_user_base_info_failed));
            }
            // 全部拿到了
            return ret;
        });
    }

    /**
     * 从服务器通过用户名集合获取用户信息集合
     *
     * @param user_names 用户名集合
     * @return 用户信息集合
     */
    public Single<List<TUser>> getUserInfosFromServerByNames(List<String> user_names) {
        // Same filtering as getUserInfosFromServer, but the result follows HashMap iteration order
        // rather than the order of the names, entries sharing a user id collapse into one, and
        // users with failed codes are dropped without an error.
        return com.evdarex.datacenter.http.modules.base.user.baseinfo.Api.userInfoByNames(user_names).map(usersInfoBean -> {
            Map<Long, TUser> map = new HashMap<>();
            for (UsersInfoBean.UserInfoBean userInfoBean : usersInfoBean.getUsers()) {
                // 只拿status查询成功的
                if (userInfoBean.getCode() == 0) {
                    TUser user = userInfoBean.toUser();
                    map.put(user.getUserId(), user);
                }
            }
            List<TUser> ret = new ArrayList<>(map.size());
            for (TUser value : map.values()) {
                if (value != null) {
                    ret.add(value);
                }
            }
            return ret;
        });
    }

    /**
     * 从内存缓存获取用户基础信息集合
     *
     * @param userIds 用户id集合
     * @return 用户信息，若没有或未存在于本地，则为空，顺序与 userIds 一致
     */
    public List<TUser> getUserInfosNullable(List<Long> userIds) {
        // Synchronous memory-cache read; missing users come back as null in their slots.
        return UserInfoMemoryCacheManager.getInstance().getUserInfosNullable(userIds);
    }

    /**
     * 从本地获取用户基础信息集合
     *
     * @param userIds 用户id集合
     * @return 用户信息，若没有或未存在于本地，则为空，顺序与 userIds 一致
     */
    public Single<List<TUser>> getUserInfosNullableFromLocal(List<Long> userIds) {
        // Unlike getUserInfosFromLocal, nulls are passed through and never cause an error.
        return UserInfoProxy.getInstance().getByUserIds(userIds);
    }

    /**
     * 从服务器获取用户基础信息集合
     *
     * @param userIds 用户id集合
     * @return 用户信息，若没有，则为空，顺序与 userIds 一致
     */
    public Single<List<TUser>> getUserInfosNullableFromServer(List<Long> userIds) {
        // Only code 0 entries are kept; any id without one gets a null slot, so the list always
        // has userIds.size() entries in request order.
        return com.evdarex.datacenter.http.modules.base.user.baseinfo.Api.userInfo(userIds).map(usersInfoBean -> {
            Map<Long, TUser> map = new HashMap<>();
            for (UsersInfoBean.UserInfoBean userInfoBean : usersInfoBean.getUsers()) {
                // 只拿status查询成功的
                if (userInfoBean.getCode() == 0) {
                    TUser user = userInfoBean.toUser();
                    map.put(user.getUserId(), user);
                }
            }
            List<TUser> ret = new ArrayList<>(userIds.size());
            for (Long userId : userIds) {
                ret.add(map.get(userId));
            }
            return ret;
        });
    }

    /**
     * 优先从本地获取，若未获取到，则从服务器获取
     *
     * @param userIds 用户id集合
     * @return 用户信息，若没有或未存在于本地，则为空，顺序与 userIds 一致
     */
    public Single<List<TUser>> getUserInfosNullablePreferLocal(List<Long> userIds) {
        // The local list may hold nulls; the result keeps one slot per id in input order, with
        // server data filled in where local data was missing.
        return getUserInfosNullableFromLocal(userIds).flatMap((Function<List<TUser>, SingleSource<List<TUser>>>) tUsers -> {
            // When nothing is found locally, all ids are fetched from the server. As in the partial
            // branch below, unresolved ids are kept as null.
            if (tUsers.size() == 0) {
                // 全部没拿到
                return getUserInfosNullableFromServer(userIds);
            } else {
                // 部分没拿到
                List<Long> unAcquiredUserIds = new ArrayList<>();
                // Both lists grow together, so unAcquiredUserIndexes.get(k) is the original
                // position of unAcquiredUserIds.get(k).
                List<Integer> unAcquiredUserIndexes = new ArrayList<>();
                int size = userIds.size();
                for (int i = 0; i < size; i++) {
                    TUser tUser = tUsers.get(i);
                    if (tUser == null) {
                        unAcquiredUserIds.add(userIds.get(i));
                        unAcquiredUserIndexes.add(i);
                    }
                }
                if (unAcquiredUserIds.size() == 0) {
                    // 全部获取到
                    return Single.just(tUsers);
                } else {
                    // 部分未获取到，从服务器获取未获取到的
                    return getUserInfosNullableFromServer(unAcquiredUserIds).map((Function<List<TUser>, List<TUser>>) serverUsers -> {
                        int serverSize = serverUsers.size();
                        for (int i = 0; i < serverSize; i++) {
                            TUser serverUser = serverUsers.get(i);
                            if (serverUser != null) {
                                // 塞回去
                                tUsers.set(unAcquiredUserIndexes.get(i), serverUser);
                            }
                        }
                        return tUsers;
                    });
                }
            }
        });
    }

    /**
     * 优先从本地获取，若未获取到，则从服务器获取
     *
     * @param userIds 用户id集合
     * @return 用户信息集合，按照用户ID集合的顺序排列
     */
    public Single<List<TUser>> getUserInfosPreferLocal(List<Long> userIds) {
        // Queries the proxy directly rather than through getUserInfosFromLocal, which would fail
        // on the first missing user instead of allowing a partial fill.
        return UserInfoProxy.getInstance().getByUserIds(userIds).flatMap((Function<List<TUser>, SingleSource<List<TUser>>>) tUsers -> {
            // An empty local list means every id goes to the strict server call, so any id the
            // server cannot resolve fails the whole Single.
            if (tUsers.size() == 0) {
                // 全部没拿到
                return getUserInfosFromServer(userIds);
            } else {
                // 部分没拿到
                List<Long> userIdsToGet = new ArrayList<>();
                List<Integer> indexes = new ArrayList<>();
                // Assumes a non-empty local list is aligned one to one with userIds, as in the
                // nullable variant.
                int size = userIds.size();
                for (int i = 0; i < size; i++) {
                    TUser user = tUsers.get(i);
                    if (user == null) {
                        userIdsToGet.add(userIds.get(i));
                        indexes.add(i);
                    }
                }
                if (userIdsToGet.size() == 0) {
                    // 全部获取到
                    return Single.just(tUsers);
                } else {
                    // 部分未获取到，从服务器获取未获取到的
                    return getUserInfosFromServer(userIdsToGet).map((Function<List<TUser>, List<TUser>>) serverUsers -> {
                        int serverSize = serverUsers.size();
                        for (int i = 0; i < serverSize; i++) {
                            TUser serverUser = serverUsers.get(i);
                            if (serverUser != null) {
                                // 塞回去
                                tUsers.set(indexes.get(i), serverUser);
                            }
                        }
                        return tUsers;
                    });
                }
            }
        });
    }

    /**
     * 从服务器获取用户亲密度信息集合
     *
     * @param userIds 用户id集合
     * @return 亲密度信息，若没有，则为空，顺序与 userIds 一致
     */
    public Single<List<TUserIntimacyInfo>> getUserIntimacyInfosFromServer(List<Long> userIds) {
        // Delegates to the intimacy cache manager, which performs the server request itself.
        return UserIntimacyInfoMemoryCacheManager.getInstance().getUserIntimacyInfosFromServer(userIds);
    }

    /**
     * 从内存获取用户亲密度信息集合
     *
     * @param userIds      用户id集合
     * @param filterRemove 是否过滤已被移除的
     * @return 亲密度信息，若没有，则为空，顺序与 userIds 一致
     */
    public List<TUserIntimacyInfo> getUserIntimacyInfosNullable(Set<Long> userIds, boolean filterRemove) {
        // Synchronous read from the intimacy cache; with filterRemove set, entries marked as
        // removed are filtered.
        return UserIntimacyInfoMemoryCacheManager.getInstance().getUserIntimacyInfosNullable(userIds, filterRemove);
    }

    /**
     * 获取用户等级详情
     *
     * @param userId 用户id
     * @return 数据
     */
    public Single<LevelDetailBean> getUserLevelDetail(long userId) {
        // Two sources zipped, the server level info and the level config (local first); both must
        // succeed.
        return Single.zip(
                com.evdarex.datacenter.http.modules.base.user.level.Api.info(userId),
                CommonRepository.getInstance().getLevelConfigPreferLocal(),
                (infoBean, configBean) -> {
                    // The values are packed into an Object[] and unpacked by index in the map
                    // below, so the positions must match the casts.
                    Object[] objects = new Object[2];
                    objects[0] = infoBean;
                    objects[1] = configBean;
                    return objects;
                }
        ).map(objects -> {
            com.evdarex.datacenter.http.modules.base.user.level.beans.InfoBean infoBean = (com.evdarex.datacenter.http.modules.base.user.level.beans.InfoBean) objects[0];
            com.evdarex.datacenter.http.modules.business.moliao.user.level.beans.ConfigsBean configBean = (com.evdarex.datacenter.http.modules.business.moliao.user.level.beans.ConfigsBean) objects[1];
            LevelDetailBean levelDetailBeanBean = new LevelDetailBean();
            int currentLevel = infoBean.getLevel();
            levelDetailBeanBean.setLevel(currentLevel);
            levelDetailBeanBean.setExp(infoBean.getExp());

            com.evdarex.datacenter.http.modules.business.moliao.user.level.beans.ConfigsBean.ExpBean currentExpBean = null;
            com.evdarex.datacenter.http.modules.business.moliao.user.level.beans.ConfigsBean.ExpBean nextExpBean = null;
            // Same scan as the charm level: find the current and next level entries and stop once
            // both are found.
            for (com.evdarex.datacenter.http.modules.business.moliao.user.level.beans.ConfigsBean.ExpBean expBean : configBean.getExps()) {
                if (expBean.getLevel() == currentLevel) {
                    currentExpBean = expBean;
                } else if (expBean.getLevel() == currentLevel + 1) {
                    nextExpBean = expBean;
                }
                if (currentExpBean != null && nextExpBean != null) {
                    break;
                }
            }
            // The same formula as the charm level: for example thresholds 0 and 50 with exp 20
            // give lack 30 and progress 0.4.
            if (currentExpBean != null && nextExpBean != null) {
                levelDetailBeanBean.setNextLevel(nextExpBean.getLevel());
                levelDetailBeanBean.setLack(nextExpBean.getExp() - infoBean.getExp());
                // 转为浮点数再做除法，避免整数除法
                levelDetailBeanBean.setProgress((infoBean.getExp() - currentExpBean.getExp()) * 1.0F / (nextExpBean.getExp() - currentExpBean.getExp()));
            } else {
                // 最高等级了
                levelDetailBeanBean.setNextLevel(currentLevel);
                levelDetailBeanBean.setLack(0);
                levelDetailBeanBean.setProgress(1.0F);
            }
            // Unlike the charm level, the title does not depend on gender; it is left unset when
            // the level has no config entry.
            com.evdarex.datacenter.http.modules.business.moliao.user.level.beans.ConfigsBean.ExpBean levelConfig = configBean.getLevelConfig(currentLevel);
            if (levelConfig != null) {
                levelDetailBeanBean.setTitle(levelConfig.getTitle());
            }
            return levelDetailBeanBean;
        });
    }

    /**
     * 从内存获取用户在线情况集合
     *
     * @param userIds      用户id集合
     * @param filterRemove 是否过滤已被移除的
     * @return 在线信息，若没有，则为空，顺序与 userIds 一致
     */
    public List<TUserOnlineInfo> getUserOnlineInfosNullable(Set<Long> userIds, boolean filterRemove) {
        // Synchronous read from the online-status cache, filtered like the intimacy lookup.
        return UserOnlineInfoMemoryCacheManager.getInstance().getUserOnlineInfosNullable(userIds, filterRemove);
    }

    /**
     * 查看用户备注
     *
     * @param target 对方用户
     * @return 信息
     */
    public Single<UserRemarkBean> getUserRemark(long target) {
        // Pass-through to the Api for the remark on one target user.
        return Api.userRemark(target);
    }

    /**
     * 获取用户VIP信息
     *
     * @param userId 用户id
     * @return 数据
     */
    public Single<Optional> getUserVipInfo(long userId) {
        // Fetches the VIP info, then looks up the stored user. If the user is stored, its vip
        // field is updated and the user is saved again; the emitted value is always the VIP
        // Optional from the server.
        return com.evdarex.datacenter.http.modules.base.user.vip.Api.info(userId).observeOn(AndroidSchedulers.mainThread()).flatMap((Function<Optional, SingleSource<Optional>>) optionalBean -> UserInfoProxy.getInstance().getByUserId(userId)
                .onErrorReturn(throwable -> Optional.empty())
                .observeOn(AndroidSchedulers.mainThread()).flatMap((Function<Optional, SingleSource<Optional>>) optionalUser -> {
                    // A failed local lookup was already turned into an empty Optional, so a
                    // missing local user only skips the save and never fails the VIP result.
                    if (!optionalUser.isPresent()) {
                        return Single.just(optionalBean);
                    } else {
                        // An absent VIP Optional clears the stored vip field to null rather than
                        // leaving the old value.
                        TUser user = (TUser) optionalUser.get();
                        if (optionalBean.isPresent()) {
                            // The save is done with addOrUpdateList, and a failed save is
                            // swallowed by onErrorReturn, so the caller still receives the VIP
                            // Optional.
                            user.setVip(((com.evdarex.datacenter.http.modules.base.user.vip.beans.InfoBean) optionalBean.get()).getVip());
                        } else {
                            user.setVip(null);
                        }
                        // 保存新的用户信息
                        return UserInfoProxy.getInstance().addOrUpdateList(Collections.singletonList(user)).onErrorReturn(throwable -> true).map(aBoolean -> optionalBean);
                    }
                }));
    }

    /**
     * 用户扩展信息变化
     *
     * @param event 事件
     */
    @Subscribe
    public void onUserExtendInfoChanged(UserExtendInfoChangedEvent event) {
        // Re-posts the same event object from the proxy's bus onto this repository's bus, so
        // subscribers only need to register here.
        getEventBus().post(event);
    }

    /**
     * 用户信息变化
     *
     * @param event 事件
     */
    @Subscribe
    public void onUserInfoChanged(UserInfoChangedEvent event) {
        // Same relay as the extend-info handler, for base user info events.
        getEventBus().post(event);
    }

    /**
     * Turns stored dress rows from the dress proxy into config-backed beans and posts them as a
     * UserDressInfoChangedEvent for the same user and dress type.
     */
    @Subscribe
    public void onUserTUserDressInfoChanged(UserTUserDressInfoChangedEvent event) {
        // An empty row list is posted as an empty bean list without reading the config.
        if (event.getDressInfos().isEmpty()) {
            getEventBus().post(new UserDressInfoChangedEvent(event.getUserId(), event.getDressType(), Collections.emptyList()));
        } else {
            // The config is read synchronously from local storage only, with no server fallback,
            // since this handler returns void and cannot wait on a Single.
            ConfigBean configBean = MoLiaoRepository.getInstance().getConfigFromLocal();
            List<UserDressInfoBean> userDressInfos = new ArrayList<>(event.getDressInfos().size());
            for (TUserDressInfo tUserDressInfo : event.getDressInfos()) {
                ConfigBean.DressBean dressBean = configBean.getDressById(tUserDressInfo.getDressId());
                // Rows whose dress id is missing from the config are logged and left out, so the
                // posted list can be shorter than the rows received.
                if (dressBean == null) {
                    CommonUtils.logError(Utils.getApp().getString(R.string.datacenter_parse_dress_config_failed));
                    continue;
                }
                userDressInfos.add(new UserDressInfoBean(dressBean, tUserDressInfo.getDressEndTime()));
            }
            getEventBus().post(new UserDressInfoChangedEvent(event.getUserId(), event.getDressType(), userDressInfos));
        }
    }

    /**
     * 保存设备机型信息
     *
     * @return 数据
     */
    public Single<Object> postMyDeviceInfo(DeviceInfo deviceInfo) {
        // Pass-through; the DeviceInfo bean is sent as given.
        return com.evdarex.datacenter.http.modules.base.user.baseinfo.Api.postMyDeviceInfo(deviceInfo);
    }

    /**
     * 举报用户
     */
    public Single<Optional> reportUser(long target, String reason, String desc, List<UploadFile> filePaths) {
        // With no attachments (null or empty), the report is sent straight away with a null
        // attachment argument.
        if (filePaths == null || filePaths.size() == 0) {
            return Api.reportUser(target, reason, desc, null);
        } else {
            // Files are uploaded first, and the upload result is then passed to the report call on
            // the main thread; a failed upload fails the report without sending it.
            return ServiceLocator.get(Uploader.class).upload(filePaths, null).observeOn(AndroidSchedulers.mainThread()).flatMap(uploaded -> Api.reportUser(target, reason, desc, uploaded));
        }
    }

    /**
     * 使用给定选项搜索用户
     */
    public Single<SearchBean> searchUser(@NonNull String query, int page, int pageSize, String type, String order) {
        // Pass-through; query, paging, type and order go to the Api unchanged.
        return Api.search(query, page, pageSize, type, order);
    }

    /**
     * 更新用户在线状态
     *
     * @return 数据
     */
    public Single<Object> updMyOnlineState() {
        // Pass-through with no arguments; the server decides the state to record.
        return com.evdarex.datacenter.http.modules.base.user.baseinfo.Api.updMyOnlineState();
    }

    /**
     * 更新用户备注
     *
     * @return 数据
     */
    public Single<HashMap> updateUserRemark(long target_user_id, String remark) {
        // Pass-through; the raw HashMap response is returned unparsed.
        return Api.updateUserRemark(target_user_id, remark);
    }

    /**
     * 获取厅内用户活跃数据
     */
    public Single<UserActiveBean> userActive(int page) {
        // Pass-through for one page of data.
        return com.evdarex.datacenter.http.modules.business.voice.hall.common.Api.userActive(page);
    }

    /**
     * 查看用户礼物柜
     *
     * @param userId 用户id
     * @return 数据
     */
    public Single<UserGiftWallInfoBean> userGiftWallInfo(long userId) {
        // Two sources zipped, the gift wall counts from the server and the voice hall config
        // (local first); both must succeed.
        return Single.zip(
                com.evdarex.datacenter.http.modules.base.user.giftwall.Api.info(userId),
                VoiceRepository.getInstance().getConfigPreferLocal(),
                (infoBean, configBean) -> {
                    // The values are packed into an Object[] and unpacked by index in the map
                    // below, so the order here must match the casts.
                    Object[] objects = new Object[2];
                    objects[0] = infoBean;
                    objects[1] = configBean;
                    return objects;
                }
        ).map(objects -> {
            com.evdarex.datacenter.http.modules.base.user.giftwall.beans.InfoBean infoBean = (com.evdarex.datacenter.http.modules.base.user.giftwall.beans.InfoBean) objects[0];
            com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean configBean = (com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean) objects[1];
            // 保存实际个数大于 0
            List<UserGiftWallInfoBean.GiftBean> hasNumberBeans = new ArrayList<>();
            // 保存实际个数等于 0
            List<UserGiftWallInfoBean.GiftBean> zeroNumberBeans = new ArrayList<>();
            for (com.evdarex.datacenter.http.modules.base.user.giftwall.beans.InfoBean.GiftBean giftBean : infoBean.getGifts()) {
                // Each gift id is looked up in the config; an unknown id is logged and dropped so
                // the wall still renders.
                com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean giftBeanConfig = configBean.getGiftById(giftBean.getId());
                if (giftBeanConfig == null) {
                    // 错误
                    CommonUtils.logError(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                    continue;
                }
                // Each UI entry pairs the config gift with the count from the server.
                UserGiftWallInfoBean.GiftBean giftBeanUi = new UserGiftWallInfoBean.GiftBean();
                giftBeanUi.setGift(giftBeanConfig);
                giftBeanUi.setNum(giftBean.getNum());
                // Worked example: gifts A(2), B(0), C(5) give [A, C, B]. Within each group the
                // server order is kept, and a count at or below zero goes to the trailing group.
                if (giftBean.getNum() > 0) {
                    hasNumberBeans.add(giftBeanUi);
                } else {
                    zeroNumberBeans.add(giftBeanUi);
                }
            }
            // 合并，个数大于 0 的在前，等于 0 的在后
            List<UserGiftWallInfoBean.GiftBean> giftBeans = new ArrayList<>(hasNumberBeans);
            // The trailing group is appended after the gifts with a positive count, giving the
            // final display order.
            giftBeans.addAll(zeroNumberBeans);
            UserGiftWallInfoBean userGiftWallInfoBean = new UserGiftWallInfoBean();
            userGiftWallInfoBean.setGifts(giftBeans);
            return userGiftWallInfoBean;
        });
    }

    /**
     * 获取附近人数据
     */
    public Single<UserNearbyBean> userNearby(int page) {
        // Pass-through for one page of nearby users.
        return com.evdarex.datacenter.http.modules.business.voice.hall.common.Api.userNearby(page);
    }

    /**
     * 获取新人榜数据
     */
    public Single<UserNewComerBean> userNewComer(int page) {
        // Pass-through for one page of the newcomer list.
        return com.evdarex.datacenter.http.modules.business.voice.hall.common.Api.userNewComer(page);
    }

    /**
     * 获取新人榜数据v2版本
     */
    public Single<UserNewComerV2Bean> userNewComerV2(int page, int pageSize, int order) {
        // Pass-through; page size and order are sent as given.
        return com.evdarex.datacenter.http.modules.business.voice.hall.common.Api.userNewComerV2(page, pageSize, order);
    }

    /**
     * 获取用户照片列表
     */
    public Single<ListBean> userPhotoList(long userId) {
        // Pass-through for one user's photo list.
        return com.evdarex.datacenter.http.modules.base.user.photo.Api.list(userId);
    }

    /**
     * 获取推荐页数据
     */
    public Single<UserRecommendBean> userRecommend(int page) {
        // Pass-through for one page of recommendations.
        return com.evdarex.datacenter.http.modules.business.voice.hall.common.Api.userRecommend(page);
    }

    /**
     * 获取推荐数据v2版本
     */
    public Single<UserRecommendV2Bean> userRecommendV2(int page, int pageSize, int order) {
        // Pass-through; page size and order are sent as given.
        return com.evdarex.datacenter.http.modules.business.voice.hall.common.Api.userRecommendV2(page, pageSize, order);
    }
}
