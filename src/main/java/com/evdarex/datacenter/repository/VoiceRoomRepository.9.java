package com.evdarex.datacenter.repository;

import android.annotation.SuppressLint;
import app.media.result.Optional;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.VoiceRoomGiftSentEvent;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans.GiftSaleInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans.GiftSaleParamBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.TaskListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.TaskLogBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.OpenLogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.Api;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CharmListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicApplyListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.UserInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftLotteryLogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftStatBean;
import com.evdarex.datacenter.http.modules.business.voice.room.manager.beans.ManagerListBean;
import com.evdarex.datacenter.notify.BaseNotify;
import com.evdarex.datacenter.notify.RoomSendGiftNotify;
import com.evdarex.datacenter.notify.base.GiftBaseInfo;
import com.evdarex.datacenter.repository.beans.VoiceGiftSaleItemBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomBlackListWithOnlineUserListBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomBoxGiftListBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomBoxOpenBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomBoxPageInfoBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggAllLogsBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggConfigItemBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggHammerGoodsInfoBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggLogsBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggSmashBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomGiftLogsBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomJoinBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageGiftBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomUserOnlineListBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomUserRecvMaxValueGiftBean;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;
import java.util.List;
import java.util.concurrent.Executors;

public class VoiceRoomRepository extends BaseRepository {
    private VoiceRoomDetailBean mCurrentRoom;
    // 房间操作在单线程调度器上串行执行
    final Scheduler mScheduler = Schedulers.from(Executors.newSingleThreadExecutor());

    /**
     * 加入竞猜游戏的推荐房间
     */
    public Single<VoiceRoomJoinBean> joinRecommendGameGuessRoom() {
        // Matching and then entering the matched room run in sequence. If the match fails, no
        // enter is attempted. The chain does not use mScheduler.
        return com.evdarex.datacenter.http.modules.business.voice.room.guess.Api
                .match()
                .flatMap(matchBean -> enterMatchedGuessRoom(matchBean));
    }

    /**
     * 添加到房间黑名单
     *
     * @param userId 用户ID
     */
    public Single<Boolean> addBlack(long userId) {
        return Single
                .create(this::prepareAddBlack)
                .flatMap(value -> requestAddBlack(userId, value))
                .doAfterTerminate(() -> {
                    refreshRoomDetail();
                })
                .subscribeOn(mScheduler);
    }

    /**
     * 房间内宝箱列表
     */
    public Single<List<VoiceRoomBoxPageInfoBean>> boxAll(Long groupId, int gift) {
        return Single
                .zip(com.evdarex.datacenter.http.modules.business.voice.room.box.Api.all(groupId, gift),
                        VoiceRepository.getInstance().getConfigPreferLocal(),
                        (bean, config) -> zipBoxAll(bean, config))
                .flatMap(results -> buildBoxAll(results));
    }

    /**
     * 房间内配置给指定箱子
     *
     * @param boxId 宝箱ID
     */
    public Single<Optional> boxCreate(long boxId) {
        // The room is read once so that a concurrent change cannot null it between the check and
        // getRoom(). A missing room is sent as id 0.
        VoiceRoomDetailBean currentRoom = mCurrentRoom;
        return com.evdarex.datacenter.http.modules.business.voice.room.box.Api
                .create(currentRoom == null ? 0L : currentRoom.getRoom().getId(),
                        boxId);
    }

    /**
     * 房间内宝箱礼物列表
     */
    public Single<VoiceRoomBoxGiftListBean> boxGiftList() {
        return Single
                .zip(com.evdarex.datacenter.http.modules.business.voice.room.box.Api.gift(),
                        VoiceRepository.getInstance().getConfigPreferLocal(),
                        (bean, config) -> zipBoxGiftList(bean, config))
                .flatMap(results -> buildBoxGiftList(results));
    }

    /**
     * 房间内我创建的宝箱列表
     *
     * @param page 页号
     */
    public Single<List<VoiceRoomBoxPageInfoBean>> boxMyCreated(Long userId, int page) {
        return Single
                .zip(com.evdarex.datacenter.http.modules.business.voice.room.box.Api.myCreated(userId, page),
                        VoiceRepository.getInstance().getConfigPreferLocal(),
                        (bean, config) -> zipBoxMyCreated(bean, config))
                .flatMap(results -> buildBoxMyCreated(results));
    }

    /**
     * 房间内我填入的宝箱列表
     *
     * @param page 页号
     */
    public Single<List<VoiceRoomBoxPageInfoBean>> boxMyOpened(Long userId, int page) {
        return Single
                .zip(com.evdarex.datacenter.http.modules.business.voice.room.box.Api.myOpened(userId, page),
                        VoiceRepository.getInstance().getConfigPreferLocal(),
                        (bean, config) -> zipBoxMyOpened(bean, config))
                .flatMap(results -> buildBoxMyOpened(results));
    }

    /**
     * 在房间内开箱
     *
     * @param boxId 宝箱ID
     */
    public Single<VoiceRoomBoxOpenBean> boxOpen(long boxId) {
        // Same single read as boxCreate. The open request and the config are fetched in parallel,
        // and if either fails, the whole result fails.
        VoiceRoomDetailBean currentRoom = mCurrentRoom;
        return Single
                .zip(com.evdarex.datacenter.http.modules.business.voice.room.box.Api
                                .open(currentRoom == null ? 0L : currentRoom.getRoom().getId(),
                                        boxId),
                        VoiceRepository.getInstance().getConfigPreferLocal(),
                        (bean, config) -> zipBoxOpen(bean, config))
                .map(results -> buildBoxOpen(results));
    }

    /**
     * 开箱记录
     *
     * @param boxId 宝箱ID
     */
    public Single<OpenLogsBean> boxOpenLogs(long boxId) {
        return com.evdarex.datacenter.http.modules.business.voice.room.box.Api
                .openLogs(boxId);
    }

    /**
     * 房间内可开宝箱列表
     *
     * @param boxId 宝箱ID
     * @param page  页号
     */
    public Single<List<VoiceRoomBoxPageInfoBean>> boxOpenable(Long boxId, int page) {
        return Single
                .zip(com.evdarex.datacenter.http.modules.business.voice.room.box.Api.openable(boxId, page),
                        VoiceRepository.getInstance().getConfigPreferLocal(),
                        (bean, config) -> zipBoxOpenable(bean, config))
                .flatMap(results -> buildBoxOpenable(results));
    }

    public Single<Optional> broadcasterTaskReward(long id) {
        return Single
                .create(this::prepareBroadcasterTaskReward)
                .flatMap(value -> requestBroadcasterTaskReward(id, value))
                .subscribeOn(mScheduler);
    }

    /**
     * 购买砸蛋锤
     *
     * @param goodsId 商品id
     * @param goodsNum 购买数量
     */
    public Single<Boolean> buyEggHammer(final long goodsId, final int goodsNum) {
        // The order is submitted with the goods id and count only. The result is turned into a
        // Boolean by handleBuyEggHammerResult.
        return com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api
                .submitOrder(goodsId, goodsNum, null, null)
                .map(result -> handleBuyEggHammerResult(result));
    }

    /**
     * 取消准备成为PK的主播
     */
    public Single<Boolean> cancelPKReady() {
        return Single
                .create(this::prepareCancelPKReady)
                .flatMap(value -> requestCancelPKReady(value))
                .doAfterTerminate(() -> {
                    refreshRoomDetail();
                })
                .subscribeOn(mScheduler);
    }

    /**
     * 切换房间模式
     *
     * @param mode  目标模式
     */
    public Single<Optional> changeMode(int mode, Integer type) {
        return Single
                .create(this::prepareChangeMode)
                .flatMap(value -> requestChangeMode(mode, type, value))
                .subscribeOn(mScheduler);
    }

    /**
     * 魅力榜单
     */
    public Single<CharmListBean> charmList(final int type) {
        return Single
                .create(this::prepareCharmList)
                .flatMap(value -> requestCharmList(type, value))
                .subscribeOn(mScheduler);
    }

    /**
     * 房间内禁言指定用户
     *
     * @param userId 用户ID
     */
    public Single<Boolean> chatBan(long userId) {
        return Single
                .create(this::prepareChatBan)
                .flatMap(value -> requestChatBan(userId, value))
                .subscribeOn(mScheduler);
    }

    /**
     * 房间内解除禁言指定用户
     *
     * @param userId 用户ID
     */
    public Single<Boolean> chatUnban(long userId) {
        return Single
                .create(this::prepareChatUnban)
                .flatMap(value -> requestChatUnban(userId, value))
                .subscribeOn(mScheduler);
    }

    /**
     * 清空申请麦列表
     */
    public Single<Optional> clearMicApply() {
        return Single
                .create(this::prepareClearMicApply)
                .flatMap(Api::micApplyClear)
                .subscribeOn(mScheduler);
    }

    /**
     * 房间内关麦
     */
    public Single<Boolean> closeMic() {
        return Single
                .create(this::prepareCloseMic)
                .flatMap(value -> requestCloseMic(value))
                .subscribeOn(mScheduler);
    }

    /**
     * 关闭房间
     */
    @SuppressLint("CheckResult")
    public Single<Boolean> closeRoom() {
        // The close step itself runs on mScheduler, behind any room operation already queued.
        return Single
                .create(this::executeCloseRoom)
                .subscribeOn(mScheduler);
    }

    /**
     * 开启扬声器
     */
    public Single<Boolean> enableSpeaker() {
        return Single
                .create(this::executeEnableSpeaker)
                .subscribeOn(mScheduler);
    }

    /**
     * 开启听筒
     */
    public Single<Boolean> enableEarpiece() {
        return Single
                .create(this::executeEnableEarpiece)
                .subscribeOn(mScheduler);
    }

    public Single<TaskListBean> getBroadcasterTaskList() {
        return Single
                .create(this::prepareGetBroadcasterTaskList)
                .flatMap(com.evdarex.datacenter.http.modules.business.voice.room.anchor.Api::taskList)
                .subscribeOn(mScheduler);
    }

    public Single<TaskLogBean> getBroadcasterTaskLog(Long id, int page) {
        return Single
                .create(this::prepareGetBroadcasterTaskLog)
                .flatMap(value -> requestBroadcasterTaskLog(id, page, value))
                .subscribeOn(mScheduler);
    }

    /**
     * This returns the field as is, without going through mScheduler. It may be null when there is
     * no current room, as the callers above allow for.
     */
    public VoiceRoomDetailBean getCurrentRoom() {
        return mCurrentRoom;
    }

    /**
     * 麦位用户主动申请的列表
     */
    public Single<MicApplyListBean> getMicApplyList() {
        return Single
                .create(this::prepareGetMicApplyList)
                .flatMap(Api::micApplyList)
                .subscribeOn(mScheduler);
    }

    public Single<VoiceRoomUserOnlineListBean> getOnlineUserList() {
        return Single
                .create(this::prepareGetOnlineUserList)
                .flatMap(bean -> updateOnlineUserList(bean))
                .subscribeOn(mScheduler);
    }

    /**
     * 房间黑名单
     */
    public Single<VoiceRoomBlackListWithOnlineUserListBean> getRoomBlackListWithOnlineUserList() {
        return Single
                .create(this::prepareGetRoomBlackListWithOnlineUserList)
                .flatMap(value -> buildRoomBlackListWithOnlineUserList(value))
                .subscribeOn(mScheduler);
    }

    /**
     * 房间管理员列表
     *
     * @param page   页码
     */
    public Single<ManagerListBean> getRoomManagerList(Long userId, int page) {
        return Single
                .create(this::prepareGetRoomManagerList)
                .flatMap(value -> requestRoomManagerList(userId, page, value))
                .subscribeOn(mScheduler);
    }

    /**
     * 获取房间内用户信息
     *
     * @param userIdList 用户ID列表
     */
    public Single<UserInfoBean> getRoomUserInfo(List<Long> userIdList) {
        return Single
                .create(this::prepareGetRoomUserInfo)
                .flatMap(value -> requestRoomUserInfo(userIdList, value))
                .subscribeOn(mScheduler);

    }

    public Single<Boolean> closeScreen() {
        return Single
                .create(this::prepareCloseScreen)
                .flatMap(value -> requestCloseScreen(value))
                .subscribeOn(mScheduler);
    }

    /**
     * 关闭扬声器
     */
    @SuppressLint("CheckResult")
    public void closeSpeaker() {
        // This is fire and forget. No Single is returned, success values are dropped, and errors
        // go only to handleCloseSpeakerError, so the caller cannot wait on or cancel it.
        Single
                .create(this::executeCloseSpeaker)
                .subscribeOn(mScheduler)
                .subscribe(Functions.emptyConsumer(), throwable -> handleCloseSpeakerError(throwable));
    }

    /**
     * 收藏房间
     */
    public Single<Boolean> collectRoom() {
        return Single
                .create(this::prepareCollectRoom)
                .flatMap(bean -> requestCollectRoom(bean))
                .subscribeOn(mScheduler);
    }

    /**
     * 关闭计数器
     */
    public Single<Boolean> counterClose() {
        return Single
                .create(this::prepareCounterClose)
                .flatMap(value -> requestCounterClose(value))
                .doAfterTerminate(() -> {
                    refreshRoomDetail();
                })
                .subscribeOn(mScheduler);
    }

    /**
     * 重置计数器
     */
    public Single<Boolean> counterReset() {
        return Single
                .create(this::prepareCounterReset)
                .flatMap(value -> requestCounterReset(value))
                .doAfterTerminate(() -> {
                    refreshRoomDetail();
                })
                .subscribeOn(mScheduler);
    }

    /**
     * 启动计数器
     */
    public Single<Boolean> counterStart() {
        return Single
                .create(this::prepareCounterStart)
                .flatMap(value -> requestCounterStart(value))
                .doAfterTerminate(() -> {
                    refreshRoomDetail();
                })
                .subscribeOn(mScheduler);
    }

    /**
     * 所有砸蛋记录
     *
     * @param page     页码
     */
    public Single<VoiceRoomEggAllLogsBean> eggAllLogs(int page) {
        return Single
                .zip(com.evdarex.datacenter.http.modules.business.voice.room.egg.Api.allLogs(page),
                        VoiceRepository.getInstance().getConfigPreferLocal(),
                        (bean, config) -> zipEggAllLogs(bean, config))
                .map(results -> buildEggAllLogs(results))
                .subscribeOn(Schedulers.io());
    }

    /**
     * 砸蛋记录(房间内)
     *
     * @param page     页码
     */
    public Single<VoiceRoomEggLogsBean> eggLogs(Long userId, int page, int pageSize) {
        // The room is read once into a local at call time, so the null check and getRoom() see the
        // same value. With no current room, 0 is sent as the room id. Because this read happens
        // before subscription, a room change queued on mScheduler is not reflected here.
        VoiceRoomDetailBean currentRoom = mCurrentRoom;
        return Single
                .zip(com.evdarex.datacenter.http.modules.business.voice.room.egg.Api.logs(
                        currentRoom == null ? 0L : currentRoom.getRoom().getId(),
                        userId,
                        page,
                        pageSize),
                        VoiceRepository.getInstance().getConfigPreferLocal(),
                        (bean, config) -> zipEggLogs(bean, config))
                .subscribeOn(mScheduler)
                .map(results -> buildEggLogs(results));
    }

    /**
     * 开始砸蛋
     *
     * @param count 砸蛋数量
     */
    public Single<VoiceRoomEggSmashBean> eggSmash(int type, int count) {
        // Same snapshot rule as eggLogs: with no current room, the smash request carries room id
        // 0.
        VoiceRoomDetailBean currentRoom = mCurrentRoom;
        return Single
                .zip(com.evdarex.datacenter.http.modules.business.voice.room.egg.Api.smash(
                        currentRoom == null ? 0L : currentRoom.getRoom().getId(),
                        type,
                        count),
                        VoiceRepository.getInstance().getConfigPreferLocal(),
                        (bean, config) -> zipEggSmash(bean, config))
                .subscribeOn(mScheduler)
                .map(results -> buildEggSmash(results));
    }

    /**
     * 获取对应类型的配置
     *
     * @param type type
     */
    public Single<List<VoiceRoomEggConfigItemBean>> getEggConfigs(int type) {
        return com.evdarex.datacenter.http.modules.business.voice.room.egg.Api
                .config(type)
                .flatMap(configInfos -> buildEggConfigs(configInfos));
    }

    /**
     * 获取对应类型锤子的信息
     */
    public Single<VoiceRoomEggHammerGoodsInfoBean> getEggHammerGoodsInfo(int type) {
        // The hammer goods info is derived from the general config, preferring the local copy, and
        // no room request is made.
        return VoiceRepository.getInstance().getConfigPreferLocal()
                .flatMap(bean -> buildEggHammerGoodsInfo(type, bean));
    }

    /**
     * 获取对应类型砸蛋锤的个数
     *
     * @param type type
     */
    public Single<Long> getEggHammerNum(int type) {
        // The room config is loaded first because the hammer count request needs it. The raw total
        // is then converted by convertEggHammerNum.
        return VoiceRepository.getInstance().getRoomConfigPreferLocal()
                .flatMap(roomConfig -> requestEggHammerNum(type, roomConfig))
                .map(totalCount -> convertEggHammerNum(totalCount));
    }

    /**
     * 获取定制礼物
     */
    public Single<List<VoiceGiftSaleItemBean>> getGiftSaleItems() {
        // Sale items are built from the user's own bag items, not from a room request.
        return SelfRepository.getInstance()
                .getSelfVoiceBagItems()
                .flatMap(itemList -> buildGiftSaleItems(itemList));
    }

    /**
     * 获取用户收到的最高价值礼物
     */
    public Single<VoiceRoomUserRecvMaxValueGiftBean> getUserRecvMaxValueGift(final long userId) {
        return Single
                .create(this::prepareGetUserRecvMaxValueGift)
                .flatMap(value -> requestUserRecvMaxValueGift(userId, value))
                .subscribeOn(mScheduler);
    }

    /**
     * 欧气记录
     *
     * @param userId 用户id
     */
    public Single<VoiceRoomGiftLogsBean> giftLogs(Long userId, int type) {
        return Single
                .create(this::prepareGiftLogs)
                .flatMap(value -> requestGiftLogs(userId, type, value))
                .subscribeOn(mScheduler);
    }

    /**
     * This is a direct pass-through to the daily activity API, with no room id and no scheduler.
     */
    public Single<Optional> giftSale(List<GiftSaleParamBean> list) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.Api.giftSale(list);
    }

    public Single<GiftSaleInfoBean> giftSaleInfo() {
        return com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.Api.giftSaleInfo();
    }

    /**
     * 房间内礼物统计
     */
    public Single<GiftStatBean> giftStat() {
        return Single
                .create(this::prepareGiftStat)
                .flatMap(com.evdarex.datacenter.http.modules.business.voice.room.gift.Api::giftStat)
                .subscribeOn(mScheduler);
    }

    /**
     * 处理房间送礼通知：奖池等级为0的礼物会生成一条房间消息，随后发出送礼事件
     */
    public void handleSendGiftNotify(RoomSendGiftNotify notify, boolean forceBigLottery) {
        ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
        if (config == null) {
            return;
        }
        ConfigBean.GiftBean gift = config.getGiftById(notify.getData().getGift().getId());
        if (gift == null) {
            return;
        }
        GiftBaseInfo srcGift = notify.getData().getSrcGift();
        // This stays null unless a message is added below. Listeners of the event can tell from a
        // null messageId that no room message exists for this gift.
        Long messageId = null;
        ConfigBean.GiftBean srcGiftInfo;
        if (srcGift != null) {
            srcGiftInfo = config.getGiftById(srcGift.getId());
            if (srcGiftInfo == null) {
                return;
            }
        } else {
            srcGiftInfo = null;
        }
        // Only gifts whose pond level is 0 produce a room message. Gifts of any other level still
        // reach the event below, but with no message id.
        if (gift.getPondLevel() == 0) {
            // The id is kept in messageId so the event can point at the exact message that
            // addMessage just received.
            long newMessageId = generateMessageId();
            messageId = newMessageId;
            VoiceRoomMessageGiftBean message = new VoiceRoomMessageGiftBean();
            message.setId(newMessageId);
            message.setTime(notify.getTime());
            message.setSender(notify.getData().getSender());
            message.setReceiver(notify.getData().getReceiver());
            message.setGift(gift);
            message.setNum(notify.getData().getAmount());
            message.setSrcGift(srcGiftInfo);
            addMessage(message);
        }
        VoiceRoomGiftSentEvent.VoiceRoomGiftSentData data = new VoiceRoomGiftSentEvent.VoiceRoomGiftSentData();
        data.setSender(notify.getData().getSender());
        // The event carries the gift and source gift exactly as they came in the notify. The
        // message above uses the matching config entries instead.
        data.setGift(notify.getData().getGift());
        data.setAmount(notify.getData().getAmount());
        data.setReceiver(notify.getData().getReceiver());
        data.setPrice(notify.getData().getPrice());
        data.setLottery(notify.getData().getLottery());
        data.setSrcGift(notify.getData().getSrcGift());
        data.setMessageId(messageId);
        data.setForceBigLottery(forceBigLottery);
        BaseNotify<VoiceRoomGiftSentEvent.VoiceRoomGiftSentData> event = new VoiceRoomGiftSentEvent();
        // Time and type are copied from the notify, so the event keeps the server's timestamp
        // rather than the local receive time.
        event.setTime(notify.getTime());
        event.setType(notify.getType());
        event.setData(data);
        // The event is posted only after its data is fully filled in, so listeners never see a
        // partly built event.
        getEventBus().k(event);
    }

    /**
     * 群体成员列表
     */
    public Single<List<TUser>> getMemberAudience() {
        return Single
                .create(this::prepareGetMemberAudience)
                .flatMap(value -> buildMemberAudience(value))
                .subscribeOn(mScheduler);
    }

    /**
     * 幸运礼物欧气记录
     */
    public Single<GiftLotteryLogsBean> getLuckyGiftLotteryLogs(int page, int pageSize, Long userId, int room) {
        return Single
                .create(this::prepareGetLuckyGiftLotteryLogs)
                .flatMap(value -> requestLuckyGiftLotteryLogs(page, pageSize, userId, room, value))
                .subscribeOn(mScheduler);
    }


}
