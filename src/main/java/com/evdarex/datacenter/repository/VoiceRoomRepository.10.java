package com.evdarex.datacenter.repository;

import android.annotation.SuppressLint;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GiftGoodsBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserNoviceGuideGiftBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.AllBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.GiftListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.MyCreatedBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.MyOpenedBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.OpenBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.OpenableBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.Api;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.BlackListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.IncomeStatBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.UserOnlineListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.WealthListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.egg.beans.AllLogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.egg.beans.LogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.egg.beans.SmashBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftBagBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftShopBean;
import com.evdarex.datacenter.http.modules.business.voice.room.manager.beans.ManagerListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.manager.beans.ManagerSearchBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomJoinBean;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;
import java.util.List;
import java.util.concurrent.Executors;

import locator.ServiceLocator;

import permission.PermissionApi;
import permission.PermissionRequest;

import app.upload.UploadFile;

import org.greenrobot.eventbus.ThreadMode;

import app.media.result.Optional;

import bus.Subscribe;

/**
 * Repository for voice room requests. Room calls are routed through one worker thread so they run
 * one after another.
 */
public class VoiceRoomRepository extends BaseRepository {
    // Single worker thread on which room operations run one after another.
    final Scheduler mScheduler = Schedulers.from(Executors.newSingleThreadExecutor());

    /**
     * Asks the server for a match first, then joins the matched game room.
     */
    public Single<VoiceRoomJoinBean> joinRecommendGameRoom() {
        return com.evdarex.datacenter.http.modules.business.voice.room.gamecommon.Api.match()
                .flatMap(bean -> joinMatchedGameRoom(bean));
    }

    public Single<VoiceRoomJoinBean> joinRecommendGameSingRoom() {
        return com.evdarex.datacenter.http.modules.business.voice.room.sing.Api.match()
                .flatMap(bean -> joinMatchedGameSingRoom(bean));
    }

    public Single<VoiceRoomJoinBean> joinRecommendRoom() {
        // Asks for a recommended room first, then joins it.
        return com.evdarex.datacenter.http.modules.business.voice.room.anchor.Api.recommend()
                .flatMap(bean -> joinRecommendedRoom(bean));
    }

    @SuppressLint("CheckResult")
    public Single<VoiceRoomJoinBean> joinRoom(long roomId, String roomCode, Integer topicId, Integer tagId, Long configId) {
        // The microphone permission is requested before any join work starts. observeOn then moves
        // the join onto the worker, so it cannot overlap with other room calls queued there. The
        // permission result is passed into the join step along with the room arguments.
        return ServiceLocator.get(PermissionApi.class).requestPermission(new PermissionRequest("MICROPHONE", true))
                .observeOn(mScheduler)
                .map(result -> joinRoomAfterPermission(roomId, roomCode, configId, topicId, tagId, result));
    }

    @SuppressLint("CheckResult")
    public Single<Boolean> leaveRoom(int reason) {
        // The leave work runs on the worker, after any room call queued before it.
        // performLeaveRoom settles through the emitter what the caller receives.
        return Single.create(emitter -> performLeaveRoom(reason, emitter))
                .subscribeOn(mScheduler);
    }

    /**
     * Pattern shared by the room calls below. The create step reads the current room id on the
     * worker thread, and the request is built from that id. doAfterTerminate then reloads room
     * detail after both success and failure. If no room id is emitted, the request is never sent,
     * but the reload still runs.
     */
    public Single<Boolean> micAllBan() {
        return Single.<Long>create(emitter -> prepareMicAllBan(emitter))
                .flatMap(roomId -> requestMicAllBan(roomId))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    public Single<Boolean> micAllUnban() {
        return Single.<Long>create(emitter -> prepareMicAllUnban(emitter))
                .flatMap(roomId -> requestMicAllUnban(roomId))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    public Single<Boolean> micApply() {
        // There is no room detail reload afterwards, unlike the seat-changing calls.
        return Single.<Long>create(emitter -> prepareMicApply(emitter))
                .flatMap(roomId -> requestMicApply(roomId))
                .subscribeOn(mScheduler);
    }

    public Single<Optional> micApplyAgree(long userId) {
        return Single.<Long>create(emitter -> prepareMicApplyAgree(emitter))
                .flatMap(roomId -> requestMicApplyAgree(userId, roomId))
                .subscribeOn(mScheduler);
    }

    public Single<Optional> micApplyCancel() {
        // The room id is passed straight to Api.micApplyCancel as its only argument.
        return Single.<Long>create(emitter -> prepareMicApplyCancel(emitter))
                .flatMap(Api::micApplyCancel)
                .subscribeOn(mScheduler);
    }

    public Single<Optional> micApplyRefuse(long userId) {
        return Single.<Long>create(emitter -> prepareMicApplyRefuse(emitter))
                .flatMap(roomId -> requestMicApplyRefuse(userId, roomId))
                .subscribeOn(mScheduler);
    }

    public Single<Boolean> micBan(long userId) {
        return Single.<Long>create(emitter -> prepareMicBan(emitter))
                .flatMap(roomId -> requestMicBan(userId, roomId))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    public Single<Boolean> micBoss(int index) {
        return Single.<Long>create(emitter -> prepareMicBoss(emitter))
                .flatMap(roomId -> requestMicBoss(index, roomId))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    public Single<Boolean> micBossCancel(int index) {
        return Single.<Long>create(emitter -> prepareMicBossCancel(emitter))
                .flatMap(roomId -> requestMicBossCancel(index, roomId))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    public Single<Boolean> micChange(int toIndex) {
        return Single.<Long>create(emitter -> prepareMicChange(emitter))
                .flatMap(roomId -> requestMicChange(toIndex, roomId))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    /**
     * This one emits an Optional, but it still reloads room detail after either outcome.
     */
    public Single<Optional> micHold(long userId, int index) {
        return Single.<Long>create(emitter -> prepareMicHold(emitter))
                .flatMap(roomId -> requestMicHold(userId, index, roomId))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    public Single<Boolean> micKick(long userId) {
        return Single.<Long>create(emitter -> prepareMicKick(emitter))
                .flatMap(roomId -> requestMicKick(userId, roomId))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    public Single<Boolean> micLeave() {
        return Single.<Long>create(emitter -> prepareMicLeave(emitter))
                .flatMap(roomId -> requestMicLeave(roomId))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    public Single<Boolean> micLock(int index) {
        return Single.<Long>create(emitter -> prepareMicLock(emitter))
                .flatMap(roomId -> requestMicLock(index, roomId))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    public Single<Boolean> micUnban(long userId) {
        return Single.<Long>create(emitter -> prepareMicUnban(emitter))
                .flatMap(roomId -> requestMicUnban(userId, roomId))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    public Single<Boolean> micUnlock(int index) {
        return Single.<Long>create(emitter -> prepareMicUnlock(emitter))
                .flatMap(roomId -> requestMicUnlock(index, roomId))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    public Single<Boolean> micUse(int index) {
        return Single.<Long>create(emitter -> prepareMicUse(emitter))
                .flatMap(roomId -> requestMicUse(index, roomId))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    @SuppressLint("CheckResult")
    public void onGIFEmotionCompleted(long gifEmotionId) {
        // This uses observeOn, not subscribeOn, so completeGIFEmotion runs on the calling thread
        // and only its outcome is delivered on the worker. Errors go to the handler instead of
        // going unhandled.
        Single.create(emitter -> completeGIFEmotion(gifEmotionId, emitter))
                .observeOn(mScheduler)
                .subscribe(Functions.emptyConsumer(), throwable -> handleGIFEmotionCompletedError(throwable));
    }

    @Subscribe
    @SuppressLint("CheckResult")
    public void onLogout(LogoutEvent event) {
        // The returned subscription is not kept, so the leave cannot be cancelled once logout has
        // started it. Failures reach only the handler.
        leaveRoom(3).subscribe(Functions.emptyConsumer(), throwable -> handleLogoutLeaveError(throwable));
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @SuppressLint("CheckResult")
    public void onMQTTTNotify(MQTTEvent event) {
        // EventBus delivers this on the main thread in post order. Handling is then queued on the
        // single worker, so notifications are processed one at a time, in arrival order, after any
        // room calls already waiting there.
        Completable.create(emitter -> handleMQTTNotify(event, emitter))
                .subscribeOn(mScheduler)
                .subscribe(() -> onMQTTNotifyHandled(), throwable -> handleMQTTNotifyError(throwable));
    }

    public Single<Boolean> openMic() {
        return Single.<Long>create(emitter -> prepareOpenMic(emitter))
                .flatMap(roomId -> requestOpenMic(roomId))
                .subscribeOn(mScheduler);
    }

    public Single<Boolean> openScreen() {
        return Single.<Long>create(emitter -> prepareOpenScreen(emitter))
                .flatMap(roomId -> requestOpenScreen(roomId))
                .subscribeOn(mScheduler);
    }

    @SuppressLint("CheckResult")
    public void openSpeaker() {
        // The operation starts here and nothing is returned. The caller cannot observe or cancel
        // it, and failures reach only the handler.
        Single.create(emitter -> performOpenSpeaker(emitter))
                .subscribeOn(mScheduler)
                .subscribe(Functions.emptyConsumer(), throwable -> handleOpenSpeakerError(throwable));
    }

    public Single<Boolean> removeBlack(long userId) {
        return Single.<Long>create(emitter -> prepareRemoveBlack(emitter))
                .flatMap(roomId -> requestRemoveBlack(userId, roomId))
                .subscribeOn(mScheduler);
    }

    public Single<Optional> roomAddManager(long userId) {
        return Single.<Long>create(emitter -> prepareRoomAddManager(emitter))
                .flatMap(roomId -> requestRoomAddManager(userId, roomId))
                .subscribeOn(mScheduler);
    }

    public Single<GiftBagBean> roomGiftBag(long acceptUserId, int useType, List<Long> roomUserIds,
                                           boolean textPan) {
        // subscribeOn sits before flatMap here, but the room id is still emitted on the worker.
        // flatMap's mapper runs where that id arrives, so the request is built on the worker as
        // well.
        return Single.<Long>create(emitter -> prepareRoomGiftBag(emitter))
                .subscribeOn(mScheduler)
                .flatMap(roomId -> requestRoomGiftBag(acceptUserId, useType, roomUserIds, textPan, roomId));
    }

    public Single<GiftShopBean> roomGiftShop(long acceptUserId, int useType, List<Long> roomUserIds,
                                             boolean textPan) {
        // Same threading as roomGiftBag: both the id lookup and the request building happen on the
        // worker.
        return Single.<Long>create(emitter -> prepareRoomGiftShop(emitter))
                .subscribeOn(mScheduler)
                .flatMap(roomId -> requestRoomGiftShop(acceptUserId, useType, roomUserIds, textPan, roomId));
    }

    public Single<IncomeStatBean> roomIncomeStat() {
        // The room id is passed straight to Api.incomeStat; no reload follows.
        return Single.<Long>create(emitter -> prepareRoomIncomeStat(emitter))
                .flatMap(Api::incomeStat)
                .subscribeOn(mScheduler);
    }

    public Single<Optional> roomKick(long userId) {
        return Single.<Long>create(emitter -> prepareRoomKick(emitter))
                .flatMap(roomId -> requestRoomKick(userId, roomId))
                .subscribeOn(mScheduler);
    }

    public Single<Optional> roomRemoveManager(long userId) {
        return Single.<Long>create(emitter -> prepareRoomRemoveManager(emitter))
                .flatMap(roomId -> requestRoomRemoveManager(userId, roomId))
                .subscribeOn(mScheduler);
    }

    public Single<ManagerSearchBean> searchRoomUser(String sn) {
        return Single.<Long>create(emitter -> prepareSearchRoomUser(emitter))
                .flatMap(roomId -> requestSearchRoomUser(sn, roomId))
                .subscribeOn(mScheduler);
    }

    public Single<UserNoviceGuideGiftBean> sendGiftByGuide(long receiveUserId, double cnyCent, TUser tUser) {
        // The self dress info is fetched first. The guide gift is then sent from the worker, with
        // the fetched lists passed along with the receiver, user and amount.
        return getSelfDressBaseInfo()
                .observeOn(mScheduler)
                .flatMap(infos -> sendGuideGift(receiveUserId, tUser, cnyCent, infos));
    }

    public Single<Boolean> setPKPunishment(String punishment) {
        return Single.<Long>create(emitter -> prepareSetPKPunishment(emitter))
                .flatMap(roomId -> requestSetPKPunishment(punishment, roomId))
                .subscribeOn(mScheduler);
    }

    public Single<Optional> setSeatNum(int seatNum) {
        // Room detail is reloaded after either outcome, so the new seat count shows even when the
        // request fails.
        return Single.<Long>create(emitter -> prepareSetSeatNum(emitter))
                .flatMap(roomId -> requestSetSeatNum(seatNum, roomId))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    public Single<Boolean> startPK() {
        return Single.<Long>create(emitter -> prepareStartPK(emitter))
                .flatMap(roomId -> requestStartPK(roomId))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    public Single<Boolean> startPKReady() {
        return Single.<Long>create(emitter -> prepareStartPKReady(emitter))
                .flatMap(roomId -> requestStartPKReady(roomId))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    public Single<Boolean> stopPK() {
        return Single.<Long>create(emitter -> prepareStopPK(emitter))
                .flatMap(roomId -> requestStopPK(roomId))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    public Single<Boolean> timerClose() {
        return Single.<Long>create(emitter -> prepareTimerClose(emitter))
                .flatMap(roomId -> requestTimerClose(roomId))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    public Single<Boolean> timerDelay(int minute) {
        return Single.<Long>create(emitter -> prepareTimerDelay(emitter))
                .flatMap(roomId -> requestTimerDelay(minute, roomId))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    public Single<Boolean> timerStart(int minute) {
        return Single.<Long>create(emitter -> prepareTimerStart(emitter))
                .flatMap(roomId -> requestTimerStart(minute, roomId))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    public Single<Optional> updateRoom(String title, Long topicId, String password, String address, UploadFile cover, String announcement, Integer microSilent, String micMode) {
        // The cover upload and all room fields go out in one request. Room detail is reloaded
        // afterwards whether or not it succeeded.
        return Single.<Long>create(emitter -> prepareUpdateRoom(emitter))
                .flatMap(roomId -> requestUpdateRoom(cover, title, topicId, password, address, announcement, microSilent, micMode, roomId))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    public Single<WealthListBean> wealthList(int type) {
        return Single.<Long>create(emitter -> prepareWealthList(emitter))
                .flatMap(roomId -> requestWealthList(type, roomId))
                .subscribeOn(mScheduler);
    }

    /**
     * Bundles two results into one array so they travel as a single value: index 0 is the box
     * result, index 1 the config. The box and egg helpers below use the same layout.
     */
    private static Object[] pairBoxAll(AllBean all,
            com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean config) throws Exception {
        return new Object[]{all, config};
    }

    private static Object[] pairBoxGiftList(GiftListBean giftList,
            com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean config) throws Exception {
        return new Object[]{giftList, config};
    }

    private static Object[] pairBoxMyCreated(MyCreatedBean myCreated,
            com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean config) throws Exception {
        return new Object[]{myCreated, config};
    }

    private static Object[] pairBoxMyOpened(MyOpenedBean myOpened,
            com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean config) throws Exception {
        return new Object[]{myOpened, config};
    }

    private static Object[] pairBoxOpen(OpenBean open,
            com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean config) throws Exception {
        return new Object[]{open, config};
    }

    private static Object[] pairBoxOpenable(OpenableBean openable,
            com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean config) throws Exception {
        return new Object[]{openable, config};
    }

    private static Object[] pairEggAllLogs(AllLogsBean allLogs,
            com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean config) throws Exception {
        return new Object[]{allLogs, config};
    }

    private static Object[] pairEggLogs(LogsBean logs,
            com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean config) throws Exception {
        return new Object[]{logs, config};
    }

    private static Object[] pairEggSmash(SmashBean smash,
            com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean config) throws Exception {
        return new Object[]{smash, config};
    }

    private static Object[] pairEggConfigs(GiftGoodsBean giftGoods,
            com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean config) throws Exception {
        return new Object[]{giftGoods, config};
    }

    /**
     * Unlike the other pair helpers, the config comes first here and the goods second. Anything
     * reading this array must index it in that order.
     */
    private static Object[] pairEggHammerGoodsInfo(com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean config,
            GoodsBean goods) throws Exception {
        return new Object[]{config, goods};
    }

    /**
     * Index 0 is the online users, 1 the managers, 2 the black list.
     */
    private static Object[] combineMemberAudience(UserOnlineListBean onlineUsers, ManagerListBean managers,
            BlackListBean blackList) throws Exception {
        return new Object[]{onlineUsers, managers, blackList};
    }

    /**
     * Index 0 is the online users, 1 the black list.
     */
    private static Object[] pairRoomBlackListWithOnlineUserList(UserOnlineListBean onlineUsers, BlackListBean blackList)
            throws Exception {
        return new Object[]{onlineUsers, blackList};
    }

    /**
     * The five lists keep their argument order, index 0 to 4.
     */
    private static Object[] combineSelfDressBaseInfo(List first, List second, List third, List fourth, List fifth)
            throws Exception {
        return new Object[]{first, second, third, fourth, fifth};
    }

    /**
     * No-op completion action; the MQTT handling has no result to pass on.
     */
    private static void onMQTTNotifyHandled() throws Exception {}

    // Falls back to the given bean when the request failed.
    private static GiftBagBean keepGiftBagOnError(GiftBagBean bean, Throwable error) throws Exception {
        return bean;
    }

    // Falls back to the given bean when the request failed.
    private static GiftShopBean keepGiftShopOnError(GiftShopBean bean, Throwable error) throws Exception {
        return bean;
    }

    public int getMaxMessageLength() {
        // A fixed limit, the same for every room.
        return 200;
    }
}
