/*
 * Data access for the voice features: most methods return an RxJava Single that either calls one
 * server API or chains several calls, such as uploading a file before a request or zipping a
 * server list with cached configuration. Configuration and template lookups share one pattern:
 * read a proxy's cached value, go to the server when it is null, and write the server result back
 * into the proxy. The lazily created singleton registers on three config proxies' event buses and
 * as a notify handler of VerifyRepository, and re-posts their change events and game-room-list
 * MQTT notices on the bus it gets from BaseRepository. Shop, gift, red-packet and club results are
 * joined with gift or dress definitions from the MoLiao config. An entry with no matching
 * definition is either logged and skipped or fails the whole Single, depending on the method.
 */
package com.evdarex.datacenter.repository;

import android.util.Pair;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.event.AdventureConfigChangedEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.VoiceConfigChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomConfigChangedEvent;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.base.paywithdraw.pay.beans.ChannelsBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.pay.beans.OrderState;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.ExchangeBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.PayOrderBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.SubmitOrderBean;
import com.evdarex.datacenter.http.modules.base.user.level.beans.FriendRankBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.SimpleInfosBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GetGoodsParam;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.AppliedBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.ApplyListBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.CreatedBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.ListBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.NoticeListBean;
import com.evdarex.datacenter.http.modules.business.voice.im.adventure.Api;
import com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.TaskInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.TaskUndoneBean;
import com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.TaskUsersBean;
import com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.TemplatesBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.CreateCountBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.LatestGroupBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.NextTaskInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.RedPacketDetailBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.RichestGroupBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.SearchBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.TaskLogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.RoomsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.UsersBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CollectListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.GameNoticesBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ListV2Bean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ListV3Bean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.OwnBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.RankListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.TodayStarBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.UserRoomIdBean;
import com.evdarex.datacenter.notify.Constants;
import com.evdarex.datacenter.notify.GameRoomListChangedNotify;
import com.evdarex.datacenter.proxy.AdventureConfigProxy;
import com.evdarex.datacenter.proxy.VoiceConfigProxy;
import com.evdarex.datacenter.proxy.VoiceIdentifyTemplatesProxy;
import com.evdarex.datacenter.proxy.VoiceRoomConfigProxy;
import com.evdarex.datacenter.repository.beans.AdventurePacketInfoBean;
import com.evdarex.datacenter.repository.beans.AdventurePacketReceiveInfoBean;
import com.evdarex.datacenter.repository.beans.GiftShopItemBean;
import com.evdarex.datacenter.repository.beans.LiaoBi2DiamondExchangeItemBean;
import com.evdarex.datacenter.repository.beans.PacketInfoBean;
import com.evdarex.datacenter.repository.beans.PacketReceiveInfoBean;
import com.evdarex.datacenter.repository.beans.ReceiveRedPacketBean;
import com.evdarex.datacenter.repository.beans.RechargeChannelBean;
import com.evdarex.datacenter.repository.beans.RechargeShopItemBean;
import com.evdarex.datacenter.repository.beans.SearchClubItemBean;
import com.evdarex.datacenter.repository.beans.VoiceDressShopItemBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomBaseInfoBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomListV2Bean;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.media.result.Optional;

import app.upload.UploadFile;

import app.upload.Uploader;

import app.util2.CommonUtils;

import org.greenrobot.eventbus.Subscribe;

import service.ServiceLocator;

/**
 * Besides sInstance the repository holds no state; request results come from the API classes, the
 * config proxies or the other repositories it calls. Prefer-local methods read their cache when
 * they are called, not when the returned Single is subscribed.
 */
public class VoiceRepository extends BaseRepository implements INotifyHandler {
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance rather than one whose constructor has not finished.
     */
    private static volatile VoiceRepository sInstance;

    /**
     * Checks once without the lock and again inside the class lock, so threads racing on the first
     * call create exactly one instance and the constructor's registrations run only once.
     */
    public static VoiceRepository getInstance() {
        if (sInstance == null) {
            synchronized (VoiceRepository.class) {
                if (sInstance == null) {
                    sInstance = new VoiceRepository();
                }
            }
        }
        return sInstance;
    }

    private VoiceRepository() {
        VoiceConfigProxy.getInstance().getEventBus().register(this);
        VoiceRoomConfigProxy.getInstance().getEventBus().register(this);
        AdventureConfigProxy.getInstance().getEventBus().register(this);
        VerifyRepository.getInstance().addNotifyHandler(this);
    }

    /**
     * Called for each MQTT notice that VerifyRepository hands to its registered handlers. Only the
     * game-room-list type is handled, and every other type is ignored without logging.
     */
    @Override
    public void handleNotify(int type, MQTTEvent event) {
        // 2008: game room list changed
        if (type == Constants.TYPE_GAME_ROOM_LIST_CHANGED) {
            // A new Gson parses the message text for each notice; malformed JSON makes fromJson
            // throw on the thread that delivered the notice, before anything is posted.
            getEventBus().post(new Gson().fromJson(event.getMessage(), GameRoomListChangedNotify.class));
        }
    }

    //region[源生代码]----------------------------------------------------------------------------------------------------------
    //region[Config]----------------------------------------------------------------------------------------------------------
    @Subscribe
    public void onVoiceConfigChanged(VoiceConfigChangedEvent notify) {
        // Re-posts the proxy's event unchanged on this repository's own bus, so listeners only
        // need to subscribe here rather than to VoiceConfigProxy.
        getEventBus().post(notify);
    }

    //优先获取本地之前已经获取到的，如果不存在才去获取
    public Single<ConfigBean> getConfigPreferLocal() {
        // All three config accessors delegate to MoLiaoRepository, so the voice screens and the
        // MoLiao side read one shared config and one shared cache.
        return MoLiaoRepository.getInstance().getConfigPreferLocal();
    }

    //获取本地之前已经获取到的
    public ConfigBean getConfigFromLocal() {
        return MoLiaoRepository.getInstance().getConfigFromLocal();
    }

    //从服务器获取
    public Single<ConfigBean> getConfigFromServer() {
        return MoLiaoRepository.getInstance().getConfigFromServer();
    }
    //endregion----------------------------------------------------------------------------------------------------------

    //region[Identify]----------------------------------------------------------------------------------------------------------
    //获取语音身份认证模版
    public Single<com.evdarex.datacenter.http.modules.base.user.voice.beans.TemplatesBean> getVoiceIdentifyTemplates() {
        // Always takes the cache-first path, so a caller cannot force a fresh server copy of the
        // templates through this method.
        return getVoiceIdentifyTemplatesPreferLocal();
    }

    //优先获取本地的语音实名认证模版，如果不存在则获取服务器上面的
    private Single<com.evdarex.datacenter.http.modules.base.user.voice.beans.TemplatesBean> getVoiceIdentifyTemplatesPreferLocal() {
        // The cache is read when this method runs, not at subscription, so a Single built before
        // the cache is filled still goes to the server when subscribed later.
        com.evdarex.datacenter.http.modules.base.user.voice.beans.TemplatesBean templates = getVoiceIdentifyTemplatesFromLocal();
        return templates == null
                ? getVoiceIdentifyTemplatesFromServer()
                : Single.just(templates);
    }

    //获取本地的语音实名认证模版
    private com.evdarex.datacenter.http.modules.base.user.voice.beans.TemplatesBean getVoiceIdentifyTemplatesFromLocal() {
        return VoiceIdentifyTemplatesProxy.getInstance().getData();
    }

    //获取服务器上面的语音实名认证模版
    private Single<com.evdarex.datacenter.http.modules.base.user.voice.beans.TemplatesBean> getVoiceIdentifyTemplatesFromServer() {
        // The server result is stored in VoiceIdentifyTemplatesProxy before it is passed on, which
        // is what lets later prefer-local calls skip the request; a failed request stores nothing.
        return com.evdarex.datacenter.http.modules.base.user.voice.Api.templates()
                .map(templatesBean -> {
                    VoiceIdentifyTemplatesProxy.getInstance().setData(templatesBean);
                    return templatesBean;
                });
    }

    /**
     * Two steps in order: the recording is uploaded first, and only the URL it yields is reported
     * together with the template id; if the upload fails, report is never called. observeOn makes
     * the flatMap that starts the report request run on the Android main thread.
     */
    public Single<Optional> voiceIdentify(UploadFile file, long templateId) {
        return ServiceLocator.get(Uploader.class).upload(file, null)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(url -> com.evdarex.datacenter.http.modules.base.user.voice.Api.report(url, templateId));
    }

    /**
     * One request covers every id in the list, and the response bean is returned as the server
     * sends it.
     */
    public Single<com.evdarex.datacenter.http.modules.base.user.voice.beans.InfoBean> getVoiceIdentifyInfo(List<Long> userIds) {
        return com.evdarex.datacenter.http.modules.base.user.voice.Api.info(userIds);
    }
    //endregion----------------------------------------------------------------------------------------------------------

    //region[Room]----------------------------------------------------------------------------------------------------------
    public Single<UsersBean> getUsers() {
        // The anchor endpoints are passed through with no caching or reshaping.
        return com.evdarex.datacenter.http.modules.business.voice.room.anchor.Api.users();
    }

    public Single<RoomsBean> getRooms() {
        return com.evdarex.datacenter.http.modules.business.voice.room.anchor.Api.rooms();
    }

    /**
     * Looks up the room of a single user and yields an empty Optional when that user has no room
     * id. Otherwise a second request loads the room info, and id, name, cover and lucky number are
     * copied into a VoiceRoomBaseInfoBean. A failed info request becomes an empty Optional, but a
     * failed room-id request still reaches the subscriber as an error.
     */
    public Single<Optional> getUserCurrentRoomBaseInfo(long userId) {
        return com.evdarex.datacenter.http.modules.business.voice.room.common.Api
                .userRoomId(Collections.singletonList(userId))
                .flatMap(bean -> {
                    // The id list holds exactly one element, so index 0 is this user's entry and
                    // the response must contain at least one; a null room id means the user is in
                    // no room.
                    Long roomId = bean.getRoomIds()[0].getRoomId();
                    return roomId == null
                            ? Single.just(Optional.empty())
                            : com.evdarex.datacenter.http.modules.business.voice.room.common.Api.info(roomId)
                            .map(infoBean -> {
                                // The id comes from the room-id lookup above, not from infoBean,
                                // which supplies only name, cover and lucky number.
                                VoiceRoomBaseInfoBean roomBaseInfo = new VoiceRoomBaseInfoBean();
                                roomBaseInfo.setId(roomId);
                                roomBaseInfo.setName(infoBean.getName());
                                roomBaseInfo.setCover(infoBean.getCover());
                                roomBaseInfo.setLuckyNo(infoBean.getLuckyNo());
                                return Optional.of(roomBaseInfo);
                            })
                            .onErrorReturn(e -> Optional.empty());
                });
    }

    /**
     * Returned as the server sends it; getRoomListV2 adds column grouping, and getRoomListV3 is
     * another plain pass-through.
     */
    public Single<com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ListBean> getRoomList() {
        return com.evdarex.datacenter.http.modules.business.voice.room.common.Api.list();
    }

    /**
     * Zips the server room list with the room config, taken from the cache first, and regroups the
     * rooms into tabs: a leading all group holding every room, then one group per configured
     * column. If either source fails, the zipped Single fails and no groups are built.
     */
    public Single<VoiceRoomListV2Bean> getRoomListV2() {
        return Single.zip(
                        com.evdarex.datacenter.http.modules.business.voice.room.common.Api.listV2(),
                        getRoomConfigPreferLocal(),
                        (Pair::new)
                )
                .map(pair -> {
                    List<VoiceRoomListV2Bean.GroupBean> list = new ArrayList<>();
                    VoiceRoomListV2Bean.GroupBean allGroup = new VoiceRoomListV2Bean.GroupBean();
                    // The id -1 marks the all group; its name is a string resource read through
                    // the application context.
                    allGroup.setId(-1L);
                    allGroup.setName(Utils.getApp().getString(R.string.datacenter_room_column_all));
                    allGroup.setRooms(new ArrayList<>());
                    list.add(allGroup);
                    // Column groups start empty and follow the config's column order, after the
                    // all group.
                    for (com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean.ColumnBean column : pair.second.getColumns()) {
                        VoiceRoomListV2Bean.GroupBean group = new VoiceRoomListV2Bean.GroupBean();
                        group.setId(column.getId());
                        group.setName(column.getName());
                        group.setRooms(new ArrayList<>());
                        list.add(group);
                    }

                    // Each room is added to the all group, then to the first group in list order
                    // whose id matches the room's column. Example: columns 5 and 7, room A in
                    // column 7 and room B in column 9 give all [A, B], 5 [], 7 [A]; B appears only
                    // under all.
                    for (ListV2Bean.RoomBean room : pair.first.getRooms()) {
                        allGroup.getRooms().add(room);
                        for (VoiceRoomListV2Bean.GroupBean group : list) {
                            if (group.getId() == room.getColumn()) {
                                group.getRooms().add(room);
                                break;
                            }
                        }
                    }

                    // Groups that received no rooms are kept, so every configured column shows up
                    // even when it is empty.
                    VoiceRoomListV2Bean listV2 = new VoiceRoomListV2Bean();
                    listV2.setGroups(list);
                    return listV2;
                });
    }

    public Single<ListV3Bean> getRoomListV3() {
        return com.evdarex.datacenter.http.modules.business.voice.room.common.Api.listV3();
    }

    public Single<TodayStarBean> getTodayStar() {
        return com.evdarex.datacenter.http.modules.business.voice.room.common.Api.todayStar();
    }

    public Single<GameNoticesBean> getGameRoomList() {
        return com.evdarex.datacenter.http.modules.business.voice.room.common.Api.gameNotices();
    }

    public Single<NoticeListBean> getCycleSystemNotices() {
        return com.evdarex.datacenter.http.modules.business.voice.hall.common.Api.noticeList();
    }

    public Single<CollectListBean> getCollectedRoomList(Long lastId, int pageSize) {
        return com.evdarex.datacenter.http.modules.business.voice.room.common.Api.collectList(lastId, pageSize);
    }
    //endregion----------------------------------------------------------------------------------------------------------

    //region[Room Anchor]----------------------------------------------------------------------------------------------------------
    public Single<OwnBean> getUserManageRoomList(long userId) {
        return com.evdarex.datacenter.http.modules.business.voice.room.common.Api.own(userId);
    }

    public Single<UserRoomIdBean> getUserRoomId(@NonNull List<Long> userIds) {
        return com.evdarex.datacenter.http.modules.business.voice.room.common.Api.userRoomId(userIds);
    }
    //endregion----------------------------------------------------------------------------------------------------------

    //region[Room Config]----------------------------------------------------------------------------------------------------------
    @Subscribe
    public void onVoiceRoomConfigChanged(VoiceRoomConfigChangedEvent notify) {
        // Same relay as onVoiceConfigChanged, for room config events from VoiceRoomConfigProxy.
        getEventBus().post(notify);
    }

    //优先获取本地的语音房配置，如果不存在则获取服务器上面的
    public Single<com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean> getRoomConfigPreferLocal() {
        // getRoomListV2 calls this inside its zip, so with an empty cache the config request runs
        // alongside the list request there.
        com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean config = getRoomConfigFromLocal();
        return config == null
                ? getRoomConfigFromServer()
                : Single.just(config);
    }

    //获取本地的语音房配置
    public com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean getRoomConfigFromLocal() {
        return VoiceRoomConfigProxy.getInstance().getData();
    }

    //获取服务器上面的语音房配置
    public Single<com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean> getRoomConfigFromServer() {
        // Writes each server result into VoiceRoomConfigProxy before emitting it, so
        // getRoomConfigFromLocal and later prefer-local calls see it; a failed request leaves the
        // cache as it was.
        return com.evdarex.datacenter.http.modules.business.voice.room.common.Api.config()
                .map(configBean -> {
                    VoiceRoomConfigProxy.getInstance().setData(configBean);
                    return configBean;
                });
    }

    public Single<RankListBean> roomRankList(int page) {
        return com.evdarex.datacenter.http.modules.business.voice.room.common.Api.rankList(page);
    }

    public Single<com.evdarex.datacenter.http.modules.business.voice.room.common.beans.SearchBean> searchRoom(@NonNull String key, int room, int category, String type, String order) {
        return com.evdarex.datacenter.http.modules.business.voice.room.common.Api.search(key, room, category, type, order);
    }
    //endregion----------------------------------------------------------------------------------------------------------

    //region[Dress]----------------------------------------------------------------------------------------------------------
    public Single<List<VoiceDressShopItemBean>> getDressShopItems(int type) {
        // Maps the dress type to a shop id from the MoLiao config, loads that shop's goods and
        // joins each good with its dress definition. Type codes: 0 avatar frame shop, 1 car shop,
        // 2 bubble shop, 3 taillight shop, 4 public screen shop.
        return getConfigPreferLocal()
                .flatMap(config -> {
                    // Each case either assigns shopId or throws, so shopId is definitely assigned
                    // by the time the goods request is built.
                    long shopId;
                    switch (type) {
                        case 0: {
                            shopId = config.getAvatarFrameShopId();
                            break;
                        }
                        case 4: {
                            shopId = config.getPublicScreenShopId();
                            break;
                        }
                        case 2: {
                            shopId = config.getBubbleShopId();
                            break;
                        }
                        case 3: {
                            shopId = config.getTaillightShopId();
                            break;
                        }
                        case 1: {
                            shopId = config.getCarShopId();
                            break;
                        }
                        default: {
                            // Throwing inside flatMap fails the returned Single with this
                            // ApiException, code 1 and a localized message, and no goods request
                            // is made.
                            throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_unsupported_dress_type));
                        }
                    }
                    // GetGoodsParam takes a list of shop ids; only one shop is asked for here, and
                    // the second argument is null, where getGiftShopItems passes the caller's
                    // index.
                    return com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api
                            .getGoods(new GetGoodsParam(Collections.singletonList(shopId), null))
                            .map(bean -> {
                                List<VoiceDressShopItemBean> resultList = new ArrayList<>();
                                GoodsInfoBean.ItemBean item;
                                for (GoodsInfoBean good : bean.getGoods()) {
                                    VoiceDressShopItemBean dressShopItem = new VoiceDressShopItemBean();
                                    dressShopItem.setGoodsId(good.getId());
                                    dressShopItem.setPrice(good.getPrice());
                                    // Only the first item of each good is read, and each good must
                                    // carry at least one; that item supplies both the duration and
                                    // the dress id.
                                    item = good.getItems()[0];
                                    dressShopItem.setTime(item.getTime());
                                    com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.DressBean dress =
                                            config.getDressById(item.getId());
                                    // Goods whose dress is missing from the config are logged and
                                    // dropped while the Single still succeeds. Example: three
                                    // goods where one names an unknown dress give a two-element
                                    // list.
                                    if (dress == null) {
                                        CommonUtils.logError(Utils.getApp().getString(R.string.datacenter_parse_dress_config_failed));
                                        continue;
                                    }
                                    dressShopItem.setDress(dress);
                                    resultList.add(dressShopItem);
                                }
                                return resultList;
                            });
                });
    }

    /**
     * Emits TRUE for any successful order; a failed order arrives as an error, so this Single
     * never emits FALSE. The two nulls fill the back URL and pay amount slots that recharge uses.
     */
    public Single<Boolean> bugDressShopItem(long goodsId, int num) {
        return com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api.submitOrder(goodsId, num, null, null)
                .map(order -> Boolean.TRUE);
    }
    //endregion----------------------------------------------------------------------------------------------------------

    //region[Gift]----------------------------------------------------------------------------------------------------------
    //region[Shop Gift]----------------------------------------------------------------------------------------------------------
    public Single<List<GiftShopItemBean>> getGiftShopItems(Long index) {
        // Config comes from MoLiaoRepository, then the gift shop's goods are requested with index
        // as the second GetGoodsParam argument and resolved against that same config. The long
        // cast makes the singleton list a List<Long> instead of a List<Integer>.
        return MoLiaoRepository
                .getInstance()
                .getConfigPreferLocal()
                .flatMap(config -> com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api
                        .getGoods(new GetGoodsParam(Collections.singletonList((long) config.getGiftShopId()), index))
                        .map(bean -> resolveGiftShopItems(bean, config)));
    }

    /**
     * Same shape as getGiftShopItems for the interesting gift shop but with a null index; the
     * lucky and permanent variants below differ only in the config shop id they pass.
     */
    public Single<List<GiftShopItemBean>> getInterestingGiftShopItems() {
        return MoLiaoRepository
                .getInstance()
                .getConfigPreferLocal()
                .flatMap(config -> com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api
                        .getGoods(new GetGoodsParam(Collections.singletonList(config.getInterestingGiftShopId()), null))
                        .map(bean -> resolveGiftShopItems(bean, config)));
    }

    public Single<List<GiftShopItemBean>> getLuckyGiftShopItems() {
        return MoLiaoRepository
                .getInstance()
                .getConfigPreferLocal()
                .flatMap(config -> com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api
                        .getGoods(new GetGoodsParam(Collections.singletonList(config.getLuckyGiftShopId()), null))
                        .map(bean -> resolveGiftShopItems(bean, config)));
    }

    public Single<List<GiftShopItemBean>> getPermanentGiftShopItems() {
        return MoLiaoRepository
                .getInstance()
                .getConfigPreferLocal()
                .flatMap(config -> com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api
                        .getGoods(new GetGoodsParam(Collections.singletonList(config.getPermanentGiftShopId()), null))
                        .map(bean -> resolveGiftShopItems(bean, config)));
    }

    //商品转换为礼物商店项，找不到礼物配置的商品跳过
    private List<GiftShopItemBean> resolveGiftShopItems(GoodsBean bean, ConfigBean config) {
        // Each good is matched to a gift definition by the id of its first item only, and goods
        // order is kept for those that match. Price, original price and both female discount
        // fields come from the good, everything else from the gift config. Example: goods g1 (item
        // 10), g2 (item 99), g3 (item 12) with no gift 99 in the config give [g1, g3].
        List<GiftShopItemBean> giftList = new ArrayList<>();
        for (GoodsInfoBean good : bean.getGoods()) {
            ConfigBean.GiftBean gift = config.getGiftById(good.getItems()[0].getId());
            if (gift == null) {
                CommonUtils.logError(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                continue;
            }
            GiftShopItemBean giftShopItem = new GiftShopItemBean();
            giftShopItem.setGift(gift);
            giftShopItem.setPrice(good.getPrice());
            giftShopItem.setOriginalPrice(good.getOriginalPrice());
            giftShopItem.setFemaleDiscount(good.getFemaleDiscount());
            giftShopItem.setDisplayGiftFemaleDiscount(good.getDisplayGiftFemaleDiscount());
            giftList.add(giftShopItem);
        }
        return giftList;
    }

    /**
     * sendShopGift and sendBagGift take the same room, target and count and differ only in the
     * endpoint they call.
     */
    public Single<Optional> sendShopGift(long roomId, long targetUserId, int giftCount) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.common.Api
                .giftShop(roomId, targetUserId, giftCount);
    }
    //endregion----------------------------------------------------------------------------------------------------------

    //region[Bag Gift]----------------------------------------------------------------------------------------------------------
    public Single<Optional> sendBagGift(long roomId, long targetUserId, int giftCount) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.common.Api
                .giftBag(roomId, targetUserId, giftCount);
    }
    //endregion----------------------------------------------------------------------------------------------------------

    //region[Packet Gift]----------------------------------------------------------------------------------------------------------
    public Single<GiftShopItemBean> getPacketGiftInfo() {
        // Loads the packet gift's goods entry and its gift definition. Unlike
        // resolveGiftShopItems, the definition is looked up by the configured packet gift id
        // rather than by an item id, and only the two price fields are copied, so the female
        // discount fields stay unset.
        return getConfigPreferLocal()
                .flatMap(config -> {
                    long giftId = config.getPacketGiftId();
                    return com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api.giftGoods(new GetGoodsParam(Collections.singletonList(giftId), null))
                            .map(bean -> {
                                // Only the first returned gift entry is read; a null goods entry
                                // fails the Single with an Exception carrying a localized message.
                                GoodsInfoBean good = bean.getGifts()[0].getGoods();
                                if (good == null) {
                                    throw new Exception(Utils.getApp().getString(R.string.datacenter_goods_not_found));
                                }
                                com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean gift =
                                        config.getGiftById(giftId);
                                // A missing definition is thrown as an Error rather than an
                                // Exception, so onError handlers that test for Exception
                                // subclasses will not match it.
                                if (gift == null) {
                                    throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                                }
                                GiftShopItemBean giftShopItem = new GiftShopItemBean();
                                giftShopItem.setGift(gift);
                                giftShopItem.setPrice(good.getPrice());
                                giftShopItem.setOriginalPrice(good.getOriginalPrice());
                                return giftShopItem;
                            });
                });
    }
    //endregion----------------------------------------------------------------------------------------------------------
    //endregion----------------------------------------------------------------------------------------------------------

    //region[Recharge]----------------------------------------------------------------------------------------------------------
    public Single<List<RechargeShopItemBean>> getRechargeShopItems() {
        // Loads the charge shop's goods and converts each one with RechargeShopItemBean.fromGoods,
        // with no config join or filtering, so the list has one entry per good. The converting
        // flatMap runs after observeOn, on the Android main thread; the long cast makes the id
        // list a List<Long>.
        return getConfigPreferLocal()
                .flatMap(config -> com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api.getGoods(new GetGoodsParam(Collections.singletonList((long) config.getChargeShopId()), null))
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(bean -> {
                            List<RechargeShopItemBean> beanList = new ArrayList<>();
                            for (GoodsInfoBean good : bean.getGoods()) {
                                beanList.add(RechargeShopItemBean.fromGoods(good));
                            }
                            return Single.just(beanList);
                        }));
    }

    /**
     * Translates the server's channels into RechargeChannelBeans keyed by the channel type string.
     * Type codes set: alipay 1, wechat 2, yuanfubao 3, yuanfubao_ali 4, wechat_native 5,
     * wechat_jsapi 6. Channels with any other type string are dropped without logging, and the
     * rest keep the server's order.
     */
    public Single<List<RechargeChannelBean>> getRechargeChannels() {
        return com.evdarex.datacenter.http.modules.base.paywithdraw.pay.Api.getChannels()
                .map(channelsBean -> {
                    List<RechargeChannelBean> channelList = new ArrayList<>();
                    for (ChannelsBean.ChannelBean channel : channelsBean.getChannels()) {
                        // A null channel type makes this String switch throw a
                        // NullPointerException, which fails the whole Single.
                        switch (channel.getChannelType()) {
                            case "yuanfubao": {
                                RechargeChannelBean rechargeChannel = new RechargeChannelBean();
                                rechargeChannel.setId(channel.getId());
                                rechargeChannel.setChannelName(channel.getAccountName());
                                rechargeChannel.setType(3);
                                channelList.add(rechargeChannel);
                                break;
                            }
                            case "yuanfubao_ali": {
                                RechargeChannelBean rechargeChannel = new RechargeChannelBean();
                                rechargeChannel.setId(channel.getId());
                                rechargeChannel.setChannelName(channel.getAccountName());
                                rechargeChannel.setType(4);
                                channelList.add(rechargeChannel);
                                break;
                            }
                            // The alipay and wechat entries carry only id and type; no channel
                            // name is copied for them.
                            case "alipay": {
                                RechargeChannelBean rechargeChannel = new RechargeChannelBean();
                                rechargeChannel.setId(channel.getId());
                                rechargeChannel.setType(1);
                                channelList.add(rechargeChannel);
                                break;
                            }
                            case "wechat": {
                                RechargeChannelBean rechargeChannel = new RechargeChannelBean();
                                rechargeChannel.setId(channel.getId());
                                rechargeChannel.setType(2);
                                channelList.add(rechargeChannel);
                                break;
                            }
                            case "wechat_jsapi": {
                                RechargeChannelBean rechargeChannel = new RechargeChannelBean();
                                rechargeChannel.setId(channel.getId());
                                rechargeChannel.setChannelName(channel.getAccountName());
                                // wechat_jsapi is the only type that also fills the account name
                                // and the Gzh QR code. The bean's channel name takes the server's
                                // account name, and its account name takes the server's channel
                                // name.
                                rechargeChannel.setChannelAccountName(channel.getChannelName());
                                rechargeChannel.setGzhQrcode(channel.getGzhQrCode());
                                rechargeChannel.setType(6);
                                channelList.add(rechargeChannel);
                                break;
                            }
                            case "wechat_native": {
                                RechargeChannelBean rechargeChannel = new RechargeChannelBean();
                                rechargeChannel.setId(channel.getId());
                                rechargeChannel.setChannelName(channel.getAccountName());
                                rechargeChannel.setType(5);
                                channelList.add(rechargeChannel);
                                break;
                            }
                        }
                    }
                    return channelList;
                });
    }

    /**
     * amount is the order quantity, and unlike recharge no payOrder request follows the submitted
     * order.
     */
    public Single<SubmitOrderBean> exchangeLiaoBi2Diamond(LiaoBi2DiamondExchangeItemBean exchange, int amount) {
        return com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api.submitOrder(exchange.getId(), amount, null, null);
    }

    /**
     * Two requests in order: an order for one unit of goodsId is created with backUrl and
     * payAmount, then that order's id is paid through the channel. amount goes to payOrder, while
     * the order quantity is fixed at 1. If order creation fails, no payment request is made.
     */
    public Single<PayOrderBean> recharge(String channel, long goodsId, int amount, String backUrl, Long payAmount) {
        return com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api.submitOrder(goodsId, 1, backUrl, payAmount)
                .flatMap(order -> com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api.payOrder(channel, order.getId(), amount, null));
    }

    /**
     * A count of exactly 1 also reloads the self user info from the server after the notify
     * succeeds; any other count skips it. The reloaded user is discarded and its failure is
     * swallowed by onErrorReturnItem, so a successful notify always reaches the caller with its
     * own response.
     */
    public Single<Optional> rechargeNotify(long orderId, int count) {
        return com.evdarex.datacenter.http.modules.base.paywithdraw.pay.Api.notify(orderId, count)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(optional -> count == 1
                        ? SelfRepository.getInstance().getSelfUserInfoFromServer()
                        .map(user -> optional)
                        .onErrorReturnItem(optional)
                        : Single.just(optional));
    }

    /**
     * Only adds observeOn, so the order state is delivered on the Android main thread.
     */
    public Single<OrderState> orderState(long orderId) {
        return com.evdarex.datacenter.http.modules.base.paywithdraw.pay.Api.orderState(orderId)
                .observeOn(AndroidSchedulers.mainThread());
    }
    //endregion----------------------------------------------------------------------------------------------------------

    //region[Exchange]----------------------------------------------------------------------------------------------------------
    public Single<LiaoBi2DiamondExchangeItemBean> getLiaoBi2DiamondExchangeItem() {
        // Expects the exchange shop to hold exactly one good; zero or several fail with
        // ApiException code 1. That good's id and its price, narrowed with an int cast, form the
        // item that exchangeLiaoBi2Diamond later orders.
        return getConfigPreferLocal().flatMap(config -> com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api
                .getGoods(new GetGoodsParam(Collections.singletonList(config.getExchangeShopId()), null))
                .map(bean -> {
                    if (bean.getGoods().length != 1) {
                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_goods_config_error));
                    }
                    GoodsInfoBean good = bean.getGoods()[0];
                    LiaoBi2DiamondExchangeItemBean item = new LiaoBi2DiamondExchangeItemBean();
                    item.setId(good.getId());
                    item.setPrice((int) good.getPrice());
                    return item;
                }));
    }

    /**
     * Redeems the code with one virtual mall request and returns the response unchanged.
     */
    public Single<ExchangeBean> exchange(String code) {
        return com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api.exchange(code);
    }
    //endregion----------------------------------------------------------------------------------------------------------

    //region[Search Club]----------------------------------------------------------------------------------------------------------
    public Single<List<SearchClubItemBean>> searchClub(String key, int page, int pageSize) {
        // Three-step join: search for groups, fetch IM simple infos for their ids together with
        // the MoLiao config, then build one SearchClubItemBean per group that has info.
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.search(key, page, pageSize)
                .flatMap(searchBean -> {
                    // An empty search short-circuits to an empty list without the info and config
                    // requests.
                    if (searchBean.getGroups().length == 0) {
                        return Single.just(new ArrayList<>());
                    }
                    // The ids are used only for the info request; the output order comes from
                    // iterating the search groups a second time.
                    List<Long> groupIds = new ArrayList<>();
                    for (SearchBean.GroupBean group : searchBean.getGroups()) {
                        groupIds.add(group.getId());
                    }
                    // zip subscribes to both sources and fails if either fails, so a failed info
                    // request fails the whole search.
                    return Single
                            .zip(
                                    IMRepository.getInstance().getGroupSimpleInfos(groupIds),
                                    MoLiaoRepository.getInstance().getConfigPreferLocal(),
                                    (Pair::new)
                            )
                            .map(pair -> {
                                // Groups whose info is null are left out of the map and therefore
                                // out of the result; a repeated group id keeps the last info seen.
                                Map<Long, SimpleInfosBean.GroupBean.InfoBean> infoMap = new HashMap<>();
                                for (SimpleInfosBean.GroupBean info : pair.first.getGroups()) {
                                    if (info.getInfo() == null) {
                                        continue;
                                    }
                                    infoMap.put(info.getGroupId(), info.getInfo());
                                }
                                List<SearchClubItemBean> clubList = new ArrayList<>();
                                // Example: search groups 11, 12 and 13 with info present for 11
                                // and 13 only give items for 11 then 13.
                                for (SearchBean.GroupBean group : searchBean.getGroups()) {
                                    SimpleInfosBean.GroupBean.InfoBean info = infoMap.get(group.getId());
                                    if (info == null) {
                                        continue;
                                    }
                                    SearchBean.GroupBean.RedPacketInfoBean redPacketInfo = group.getPacketInfo();
                                    // Each group must carry packet info whose gift exists in the
                                    // config. Here a missing gift throws an Error and fails the
                                    // whole search, while getRichestClubs and getLatestClubs log
                                    // and skip that club.
                                    ConfigBean.GiftBean gift = pair.second.getGiftById(redPacketInfo.getGiftId());
                                    if (gift == null) {
                                        throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                                    }
                                    SearchClubItemBean.RedPacketInfoBean actualRedPacketInfo = new SearchClubItemBean.RedPacketInfoBean();
                                    actualRedPacketInfo.setGiftId(redPacketInfo.getGiftId());
                                    actualRedPacketInfo.setNum(redPacketInfo.getNum());
                                    actualRedPacketInfo.setReward(redPacketInfo.getReward());
                                    actualRedPacketInfo.setGiftName(gift.getName());
                                    actualRedPacketInfo.setGiftIcon(gift.getIcon());
                                    actualRedPacketInfo.setGiftEffect(gift.getEffect());
                                    // Name and portrait come from the search result, owner and
                                    // member count from the IM info.
                                    SearchClubItemBean clubItem = new SearchClubItemBean();
                                    clubItem.setId(group.getId());
                                    clubItem.setName(group.getName());
                                    clubItem.setPortrait(group.getPortrait());
                                    clubItem.setRedPacketInfo(actualRedPacketInfo);
                                    clubItem.setOwner(info.getOwner());
                                    clubItem.setMemberNum(info.getMemberNum());
                                    clubList.add(clubItem);
                                }
                                return clubList;
                            });
                });
    }

    /**
     * Same join as searchClub over the richest-group list, except that a club whose packet gift is
     * missing from the config is logged and skipped instead of failing the call.
     */
    public Single<List<SearchClubItemBean>> getRichestClubs() {
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.richestGroup()
                .flatMap(richestGroupBean -> {
                    if (richestGroupBean.getGroups().length == 0) {
                        return Single.just(new ArrayList<>());
                    }
                    List<Long> groupIds = new ArrayList<>();
                    for (RichestGroupBean.GroupBean group : richestGroupBean.getGroups()) {
                        groupIds.add(group.getId());
                    }
                    return Single
                            .zip(
                                    IMRepository.getInstance().getGroupSimpleInfos(groupIds),
                                    MoLiaoRepository.getInstance().getConfigPreferLocal(),
                                    (Pair::new)
                            )
                            .map(pair -> {
                                Map<Long, SimpleInfosBean.GroupBean.InfoBean> infoMap = new HashMap<>();
                                for (SimpleInfosBean.GroupBean info : pair.first.getGroups()) {
                                    if (info.getInfo() == null) {
                                        continue;
                                    }
                                    infoMap.put(info.getGroupId(), info.getInfo());
                                }
                                List<SearchClubItemBean> clubList = new ArrayList<>();
                                for (RichestGroupBean.GroupBean group : richestGroupBean.getGroups()) {
                                    SimpleInfosBean.GroupBean.InfoBean info = infoMap.get(group.getId());
                                    if (info == null) {
                                        continue;
                                    }
                                    RichestGroupBean.GroupBean.RedPacketInfoBean redPacketInfo = group.getPacketInfo();
                                    ConfigBean.GiftBean gift = pair.second.getGiftById(redPacketInfo.getGiftId());
                                    if (gift == null) {
                                        CommonUtils.logError(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                                        continue;
                                    }
                                    SearchClubItemBean.RedPacketInfoBean actualRedPacketInfo = new SearchClubItemBean.RedPacketInfoBean();
                                    actualRedPacketInfo.setGiftId(redPacketInfo.getGiftId());
                                    actualRedPacketInfo.setNum(redPacketInfo.getNum());
                                    actualRedPacketInfo.setReward(redPacketInfo.getReward());
                                    actualRedPacketInfo.setGiftName(gift.getName());
                                    actualRedPacketInfo.setGiftIcon(gift.getIcon());
                                    actualRedPacketInfo.setGiftEffect(gift.getEffect());
                                    SearchClubItemBean clubItem = new SearchClubItemBean();
                                    clubItem.setId(group.getId());
                                    clubItem.setName(group.getName());
                                    clubItem.setPortrait(group.getPortrait());
                                    clubItem.setRedPacketInfo(actualRedPacketInfo);
                                    clubItem.setOwner(info.getOwner());
                                    clubItem.setMemberNum(info.getMemberNum());
                                    clubList.add(clubItem);
                                }
                                return clubList;
                            });
                });
    }

    /**
     * Same join again over the latest-group list, also skipping clubs with an unknown packet gift;
     * only the order of setter calls differs from getRichestClubs.
     */
    public Single<List<SearchClubItemBean>> getLatestClubs() {
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.latestGroup()
                .flatMap(latestGroupBean -> {
                    if (latestGroupBean.getGroups().length == 0) {
                        return Single.just(new ArrayList<>());
                    }
                    List<Long> groupIds = new ArrayList<>();
                    for (LatestGroupBean.GroupBean group : latestGroupBean.getGroups()) {
                        groupIds.add(group.getId());
                    }
                    return Single
                            .zip(
                                    IMRepository.getInstance().getGroupSimpleInfos(groupIds),
                                    MoLiaoRepository.getInstance().getConfigPreferLocal(),
                                    (Pair::new)
                            )
                            .map(pair -> {
                                Map<Long, SimpleInfosBean.GroupBean.InfoBean> infoMap = new HashMap<>();
                                for (SimpleInfosBean.GroupBean info : pair.first.getGroups()) {
                                    if (info.getInfo() == null) {
                                        continue;
                                    }
                                    infoMap.put(info.getGroupId(), info.getInfo());
                                }
                                List<SearchClubItemBean> clubList = new ArrayList<>();
                                for (LatestGroupBean.GroupBean group : latestGroupBean.getGroups()) {
                                    SimpleInfosBean.GroupBean.InfoBean info = infoMap.get(group.getId());
                                    if (info == null) {
                                        continue;
                                    }
                                    LatestGroupBean.GroupBean.RedPacketInfoBean redPacketInfo = group.getPacketInfo();
                                    ConfigBean.GiftBean gift = pair.second.getGiftById(redPacketInfo.getGiftId());
                                    if (gift == null) {
                                        CommonUtils.logError(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                                        continue;
                                    }
                                    SearchClubItemBean.RedPacketInfoBean actualRedPacketInfo = new SearchClubItemBean.RedPacketInfoBean();
                                    actualRedPacketInfo.setGiftId(redPacketInfo.getGiftId());
                                    actualRedPacketInfo.setNum(redPacketInfo.getNum());
                                    actualRedPacketInfo.setGiftName(gift.getName());
                                    actualRedPacketInfo.setGiftIcon(gift.getIcon());
                                    actualRedPacketInfo.setGiftEffect(gift.getEffect());
                                    actualRedPacketInfo.setReward(redPacketInfo.getReward());
                                    SearchClubItemBean clubItem = new SearchClubItemBean();
                                    clubItem.setId(group.getId());
                                    clubItem.setName(group.getName());
                                    clubItem.setPortrait(group.getPortrait());
                                    clubItem.setRedPacketInfo(actualRedPacketInfo);
                                    clubItem.setOwner(info.getOwner());
                                    clubItem.setMemberNum(info.getMemberNum());
                                    clubList.add(clubItem);
                                }
                                return clubList;
                            });
                });
    }
    //endregion----------------------------------------------------------------------------------------------------------

    //region[Club Red Packet]----------------------------------------------------------------------------------------------------------
    //修改语音群红包
    public Single<Optional> modifyClubRedPacket(long clubId, Integer num, Integer pool, Integer hour, Integer minute, String text) {
        // hour and minute are formatted into one time string, seconds 0, only when both are given;
        // if either is null the time argument is null. The other nullable arguments are forwarded
        // as they are.
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.modifyRedPacket(clubId, num, pool, hour != null && minute != null ? CommonUtils.formatTime(hour, minute, 0) : null, text);
    }

    //领取语音群红包
    public Single<ReceiveRedPacketBean> receiveClubRedPacket(long packetId) {
        // After the receive request succeeds, its gift id is resolved against the cached config
        // and returned with count and income. A gift missing from the config throws an Error, so
        // the Single fails even though the receive request itself succeeded.
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.receiveRedPacket(packetId)
                .flatMap(bean ->
                        getConfigPreferLocal().map(config -> {
                            ConfigBean.GiftBean gift = config.getGiftById(bean.getGiftId());
                            if (gift == null) {
                                throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                            }
                            ReceiveRedPacketBean res = new ReceiveRedPacketBean();
                            res.setGift(gift);
                            res.setNum(bean.getNum());
                            res.setIncome(bean.getIncome());
                            return res;
                        }));
    }

    //发送语音群红包
    public Single<Optional> sendClubRedPacket(long clubId, int amount, int gift, String text) {
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.sendRedPacket(clubId, amount, gift, text);
    }

    //获取语音群红包详情
    public Single<RedPacketDetailBean> getClubRedPacketDetail(long packetId) {
        // Returned as the server sends it, with no gift join, unlike getClubPacketInfo.
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.redPacketDetail(packetId);
    }

    //获取语音群红包信息
    public Single<PacketInfoBean> getClubPacketInfo(long packetId) {
        // Joins the packet info with the cached config: sender, description, count, expiry and the
        // my field are copied, and the gift id is replaced by its full definition plus its count
        // and remaining count. A gift missing from the config fails the Single with an Error.
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.packetInfo(packetId)
                .flatMap(bean -> getConfigPreferLocal().map(config -> {
                    PacketInfoBean res = new PacketInfoBean();
                    res.setSender(bean.getSender());
                    res.setDesc(bean.getDesc());
                    res.setNum(bean.getNum());
                    res.setIsExpire(bean.getIsExpire());
                    PacketInfoBean.GiftBean gift = new PacketInfoBean.GiftBean();
                    ConfigBean.GiftBean giftConfig = config.getGiftById(bean.getGift().getId());
                    if (giftConfig == null) {
                        throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                    }
                    gift.setGift(giftConfig);
                    gift.setNum(bean.getGift().getNum());
                    gift.setRemain(bean.getGift().getRemain());
                    res.setGift(gift);
                    res.setMy(bean.getMy());
                    return res;
                }));
    }

    //获取语音群红包领取信息
    public Single<PacketReceiveInfoBean> getClubPacketReceiveInfo(long packetId) {
        // Like getClubPacketInfo but for the receive view, with no expiry or my field. The
        // receiver array is copied into a new ArrayList, so the bean holds a list that can be
        // modified.
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.packetReceiveInfo(packetId)
                .flatMap(bean -> getConfigPreferLocal().map(config -> {
                    PacketReceiveInfoBean res = new PacketReceiveInfoBean();
                    res.setSender(bean.getSender());
                    res.setDesc(bean.getDesc());
                    res.setNum(bean.getNum());
                    PacketReceiveInfoBean.GiftBean gift = new PacketReceiveInfoBean.GiftBean();
                    ConfigBean.GiftBean giftConfig = config.getGiftById(bean.getGift().getId());
                    if (giftConfig == null) {
                        throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                    }
                    gift.setGift(giftConfig);
                    gift.setNum(bean.getGift().getNum());
                    gift.setRemain(bean.getGift().getRemain());
                    res.setGift(gift);
                    //noinspection ManualArrayToCollectionCopy
                    res.setReceivers(new ArrayList<>(Arrays.asList(bean.getReceivers())));
                    return res;
                }));
    }
    //endregion----------------------------------------------------------------------------------------------------------

    //region[Adventure Red Packet]----------------------------------------------------------------------------------------------------------
    //领取推推乐红包
    public Single<ReceiveRedPacketBean> receiveAdventureRedPacket(long redPacketId) {
        // Adventure packets use the same receive endpoint and gift join as club packets.
        return receiveClubRedPacket(redPacketId);
    }

    //获取推推乐红包信息
    public Single<AdventurePacketInfoBean> getAdventurePacketInfo(long packetId) {
        // Fetches the packet view, itself a packet-info request plus config, and the adventure
        // task info together. zip packs them into an Object[] that the map casts back by position,
        // so the source order must match indices 0 and 1; either failure fails the result.
        return Single.zip(
                        getClubPacketInfo(packetId),
                        Api.taskInfo(packetId),
                        ((first, second) -> new Object[]{first, second})
                )
                .map(objects -> {
                    PacketInfoBean packetInfo = (PacketInfoBean) objects[0];
                    TaskInfoBean taskInfo = (TaskInfoBean) objects[1];
                    AdventurePacketInfoBean adventurePacketInfo = new AdventurePacketInfoBean();
                    adventurePacketInfo.setSender(packetInfo.getSender());
                    adventurePacketInfo.setDesc(packetInfo.getDesc());
                    adventurePacketInfo.setIsExpire(packetInfo.getIsExpire());
                    adventurePacketInfo.setNum(packetInfo.getNum());
                    adventurePacketInfo.setGift(packetInfo.getGift());
                    adventurePacketInfo.setMy(packetInfo.getMy());
                    adventurePacketInfo.setTask(taskInfo);
                    return adventurePacketInfo;
                });
    }

    //获取推推乐红包领取信息
    public Single<AdventurePacketReceiveInfoBean> getAdventurePacketReceiveInfo(long packetId) {
        // Combines the packet receive view with the task's user list; the second zipped value is
        // an Optional that may be empty.
        return Single.zip(
                        getClubPacketReceiveInfo(packetId),
                        Api.taskUsers(packetId),
                        ((first, second) -> new Object[]{first, second})
                )
                .map(objects -> {
                    PacketReceiveInfoBean packetReceiveInfo = (PacketReceiveInfoBean) objects[0];
                    Optional taskUsersBeanOptional = (Optional) objects[1];
                    AdventurePacketReceiveInfoBean res = new AdventurePacketReceiveInfoBean();
                    res.setSender(packetReceiveInfo.getSender());
                    res.setDesc(packetReceiveInfo.getDesc());
                    res.setNum(packetReceiveInfo.getNum());
                    res.setGift(packetReceiveInfo.getGift());
                    List<AdventurePacketReceiveInfoBean.ReceiverBean> receiverList = new ArrayList<>();
                    for (com.evdarex.datacenter.http.modules.business.voice.im.club.beans.PacketReceiveInfoBean.ReceiverBean receiver : packetReceiveInfo.getReceivers()) {
                        AdventurePacketReceiveInfoBean.ReceiverBean actualReceiver = new AdventurePacketReceiveInfoBean.ReceiverBean();
                        actualReceiver.setUser(receiver.getUser());
                        actualReceiver.setTime(receiver.getTime());
                        actualReceiver.setNum(receiver.getNum());
                        // When task users are present, each receiver's punish rank is its 1-based
                        // position in that list. Receivers not in the list, or every receiver when
                        // the Optional is empty, keep the bean's default rank. Example: users [42,
                        // 7, 19] and a receiver with user id 7 give rank 2.
                        if (taskUsersBeanOptional.isPresent()) {
                            TaskUsersBean taskUsersBean = (TaskUsersBean) taskUsersBeanOptional.get();
                            // The search is linear for each receiver and stops at the first match,
                            // so the cost grows with receivers times users.
                            for (int i = 0, l = taskUsersBean.getUsers().length; i < l; ++i) {
                                long userId = taskUsersBean.getUsers()[i];
                                if (userId == receiver.getUser().getUserId()) {
                                    actualReceiver.setPunishRank(i + 1);
                                    break;
                                }
                            }
                        }
                        receiverList.add(actualReceiver);
                    }
                    res.setReceivers(receiverList);
                    return res;
                });
    }
    //endregion----------------------------------------------------------------------------------------------------------

    //region[Friend Rank]----------------------------------------------------------------------------------------------------------
    public Single<FriendRankBean> friendRankList(int type) {
        return com.evdarex.datacenter.http.modules.base.user.level.Api.friendRank(type);
    }
    //endregion----------------------------------------------------------------------------------------------------------

    //region[Club Task]----------------------------------------------------------------------------------------------------------
    //语音群提交班务
    public Single<Optional> submitClubTask(long taskId, int type, String content, List<UploadFile> uploads) {
        // uploads must be non-null; an empty list returns an error Single without contacting the
        // uploader. Otherwise every file is uploaded in one call, and the submitTask request,
        // started on the main thread, receives what the upload yields.
        if (uploads.isEmpty()) {
            return Single.error(new Exception("uploads is empty"));
        }
        return ServiceLocator.get(Uploader.class).upload(uploads, null)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(files -> com.evdarex.datacenter.http.modules.business.voice.im.club.Api.submitTask(taskId, type, content, files));
    }

    //修改语音群班务
    public Single<Optional> modifyClubTask(long clubId, Integer num, String type) {
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.modifyTask(clubId, num, type);
    }

    //获取语音群班务信息
    public Single<com.evdarex.datacenter.http.modules.business.voice.im.club.beans.TaskInfoBean> getClubTaskInfo(long clubId) {
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.taskInfo(clubId);
    }

    //获取语音群班务日志
    public Single<TaskLogsBean> getClubTaskLogs(long clubId, Long id, Long sinceId, int available) {
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.taskLogs(clubId, id, sinceId, available);
    }

    //获取语音群下次班务信息
    public Single<NextTaskInfoBean> getClubNextTaskInfo(long clubId) {
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.nextTaskInfo(clubId);
    }

    public Single<TaskUndoneBean> getAdventureTaskUndone(long taskId) {
        // Api here is the adventure Api imported by simple name, not the club Api used by the
        // methods above.
        return Api.taskUndone(taskId);
    }

    public Single<Optional> adventureTaskSubmit(long taskId, String text, List<UploadFile> uploads) {
        // Same upload-then-submit order and empty-list check as submitClubTask, ending in the
        // adventure task submit endpoint.
        if (uploads.isEmpty()) {
            return Single.error(new Exception("uploads is empty"));
        }
        return ServiceLocator.get(Uploader.class).upload(uploads, null)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(files -> Api.taskSubmit(taskId, text, files));
    }
    //endregion----------------------------------------------------------------------------------------------------------

    //region[Club Basic]----------------------------------------------------------------------------------------------------------
    //获取语音群创建次数信息
    public Single<CreateCountBean> getClubCreateCount() {
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.createCount();
    }

    //创建语音群
    public Single<com.evdarex.datacenter.http.modules.business.voice.im.club.beans.CreateBean> createClub(String name, UploadFile file, String intro) {
        // Without a portrait file the club is created straight away with a null portrait; with
        // one, the file is uploaded first and its result is passed as the portrait. The four
        // trailing arguments are null in both paths.
        if (file == null) {
            return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.create(name, null, intro, null, null, null, null);
        }
        return ServiceLocator.get(Uploader.class).upload(file, null)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(portrait -> com.evdarex.datacenter.http.modules.business.voice.im.club.Api.create(name, portrait, intro, null, null, null, null));
    }
    //endregion----------------------------------------------------------------------------------------------------------

    //region[Club Invite]----------------------------------------------------------------------------------------------------------
    //语音群邀请用户
    public Single<Optional> inviteClub(long clubId, List<Long> userIds) {
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.invite(clubId, userIds);
    }
    //endregion----------------------------------------------------------------------------------------------------------

    //region[Adventure Config]----------------------------------------------------------------------------------------------------------
    @Subscribe
    public void onAdventureConfigChanged(AdventureConfigChangedEvent notify) {
        // Same relay as the other config handlers, for events from AdventureConfigProxy.
        getEventBus().post(notify);
    }

    // 0: real voice, 1: adventure
    public Single<TemplatesBean> getAdventureTemplates(int type) {
        // Types other than 0 and 1 return an error Single naming the value. Each type has its own
        // cache slot in AdventureConfigProxy and its own request, templates(0) or templates(1).
        switch (type) {
            case 0: {
                return getAdventureRealVoiceTemplatesPreferLocal();
            }
            case 1: {
                return getAdventureAdventureTemplatesPreferLocal();
            }
            default: {
                return Single.error(new Exception("Wrong gameType: " + type));
            }
        }
    }

    private Single<TemplatesBean> getAdventureRealVoiceTemplatesPreferLocal() {
        // The cache is read when called; null means nothing has been stored yet and sends the
        // request.
        TemplatesBean templates = getAdventureRealVoiceTemplatesFromLocal();
        return templates == null
                ? getAdventureRealVoiceTemplatesFromServer()
                : Single.just(templates);
    }

    private TemplatesBean getAdventureRealVoiceTemplatesFromLocal() {
        return AdventureConfigProxy.getInstance().getRealVoice();
    }

    private Single<TemplatesBean> getAdventureRealVoiceTemplatesFromServer() {
        return Api.templates(0)
                .map(templatesBean -> {
                    // Stores the real-voice result so the next call is answered from the proxy
                    // without a request.
                    AdventureConfigProxy.getInstance().setRealVoice(templatesBean);
                    return templatesBean;
                });
    }

    private Single<TemplatesBean> getAdventureAdventureTemplatesPreferLocal() {
        // Same cache-first rule as the real-voice path, using the adventure slot of the proxy.
        TemplatesBean templates = getAdventureAdventureTemplatesFromLocal();
        return templates == null
                ? getAdventureAdventureTemplatesFromServer()
                : Single.just(templates);
    }

    private TemplatesBean getAdventureAdventureTemplatesFromLocal() {
        return AdventureConfigProxy.getInstance().getAdventure();
    }

    private Single<TemplatesBean> getAdventureAdventureTemplatesFromServer() {
        return Api.templates(1)
                .map(templatesBean -> {
                    // Stores the adventure result in its own slot, separate from the real-voice
                    // templates.
                    AdventureConfigProxy.getInstance().setAdventure(templatesBean);
                    return templatesBean;
                });
    }
    //endregion----------------------------------------------------------------------------------------------------------

    //region[Adventure Play]----------------------------------------------------------------------------------------------------------
    public Single<Optional> adventurePlay(long gameId, int orderCount, int inputBet, int outputBet, int number, String content, int gift) {
        // All game parameters are forwarded unchanged; counts and bets are not checked here.
        return Api.play(gameId, orderCount, inputBet, outputBet, number, content, gift);
    }
    //endregion----------------------------------------------------------------------------------------------------------

    //region[Club Authority]----------------------------------------------------------------------------------------------------------
    //同意/拒绝申请加群
    public Single<Optional> operateGuildApply(long id, int isAgree) {
        // isAgree is forwarded as an int to the apply-operate endpoint.
        return com.evdarex.datacenter.http.modules.business.voice.guild.common.Api.applyOperate(id, isAgree);
    }
    //endregion----------------------------------------------------------------------------------------------------------

    //region[Guild]----------------------------------------------------------------------------------------------------------
    public Single<com.evdarex.datacenter.http.modules.business.voice.guild.common.beans.DetailBean> getGuildDetail(long id) {
        return com.evdarex.datacenter.http.modules.business.voice.guild.common.Api.detail(id);
    }

    public Single<com.evdarex.datacenter.http.modules.business.voice.guild.common.beans.ApplyListBean> getGuildApplyList(long id, Long lastId, int lastType) {
        // lastId may be null and is forwarded with lastType as given.
        return com.evdarex.datacenter.http.modules.business.voice.guild.common.Api.applyList(id, lastId, lastType);
    }

    public Single<Optional> exitGuild(long id) {
        return com.evdarex.datacenter.http.modules.business.voice.guild.common.Api.exit(id);
    }

    public Single<Optional> applyGuild(long id, String images) {
        return com.evdarex.datacenter.http.modules.business.voice.guild.common.Api.apply(id, images);
    }

    public Single<Optional> clearGuildApply() {
        return com.evdarex.datacenter.http.modules.business.voice.guild.common.Api.applyClear();
    }

    public Single<Optional> deleteGuildMember(long id, long userId) {
        return com.evdarex.datacenter.http.modules.business.voice.guild.common.Api.memberDelete(id, userId);
    }
    //endregion----------------------------------------------------------------------------------------------------------

    //region[Club]----------------------------------------------------------------------------------------------------------
    public Single<Optional> applyClub(long id, String apply) {
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.apply(id, apply);
    }
    //endregion----------------------------------------------------------------------------------------------------------

    //region[Activity]----------------------------------------------------------------------------------------------------------
    public Single<ListBean> getActivityList(String sorted, int page, int count) {
        // The activity methods from here down forward their arguments to the activity Api; only
        // updateActivity and createActivity add an upload step.
        return com.evdarex.datacenter.http.modules.business.voice.hall.activity.Api.list(sorted, page, count);
    }

    public Single<AppliedBean> getAppliedActivityList(int page, int count) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.activity.Api.applied(page, count);
    }

    public Single<CreatedBean> getCreatedActivityList(int page, int count) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.activity.Api.created(page, count);
    }

    public Single<DetailBean> getActivityDetail(long activityId) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.activity.Api.detail(activityId);
    }

    public Single<ApplyListBean> getActivityApplyList(long activityId) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.activity.Api.applyList(activityId);
    }

    public Single<Optional> applyActivity(long activityId, int gender, String nickname, String contact) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.activity.Api.apply(activityId, gender, nickname, contact);
    }

    public Single<Optional> cancelActivity(long activityId) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.activity.Api.cancel(activityId);
    }

    public Single<Optional> cancelApplyActivity(long activityId) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.activity.Api.applyCancel(activityId);
    }

    public Single<Optional> completeActivity(long activityId, List<Long> userIds) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.activity.Api.complete(activityId, userIds);
    }

    /**
     * The cover is optional: when present it is uploaded first and the result takes its place in
     * the update request, which is started on the main thread. When null, the update is sent with
     * a null cover. The other fields are boxed and forwarded even when null.
     */
    public Single<Optional> updateActivity(long activityId, String name, UploadFile cover, Long tag, String startTime,
                                           String stopTime, String address, Double lng, Double lat,
                                           Integer members, Long gift, Boolean isMonopolize, List<String> content, Integer gender) {
        if (cover != null) {
            return ServiceLocator.get(Uploader.class).upload(cover, null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(cover_ -> com.evdarex.datacenter.http.modules.business.voice.hall.activity.Api.update(activityId, name, cover_, tag, startTime, stopTime, address, lng, lat, members, gift, isMonopolize, content, gender));
        } else {
            return com.evdarex.datacenter.http.modules.business.voice.hall.activity.Api.update(activityId, name, null, tag, startTime, stopTime, address, lng, lat, members, gift, isMonopolize, content, gender);
        }
    }

    /**
     * Unlike updateActivity, the cover is always handed to the uploader, so every create expects a
     * cover. The create request starts only after that upload succeeds, and its fields are
     * primitives that cannot be null.
     */
    public Single<CreateBean> createActivity(String name, UploadFile cover, long tag, String startTime, String stopTime,
                                             String address, double lng, double lat, int members, long gift, boolean isMonopolize,
                                             List<String> content, int gender) {
        return ServiceLocator.get(Uploader.class).upload(cover, null)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(cover_ -> com.evdarex.datacenter.http.modules.business.voice.hall.activity.Api.create(name, cover_, tag, startTime, stopTime, address, lng, lat, members, gift, isMonopolize, content, gender));
    }
    //endregion----------------------------------------------------------------------------------------------------------
    //endregion----------------------------------------------------------------------------------------------------------
}
