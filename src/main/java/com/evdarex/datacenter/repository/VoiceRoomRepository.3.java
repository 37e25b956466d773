package com.evdarex.datacenter.repository;

import com.blankj.utilcode.util.j_2;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.base.user.bags.beans.ItemsNumBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GetGoodsParam;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GiftGoodsBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.Api;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.BlackListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.UserOnlineListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftRecvMaxValueBean;
import com.evdarex.datacenter.http.modules.business.voice.room.manager.beans.ManagerListBean;
import com.evdarex.datacenter.notify.base.DressBaseInfo;
import com.evdarex.datacenter.repository.beans.BagItemBean;
import com.evdarex.datacenter.repository.beans.VoiceGiftSaleItemBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomBlackListWithOnlineUserListBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggConfigItemBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggHammerGoodsInfoBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomUserOnlineListBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomUserRecvMaxValueGiftBean;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;
import io.reactivex.schedulers.Schedulers;
import util.LongArrays;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;

public class VoiceRoomRepository extends BaseRepository {
    /**
     * Backed by one thread, so all stages observed on this scheduler run one at a time, in the
     * order they are submitted.
     */
    final Scheduler mScheduler = Schedulers.from(Executors.newSingleThreadExecutor());
    private VoiceRoomDetailBean mCurrentRoom;

    private void emitLuckyRoomId(SingleEmitter<Long> emitter) throws Exception {
        // Read once into a local so the null check and the id come from the same room, even if the
        // field is reassigned meanwhile.
        VoiceRoomDetailBean room = mCurrentRoom;
        if (room == null) {
            emitter.onError(new Exception(j_2.a().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        emitter.onSuccess(room.getRoom().getId());
    }

    private void emitOnlineRoom(SingleEmitter<VoiceRoomDetailBean> emitter) throws Exception {
        VoiceRoomDetailBean room = mCurrentRoom;
        if (room == null) {
            emitter.onError(new Exception(j_2.a().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        emitter.onSuccess(room);
    }

    private static List<VoiceRoomEggConfigItemBean> buildEggConfigItems(List<Long> ids, Object[] objects) throws Exception {
        // objects must hold the gift goods first and the voice config second, matching the zip
        // order. Any other order fails the casts.
        GiftGoodsBean goodsBean = (GiftGoodsBean) objects[0];
        ConfigBean configBean = (ConfigBean) objects[1];
        List<VoiceRoomEggConfigItemBean> list = new LinkedList<>();
        for (long id : ids) {
            ConfigBean.GiftBean giftBean = configBean.getGiftById(id);
            if (giftBean == null) {
                // A single gift id missing from the voice config aborts the whole list.
                throw new Error(j_2.a().getString(R.string.datacenter_parse_gift_config_failed));
            }
            VoiceRoomEggConfigItemBean item = new VoiceRoomEggConfigItemBean();
            item.setGift(giftBean);
            // Only the first gift with a matching id counts; without goods it has no price.
            double price = -1d;
            for (GiftGoodsBean.GiftBean v : goodsBean.getGifts()) {
                if (v.getId() == id) {
                    GoodsInfoBean goods = v.getGoods();
                    if (goods != null) {
                        price = goods.getPrice();
                    }
                    break;
                }
            }
            if (price == -1d) {
                throw new Exception(j_2.a().getString(R.string.datacenter_goods_not_found));
            }
            item.setPrice(price);
            list.add(item);
        }
        // Sorted by the item bean's natural ordering, so VoiceRoomEggConfigItemBean must stay
        // Comparable.
        Collections.sort(list);
        return list;
    }

    private static SingleSource<List<VoiceRoomEggConfigItemBean>> requestEggConfigItems(com.evdarex.datacenter.http.modules.business.voice.room.egg.beans.ConfigBean config) throws Exception {
        // An empty gift array short-circuits to an empty list without any network call.
        if (config.getGifts().length == 0) {
            return Single.just(new ArrayList<>());
        }
        // The config holds primitive longs. Boxing them gives the Long list that both the request
        // and the lookup loop use.
        List<Long> ids = Arrays.asList(LongArrays.toObject(config.getGifts()));
        return Single.zip(
                com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api.giftGoods(new GetGoodsParam(ids,
                        null)),
                VoiceRepository.getInstance().getConfigPreferLocal(),
                (bean, configBean) -> combineEggConfigResults(bean, configBean))
                .map(objects -> buildEggConfigItems(ids, objects));
    }

    private static VoiceRoomUserOnlineListBean buildOnlineUserList(VoiceRoomDetailBean room, UserOnlineListBean bean) throws Exception {
        VoiceRoomUserOnlineListBean data = new VoiceRoomUserOnlineListBean();
        List<VoiceRoomUserOnlineListBean.UserBean> list = new ArrayList<>();
        for (TUser user : bean.getUsers()) {
            VoiceRoomUserOnlineListBean.UserBean item = new VoiceRoomUserOnlineListBean.UserBean();
            item.setUser(user);
            boolean isOnMic = false;
            // Empty seats carry a null user and are skipped. A user counts as on mic if any seat
            // holds the same id.
            for (VoiceRoomDetailBean.SeatBean v : room.getSeats()) {
                if (v.getUser() != null && user.getUserId() == v.getUser().getUserId()) {
                    isOnMic = true;
                    break;
                }
            }
            item.setIsOnMic(isOnMic);
            list.add(item);
        }
        // Sorted by the user bean's natural ordering, after every isOnMic flag is set.
        Collections.sort(list);
        data.setUsers(list);
        return data;
    }

    private SingleSource<VoiceRoomUserOnlineListBean> onlineUserSource(VoiceRoomDetailBean room) throws Exception {
        return Api.userOnlineList(mCurrentRoom.getRoom().getId(), 1, Integer.MAX_VALUE)
                .map(bean -> buildOnlineUserList(room, bean));
    }

    private void emitAudienceRoomId(SingleEmitter<Long> emitter) throws Exception {
        VoiceRoomDetailBean room = mCurrentRoom;
        if (room == null) {
            emitter.onError(new Exception(j_2.a().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        emitter.onSuccess(room.getRoom().getId());
    }

    private List<TUser> buildMemberAudience(Object[] objects) throws Exception {
        // Checked again because mCurrentRoom may have been cleared between emitting the room id
        // and the three responses arriving.
        if (mCurrentRoom == null) {
            throw new Exception(j_2.a().getString(R.string.datacenter_room_not_exist));
        }
        UserOnlineListBean userOnlineListBean = (UserOnlineListBean) objects[0];
        ManagerListBean managerListBean = (ManagerListBean) objects[1];
        BlackListBean blackListBean = (BlackListBean) objects[2];
        List<TUser> list = new ArrayList<>();
        // Owner, managers, blacklisted and seated users are not audience.
        List<Long> excludes = new ArrayList<>();
        // The owner must be present. A room without an owner throws NullPointerException here.
        excludes.add(mCurrentRoom.getOwner().getUserId());
        for (ManagerListBean.ManagerBean v : managerListBean.getManagers()) {
            excludes.add(v.getUser().getUserId());
        }
        for (BlackListBean.BlackBean v : blackListBean.getBlacks()) {
            excludes.add(v.getUser().getUserId());
        }
        for (VoiceRoomDetailBean.SeatBean v : mCurrentRoom.getSeats()) {
            if (v.getUser() != null) {
                excludes.add(v.getUser().getUserId());
            }
        }
        for (TUser user : userOnlineListBean.getUsers()) {
            // excludes is a list, so each lookup is linear. A user listed in several groups is
            // still excluded only once.
            if (!excludes.contains(user.getUserId())) {
                list.add(user);
            }
        }
        return list;
    }

    private SingleSource<List<TUser>> requestMemberAudience(Long roomId) throws Exception {
        return Single.zip(
                Api.userOnlineList(roomId.longValue(), 1, Integer.MAX_VALUE),
                com.evdarex.datacenter.http.modules.business.voice.room.manager.Api.managerList(roomId.longValue(), null, Integer.MAX_VALUE),
                Api.blackList(roomId.longValue(), null, Integer.MAX_VALUE),
                (bean1, bean2, bean3) -> combineMemberAudienceResults(bean1, bean2, bean3))
                .observeOn(mScheduler)
                .map(objects -> buildMemberAudience(objects));
    }

    private void emitMicApplyRoomId(SingleEmitter<Long> emitter) throws Exception {
        VoiceRoomDetailBean room = mCurrentRoom;
        if (room == null) {
            emitter.onError(new Exception(j_2.a().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        emitter.onSuccess(room.getRoom().getId());
    }

    private void emitBlackListRoomId(SingleEmitter<Long> emitter) throws Exception {
        VoiceRoomDetailBean room = mCurrentRoom;
        if (room == null) {
            emitter.onError(new Exception(j_2.a().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        emitter.onSuccess(room.getRoom().getId());
    }

    /**
     * Blacklisted users come first, all flagged black. Online users follow in response order,
     * skipping anyone already listed, so a blacklisted user who is online appears once, as black.
     */
    private static VoiceRoomBlackListWithOnlineUserListBean buildBlackListWithOnlineUsers(Object[] objects) throws Exception {
        UserOnlineListBean userOnlineListBean = (UserOnlineListBean) objects[0];
        BlackListBean blackListBean = (BlackListBean) objects[1];
        List<VoiceRoomBlackListWithOnlineUserListBean.UserBean> users = new ArrayList<>();
        List<Long> exclusions = new ArrayList<>();
        for (BlackListBean.BlackBean black : blackListBean.getBlacks()) {
            VoiceRoomBlackListWithOnlineUserListBean.UserBean user = new VoiceRoomBlackListWithOnlineUserListBean.UserBean();
            user.setUser(black.getUser());
            user.setIsBlack(true);
            users.add(user);
            exclusions.add(black.getUser().getUserId());
        }
        for (TUser online : userOnlineListBean.getUsers()) {
            if (!exclusions.contains(online.getUserId())) {
                VoiceRoomBlackListWithOnlineUserListBean.UserBean item = new VoiceRoomBlackListWithOnlineUserListBean.UserBean();
                item.setUser(online);
                item.setIsBlack(false);
                users.add(item);
            }
        }
        VoiceRoomBlackListWithOnlineUserListBean bean = new VoiceRoomBlackListWithOnlineUserListBean();
        bean.setUsers(users);
        return bean;
    }

    /**
     * Unlike the audience request, this builds its result without checking mCurrentRoom or
     * switching threads.
     */
    private static SingleSource<VoiceRoomBlackListWithOnlineUserListBean> requestBlackListWithOnlineUsers(Long roomId) throws Exception {
        return Single.zip(
                Api.userOnlineList(roomId.longValue(), 1, Integer.MAX_VALUE),
                Api.blackList(roomId.longValue(), null, Integer.MAX_VALUE),
                (bean1, bean2) -> combineBlackListResults(bean1, bean2))
                .map(objects -> buildBlackListWithOnlineUsers(objects));
    }

    private void emitManagerRoomId(SingleEmitter<Long> emitter) throws Exception {
        VoiceRoomDetailBean room = mCurrentRoom;
        if (room == null) {
            emitter.onError(new Exception(j_2.a().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        emitter.onSuccess(room.getRoom().getId());
    }

    private static SingleSource requestManagerList(Long lastId, int count, Long roomId) throws Exception {
        // The API takes the room id first. This method's parameter order differs, so keep the
        // mapping when editing either side.
        return com.evdarex.datacenter.http.modules.business.voice.room.manager.Api.managerList(roomId, lastId, count);
    }

    private void emitUserInfoRoomId(SingleEmitter<Long> emitter) throws Exception {
        VoiceRoomDetailBean room = mCurrentRoom;
        if (room == null) {
            emitter.onError(new Exception(j_2.a().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        emitter.onSuccess(room.getRoom().getId());
    }

    private static SingleSource requestRoomUserInfo(List userIds, Long roomId) throws Exception {
        return Api.userInfo(roomId, userIds);
    }

    private void emitRecvMaxValueRoomId(SingleEmitter<Long> emitter) throws Exception {
        VoiceRoomDetailBean room = mCurrentRoom;
        if (room == null) {
            emitter.onError(new Exception(j_2.a().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        emitter.onSuccess(room.getRoom().getId());
    }

    private static VoiceRoomUserRecvMaxValueGiftBean buildRecvMaxValueGift(GiftRecvMaxValueBean bean) throws Exception {
        // Reads the voice config through getConfigFromLocal, not the prefer-local request used for
        // the egg config. A gift id absent from it ends in an Error.
        ConfigBean configBean = VoiceRepository.getInstance().getConfigFromLocal();
        ConfigBean.GiftBean giftBean = configBean.getGiftById(bean.getGiftId());
        if (giftBean == null) {
            throw new Error(j_2.a().getString(R.string.datacenter_parse_gift_config_failed));
        }
        VoiceRoomUserRecvMaxValueGiftBean item = new VoiceRoomUserRecvMaxValueGiftBean();
        item.setSender(bean.getSender());
        item.setGift(giftBean);
        item.setNum(bean.getNum());
        item.setTime(bean.getTime());
        return item;
    }

    private static SingleSource<VoiceRoomUserRecvMaxValueGiftBean> getRecvMaxValueGift(long userId, Long roomId) throws Exception {
        return com.evdarex.datacenter.http.modules.business.voice.room.gift.Api.giftRecvMaxValue(roomId, userId)
                .map(bean -> buildRecvMaxValueGift(bean));
    }

    private void emitGiftLogsRoomId(SingleEmitter<Long> emitter) throws Exception {
        VoiceRoomDetailBean room = mCurrentRoom;
        if (room == null) {
            emitter.onError(new Exception(j_2.a().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        emitter.onSuccess(room.getRoom().getId());
    }

    private DressBaseInfo[] getSelfDressBaseInfos(Object[] objects) throws Exception {
        // objects must hold exactly five lists. Position i becomes dress type i; for example,
        // objects[3] fills result[3] with type 3.
        List dressItems0 = (List) objects[0];
        List dressItems1 = (List) objects[1];
        List dressItems2 = (List) objects[2];
        List dressItems3 = (List) objects[3];
        List dressItems4 = (List) objects[4];
        DressBaseInfo[] result = new DressBaseInfo[5];
        result[0] = new DressBaseInfo();
        result[0].setType(0);
        result[0].setItemIds(resolveDressItemIds(dressItems0));
        result[1] = new DressBaseInfo();
        result[1].setType(1);
        result[1].setItemIds(resolveDressItemIds(dressItems1));
        result[2] = new DressBaseInfo();
        result[2].setType(2);
        result[2].setItemIds(resolveDressItemIds(dressItems2));
        result[3] = new DressBaseInfo();
        result[3].setType(3);
        result[3].setItemIds(resolveDressItemIds(dressItems3));
        result[4] = new DressBaseInfo();
        result[4].setType(4);
        result[4].setItemIds(resolveDressItemIds(dressItems4));
        return result;
    }

    private static VoiceRoomEggHammerGoodsInfoBean buildEggHammerGoodsInfo(int type, Object[] objects) throws Exception {
        com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean roomConfig = (com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean) objects[0];
        GoodsBean goodsBean = (GoodsBean) objects[1];
        // -1 marks that no hammer of this type exists. The first hammer whose type matches wins.
        long itemId = -1L;
        for (com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean.HammerBean v : roomConfig.getHammers()) {
            if (v.getType() == type) {
                itemId = v.getId();
                break;
            }
        }
        if (itemId == -1L) {
            throw new Exception(j_2.a().getString(R.string.datacenter_parse_hammer_config_failed));
        }
        GoodsInfoBean goodsInfo = null;
        for (GoodsInfoBean v : goodsBean.getGoods()) {
            // Each goods entry is matched by its first item only. An entry with an empty item
            // array throws ArrayIndexOutOfBoundsException and fails the whole lookup.
            if (v.getItems()[0].getId() == itemId) {
                goodsInfo = v;
                break;
            }
        }
        if (goodsInfo == null) {
            throw new Exception(j_2.a().getString(R.string.datacenter_parse_goods_failed));
        }
        VoiceRoomEggHammerGoodsInfoBean info = new VoiceRoomEggHammerGoodsInfoBean();
        info.setGoodsId(goodsInfo.getId());
        info.setPrice(goodsInfo.getPrice());
        return info;
    }

    private static SingleSource<VoiceRoomEggHammerGoodsInfoBean> getHammerGoodsInfo(int type, ConfigBean configBean) throws Exception {
        return Single.zip(
                VoiceRepository.getInstance().getRoomConfigPreferLocal(),
                com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api.getGoods(new GetGoodsParam(Collections.singletonList(Long.valueOf(configBean.getEggShopId())),
                        null)),
                (roomConfig, goodsBean) -> combineHammerGoodsResults(roomConfig, goodsBean))
                .map(objects -> buildEggHammerGoodsInfo(type, objects));
    }

    /**
     * Output follows the goods response order, not the bag order. Gifts without goods and bag
     * items with no matching gift are left out, and each gift uses only its first matching bag
     * item.
     */
    private static List<VoiceGiftSaleItemBean> buildGiftSaleItems(List<BagItemBean> items, GiftGoodsBean bean) throws Exception {
        List<VoiceGiftSaleItemBean> list = new ArrayList<>();
        for (GiftGoodsBean.GiftBean v2 : bean.getGifts()) {
            if (v2.getGoods() == null) {
                continue;
            }
            for (BagItemBean v1 : items) {
                if (v1.getGift().getGiftId() == v2.getId()) {
                    VoiceGiftSaleItemBean item = new VoiceGiftSaleItemBean();
                    item.setGift(v1.getGift());
                    item.setNum(v1.getNum());
                    item.setPrice(v2.getGoods().getPrice());
                    list.add(item);
                    break;
                }
            }
        }
        return list;
    }

    private static SingleSource<List<VoiceGiftSaleItemBean>> getGiftSaleList(List<BagItemBean> items) throws Exception {
        // An empty bag short-circuits to an empty list without a request.
        if (items.size() == 0) {
            return Single.just(new ArrayList<>());
        }
        List<Long> ids = new ArrayList<>();
        for (BagItemBean item : items) {
            ids.add(item.getGift().getGiftId());
        }
        return com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api.giftGoods(new GetGoodsParam(ids,
                null))
                .map(bean -> buildGiftSaleItems(items, bean));
    }

    private static SingleSource<ItemsNumBean> getHammerNum(int type,
            com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean configBean) throws Exception {
        long itemId = -1L;
        for (com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean.HammerBean v : configBean.getHammers()) {
            if (v.getType() == type) {
                itemId = v.getId();
                break;
            }
        }
        if (itemId == -1L) {
            // An unknown hammer type fails the returned Single instead of throwing from this
            // method.
            return Single.error(new Exception(j_2.a().getString(R.string.datacenter_parse_hammer_config_failed)));
        }
        return com.evdarex.datacenter.http.modules.base.user.bags.Api.getItemsNum(Collections.singletonList(itemId));
    }

    private static Long extractHammerNum(ItemsNumBean bean) throws Exception {
        // Only the first entry is read, matching the single item id requested. An empty items
        // array throws.
        return bean.getItems()[0].getNum();
    }

    private static SingleSource getLuckyGiftLotteryLogList(int param, int lotteryType, Long lastId, int count, Long roomId) throws Exception {
        // The API takes its arguments in a different order: room id, then param, lottery type,
        // last id and count.
        return com.evdarex.datacenter.http.modules.business.voice.room.gift.Api.giftLotteryLogs(roomId, param, lotteryType, lastId, count);
    }
}
