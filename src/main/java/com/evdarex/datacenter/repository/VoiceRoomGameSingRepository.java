/*
 * Keeps the client-side state of a sing game in the current voice room and wraps that game's
 * server calls as RxJava Singles. Most actions read the current room id from VoiceRoomRepository
 * when subscribed, fail with a room-not-exist error when there is no room, then call the sing Api
 * on that repository's mScheduler. setDetail is the hub: every new game detail passes through it,
 * and it carries over like data, switches the voice SDK role and mic, plays the system song or
 * records the player's own singing, and arms an advance timer. submitResult and that timer both
 * identify the recording and move the submit state from 0 to 1 to 2 before reporting the outcome.
 * The fields mDetailBean, mPlayingSong, mAdvanceTimer and mLikeInfoDisposable are shared across
 * these paths, and most callbacks that touch them are moved onto mScheduler.
 */
package com.evdarex.datacenter.repository;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IVoiceSDK;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.VoiceRoomGameSingChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomGameSingIsSubmitStateChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomGameSingLikeInfoUpdatedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GetGoodsParam;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.RecommendBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.Api;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.LikeBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.LikeInfoBean;
import com.evdarex.datacenter.manager.SongIdentifyManager;
import com.evdarex.datacenter.notify.Constants;
import com.evdarex.datacenter.notify.RoomSendGiftNotify;
import com.evdarex.datacenter.notify.base.GiftBaseInfo;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomGameSingDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomGameSingOnlineBean;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.media.result.Optional;

import app.util2.CommonUtils;
import app.util2.StoragePaths;
import util.FileUtils;

public class VoiceRoomGameSingRepository extends BaseRepository{
    private static final String TAG = VoiceRoomGameSingRepository.class.getSimpleName();

    @SuppressWarnings("all")
    private static volatile VoiceRoomGameSingRepository sInstance = null;

    /**
     * Lazily creates the single instance with double-checked locking; the volatile field lets a
     * thread that skips the lock still see a fully built object.
     */
    public static VoiceRoomGameSingRepository getInstance(){
        if (sInstance == null) {
            synchronized (VoiceRoomGameSingRepository.class) {
                if (sInstance == null) {
                    sInstance = new VoiceRoomGameSingRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * Pairs the in-flight like-info request with the room it was started for, so updateLikeInfo
     * can skip a duplicate request for the same room and cancel one that belongs to a different
     * room.
     */
    private static class LikeInfoDisposable {
        @Nullable
        public VoiceRoomDetailBean roomDetail;
        @Nullable
        public Disposable disposable;
    }

    /**
     * Latest game detail handed to setDetail, or null when there is no game; every action reads
     * it, and this class mutates it in place (mic flag, like info, recording path, submit state).
     */
    @Nullable
    private VoiceRoomGameSingDetailBean mDetailBean;
    @Nullable
    private LikeInfoDisposable mLikeInfoDisposable;
    /**
     * URL currently being mixed; playSong compares against it so repeated details in a song state
     * do not restart the same track, and stopSong uses null to mean nothing is playing.
     */
    @Nullable
    private String mPlayingSong;
    /**
     * Subscription of the pending early-identify timer, or null when none is armed or it has
     * already fired.
     */
    @Nullable
    private Disposable mAdvanceTimer;

    private VoiceRoomGameSingRepository(){

    }

    /**
     * Two details count as the same stage when state, start time and end time all match; async
     * results use this to check they still belong to the stage they began in. Two nulls (or the
     * same object) match, while a null against a non-null never matches.
     */
    private boolean isSameState(@Nullable VoiceRoomGameSingDetailBean a, @Nullable VoiceRoomGameSingDetailBean b){
        if(a == b){
            return true;
        }
        if(a == null || b == null){
            return false;
        }
        return a.getState() == b.getState()
                && a.getStateStartTime() == b.getStateStartTime()
                && a.getStateEndTime() == b.getStateEndTime();
    }

    /**
     * Resolves the room id lazily inside Single.create, so the current room is read at
     * subscription time on mScheduler, not when this method is called.
     */
    @NonNull
    public Single<Optional> cancelReady() {
        return Single
                .create((SingleOnSubscribe<Long>) emitter -> {
                    VoiceRoomDetailBean room = VoiceRoomRepository
                            .getInstance()
                            .getCurrentRoom();
                    // With no current room the chain ends with the localized room-not-exist error
                    // and the Api call is never made.
                    if (room == null) {
                        emitter.onError(new Exception(Utils
                                .getApp()
                                .getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(room.getRoom().getId());
                })
                .flatMap(Api::cancelReady)
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler);
    }

    /**
     * Same room-id pattern as cancelReady; the seat position is captured by the flatMap lambda and
     * sent unchanged.
     */
    @NonNull
    public Single<Optional> changeSeat(int position) {
        return Single
                .create((SingleOnSubscribe<Long>) emitter -> {
                    VoiceRoomDetailBean room = VoiceRoomRepository
                            .getInstance()
                            .getCurrentRoom();
                    if (room == null) {
                        emitter.onError(new Exception(Utils
                                .getApp()
                                .getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(room.getRoom().getId());
                })
                .flatMap(roomId -> Api.changeSeat(roomId, position))
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler);
    }

    /**
     * Closes the local mic only when this user is seated and the game is in a state where
     * setDetail lets the mic follow the stored flag (waiting, ready or game result). There is no
     * subscribeOn here, so the work runs on whichever thread subscribes.
     */
    @NonNull
    public Single<Boolean> closeMic() {
        return Single
                .create((SingleOnSubscribe<Boolean>) emitter -> {
                    // Reads the field once so every check below works on the same detail even if
                    // setDetail replaces it meanwhile.
                    VoiceRoomGameSingDetailBean gameDetail = mDetailBean;
                    if (gameDetail == null) {
                        emitter.onError(new Exception(Utils
                                .getApp()
                                .getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    if (gameDetail.getState() != DetailBean.STATE_WAITING
                            && gameDetail.getState() != DetailBean.STATE_READY
                            && gameDetail.getState() != DetailBean.STATE_GAME_RESULT) {
                        emitter.onError(new Exception(Utils
                                .getApp()
                                .getString(R.string.datacenter_room_sing_switch_mic_error_wrong_state)));
                        return;
                    }
                    TUser selfUser = SelfRepository
                            .getInstance()
                            .getSelfUserInfoFromLocal();
                    // Being on a seat means the local user's id appears among the players; with no
                    // local user known, the loop never matches and the call fails with the
                    // not-on-seat error.
                    boolean bIsOnSeat = false;
                    for(DetailBean.PlayerBean player : gameDetail.getPlayers()){
                        if(selfUser != null && player.getUser().getUserId() == selfUser.getUserId()){
                            bIsOnSeat = true;
                            break;
                        }
                    }
                    if(!bIsOnSeat){
                        emitter.onError(new Exception(Utils
                                .getApp()
                                .getString(R.string.datacenter_room_sing_switch_mic_error_not_on_seat)));
                        return;
                    }
                    DataCenter
                            .getInstance()
                            .getVoiceSDK()
                            .closeMic();
                    // Records the choice on the held detail so callers of getDetail see the
                    // current mic flag.
                    mDetailBean.setIsMicOn(false);
                    emitter.onSuccess(true);
                });
    }

    /**
     * Returns the live object this class mutates, not a copy; null means no game is active.
     */
    @Nullable
    public VoiceRoomGameSingDetailBean getDetail() {
        return mDetailBean;
    }

    /**
     * Fetches the room's online users in one page (page 1, size Integer.MAX_VALUE) and splits them
     * into seated players and audience using the players listed in mDetailBean.
     */
    @NonNull
    public Single<VoiceRoomGameSingOnlineBean> getOnlineUsers() {
        return Single
                .create((SingleOnSubscribe<Long>) emitter -> {
                    VoiceRoomDetailBean room = VoiceRoomRepository
                            .getInstance()
                            .getCurrentRoom();
                    if (room == null) {
                        emitter.onError(new Exception(Utils
                                .getApp()
                                .getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(room.getRoom().getId());
                })
                .flatMap(
                        roomId -> com.evdarex.datacenter.http.modules.business.voice.room.common.Api
                                .userOnlineList(roomId, 1, Integer.MAX_VALUE)
                                .observeOn(VoiceRoomRepository.getInstance().mScheduler)
                                .map(bean -> {
                                    VoiceRoomGameSingOnlineBean res = new VoiceRoomGameSingOnlineBean();
                                    VoiceRoomDetailBean roomDetail = VoiceRoomRepository
                                            .getInstance()
                                            .getCurrentRoom();
                                    // If the room changed while the request was out, or the game
                                    // has ended, the result is two empty lists rather than an
                                    // error.
                                    if(roomDetail == null || mDetailBean == null || roomDetail.getRoom().getId() != roomId){
                                        res.setPlayers(new ArrayList<>());
                                        res.setAudiences(new ArrayList<>());
                                        return res;
                                    }
                                    // Split online users into seated players and audiences
                                    Set<Long> playerSet = new HashSet<>(mDetailBean.getPlayers().size());
                                    // Example: players with ids 1 and 2 and online users 1, 3, 2
                                    // give players [1, 2] and audiences [3]; order follows the
                                    // online list, and a player who is not online appears in
                                    // neither list.
                                    for(DetailBean.PlayerBean player : mDetailBean.getPlayers()){
                                        playerSet.add(player.getUser().getUserId());
                                    }
                                    List<TUser> players = new ArrayList<>();
                                    List<TUser> audiences = new ArrayList<>();
                                    for(TUser user : bean.getUsers()){
                                        if(playerSet.contains(user.getUserId())){
                                            players.add(user);
                                        } else {
                                            audiences.add(user);
                                        }
                                    }
                                    res.setPlayers(players);
                                    res.setAudiences(audiences);
                                    return res;
                                })
                )
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler);
    }

    @NonNull
    public Single<RecommendBean> getRecommendRooms() {
        // Direct passthrough with no room check and no scheduler change.
        return com.evdarex.datacenter.http.modules.business.voice.room.common.Api.recommend();
    }

    /**
     * Same room-id pattern; the target user id is sent with the resolved room id.
     */
    @NonNull
    public Single<Optional> kick(long userId) {
        return Single
                .create((SingleOnSubscribe<Long>) emitter -> {
                    VoiceRoomDetailBean room = VoiceRoomRepository
                            .getInstance()
                            .getCurrentRoom();
                    if (room == null) {
                        emitter.onError(new Exception(Utils
                                .getApp()
                                .getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(room.getRoom().getId());
                })
                .flatMap(roomId -> Api.kick(roomId, userId))
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler);
    }

    /**
     * Marks the free like as used and posts the update at call time, before subscription and
     * before the server answers, so the UI reflects it even if the request later fails or is never
     * subscribed.
     */
    @NonNull
    public Single<LikeBean> like() {
        if(mDetailBean != null && mDetailBean.getLikeInfo() != null){
            mDetailBean.getLikeInfo().setIsFree(false);
            getEventBus().post(new VoiceRoomGameSingLikeInfoUpdatedEvent());
        }
        return Single
                .create((SingleOnSubscribe<Long>) emitter -> {
                    VoiceRoomDetailBean room = VoiceRoomRepository
                            .getInstance()
                            .getCurrentRoom();
                    if(room == null){
                        emitter.onError(new Exception(Utils
                                .getApp()
                                .getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(room.getRoom().getId());
                })
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler)
                .flatMap(roomId -> {
                    // Validation happens inside flatMap, so a thrown exception becomes the
                    // Single's error instead of escaping to the caller.
                    VoiceRoomGameSingDetailBean gameDetail = mDetailBean;
                    if(gameDetail == null){
                        throw new Exception(Utils
                                .getApp()
                                .getString(R.string.datacenter_room_not_exist));
                    }
                    if(gameDetail.getSinger() == null){
                        throw new Exception(Utils
                                .getApp()
                                .getString(R.string.datacenter_room_sing_like_error_no_singer));
                    }
                    if(gameDetail.getLikeInfo() == null){
                        throw new Exception(Utils
                                .getApp()
                                .getString(R.string.datacenter_room_sing_like_error_no_gift_id));
                    }
                    // The gift id is captured from this detail now, so the later map uses it even
                    // if setDetail swaps the detail while the requests run.
                    long giftId = gameDetail.getLikeInfo().getGiftId();
                    // Runs the like request and the singer lookup together and packs the four
                    // values into an array because the following map needs all of them.
                    return Single
                            .zip(
                                    Api.like(roomId, gameDetail.getSinger()),
                                    UserRepository.getInstance().getUserInfoPreferLocal(gameDetail.getSinger()),
                                    (bean, singer) -> new Object[]{bean, singer, giftId, roomId}
                            );
                })
                .map(objs -> {
                    LikeBean bean = (LikeBean) objs[0];
                    TUser singer = (TUser) objs[1];
                    long giftId = (long) objs[2];
                    long roomId = (long) objs[3];
                    // The gift echo is skipped when the singer could not be loaded; the LikeBean
                    // is still returned.
                    if(singer != null){
                        VoiceRoomDetailBean room = VoiceRoomRepository
                                .getInstance()
                                .getCurrentRoom();
                        TUser selfUser = SelfRepository
                                .getInstance()
                                .getSelfUserInfoFromLocal();
                        // Echoes the like only if the local user is known and the user is still in
                        // the room the like was sent to.
                        if(selfUser != null && room != null && room.getRoom().getId() == roomId){
                            ConfigBean.GiftBean gift = VoiceRepository
                                    .getInstance()
                                    .getConfigFromLocal()
                                    .getGiftById(giftId);
                            // A like gift missing from the local config ends the chain with the
                            // parse-gift-config error.
                            if(gift == null){
                                throw new Error(Utils
                                        .getApp()
                                        .getString(R.string.datacenter_parse_gift_config_failed));
                            }
                            // Show the like locally as a gift sent to the singer
                            LikeBean.ReceiverBean receiver = bean.getReceivers()[0];
                            // Builds a room gift notification, stamped with server time, so the
                            // like is shown through the same handler as gifts pushed by the
                            // server, with an amount of 1 and the price from the first receiver
                            // entry.
                            RoomSendGiftNotify notify = new RoomSendGiftNotify();
                            notify.setType(Constants.TYPE_ROOM_SEND_GIFT);
                            notify.setTime(CommonRepository.getInstance().getServerTime());
                            RoomSendGiftNotify.RoomSendGiftData data = new RoomSendGiftNotify.RoomSendGiftData();
                            data.setSender(selfUser);
                            GiftBaseInfo baseInfo = new GiftBaseInfo();
                            // The displayed gift id comes from the server's first receiver entry,
                            // which may differ from the configured like gift id.
                            baseInfo.setId(receiver.getGiftId());
                            data.setGift(baseInfo);
                            data.setAmount(1);
                            data.setReceiver(singer);
                            data.setPrice(receiver.getPrice());
                            data.setLottery(bean.getLottery());
                            // For a configured gift of type 2 the configured like gift is also
                            // attached as the source gift.
                            if(gift.getType() == 2){
                                baseInfo = new GiftBaseInfo();
                                baseInfo.setId(giftId);
                                data.setSrcGift(baseInfo);
                            }
                            notify.setData(data);
                            VoiceRoomRepository
                                    .getInstance()
                                    .handleSendGiftNotify(notify, false);
                        }
                    }
                    // The server response is returned whether or not the echo was shown.
                    return bean;
                });
    }

    /**
     * Same room-id pattern; the requested seat count is sent unchanged.
     */
    @NonNull
    public Single<Optional> modifySeats(int count) {
        return Single
                .create((SingleOnSubscribe<Long>) emitter -> {
                    VoiceRoomDetailBean room = VoiceRoomRepository
                            .getInstance()
                            .getCurrentRoom();
                    if(room == null){
                        emitter.onError(new Exception(Utils
                                .getApp()
                                .getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(room.getRoom().getId());
                })
                .flatMap(roomId -> Api.modifySeats(roomId, count))
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler);
    }

    /**
     * Mirror of closeMic: same state and seat checks, then opens the mic and records it on the
     * held detail; it also runs on the subscribing thread.
     */
    @NonNull
    public Single<Boolean> openMic() {
        return Single
                .create((SingleOnSubscribe<Boolean>) emitter -> {
                    VoiceRoomGameSingDetailBean gameDetail = mDetailBean;
                    if (gameDetail == null) {
                        emitter.onError(new Exception(Utils
                                .getApp()
                                .getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    if (gameDetail.getState() != DetailBean.STATE_WAITING
                            && gameDetail.getState() != DetailBean.STATE_READY
                            && gameDetail.getState() != DetailBean.STATE_GAME_RESULT) {
                        emitter.onError(new Exception(Utils
                                .getApp()
                                .getString(R.string.datacenter_room_sing_switch_mic_error_wrong_state)));
                        return;
                    }
                    TUser selfUser = SelfRepository
                            .getInstance()
                            .getSelfUserInfoFromLocal();
                    boolean bIsOnSeat = false;
                    for(DetailBean.PlayerBean player : gameDetail.getPlayers()){
                        if(selfUser != null && player.getUser().getUserId() == selfUser.getUserId()){
                            bIsOnSeat = true;
                            break;
                        }
                    }
                    if(!bIsOnSeat){
                        emitter.onError(new Exception(Utils
                                .getApp()
                                .getString(R.string.datacenter_room_sing_switch_mic_error_not_on_seat)));
                        return;
                    }
                    DataCenter
                            .getInstance()
                            .getVoiceSDK()
                            .openMic();
                    mDetailBean.setIsMicOn(true);
                    emitter.onSuccess(true);
                });
    }

    /**
     * Same room-id pattern as cancelReady, calling the ready endpoint.
     */
    @NonNull
    public Single<Optional> ready() {
        return Single
                .create((SingleOnSubscribe<Long>) emitter -> {
                    VoiceRoomDetailBean room = VoiceRoomRepository
                            .getInstance()
                            .getCurrentRoom();
                    if (room == null) {
                        emitter.onError(new Exception(Utils
                                .getApp()
                                .getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(room.getRoom().getId());
                })
                .flatMap(Api::ready)
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler);
    }

    /**
     * Same room-id pattern as cancelReady, calling the request-to-sing endpoint.
     */
    @NonNull
    public Single<Optional> reqSing() {
        return Single
                .create((SingleOnSubscribe<Long>) emitter -> {
                    VoiceRoomDetailBean room = VoiceRoomRepository
                            .getInstance()
                            .getCurrentRoom();
                    if (room == null) {
                        emitter.onError(new Exception(Utils
                                .getApp()
                                .getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(room.getRoom().getId());
                })
                .flatMap(Api::reqSing)
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler);
    }

    /**
     * Applies a new game detail (or null when the game ends) to the voice SDK, song playback,
     * recording and advance timer, then posts a change event. Callers hand in each server update
     * here; getDetail returns the same object afterwards.
     */
    @SuppressLint("CheckResult")
    public void setDetail(@Nullable VoiceRoomGameSingDetailBean gameDetail) {
        // The previous detail is kept for carrying over like data and for the stage comparison
        // that decides whether to arm the timer.
        VoiceRoomGameSingDetailBean oldDetailBean = mDetailBean;
        // Like info and like price are filled by updateLikeInfo, not by the incoming detail, so
        // they are copied forward to avoid a refetch on every update.
        if (oldDetailBean != null && gameDetail != null) {
            gameDetail.setLikeInfo(oldDetailBean.getLikeInfo());
            gameDetail.setLikeGiftPrice(oldDetailBean.getLikeGiftPrice());
        }
        mDetailBean = gameDetail;
        IVoiceSDK voiceSDK = DataCenter
                .getInstance()
                .getVoiceSDK();
        if(gameDetail != null) {
            TUser selfUser = SelfRepository
                    .getInstance()
                    .getSelfUserInfoFromLocal();
            // Seated users become broadcasters and everyone else becomes audience, recomputed on
            // every update so standing up or being kicked takes effect.
            boolean bIsOnSeat = false;
            for (DetailBean.PlayerBean player : gameDetail.getPlayers()) {
                if (selfUser != null && player.getUser().getUserId() == selfUser.getUserId()) {
                    bIsOnSeat = true;
                    break;
                }
            }
            if (bIsOnSeat) {
                voiceSDK.becomeBroadcaster();
            } else {
                voiceSDK.becomeAudience();
            }
            switch (gameDetail.getState()) {
                // In these free states the mic follows the detail's flag, and any song, recording
                // and timer are stopped.
                case DetailBean.STATE_WAITING:
                case DetailBean.STATE_READY:
                case DetailBean.STATE_GAME_RESULT:
                    if (gameDetail.getIsMicOn()) {
                        voiceSDK.openMic();
                    } else {
                        voiceSDK.closeMic();
                    }
                    stopSong();
                    // The path is cleared together with stopping the recording so the next singing
                    // stage starts a new file.
                    gameDetail.setAudioRecordingFilePath(null);
                    voiceSDK.stopAudioRecording();
                    stopAdvanceTimer();
                    break;
                // Transitional states force the mic closed and stop song, recording and timer.
                case DetailBean.STATE_START_COUNTDOWN:
                case DetailBean.STATE_ROUND_RESULT:
                case DetailBean.STATE_SWITCHING:
                    voiceSDK.closeMic();
                    stopSong();
                    gameDetail.setAudioRecordingFilePath(null);
                    voiceSDK.stopAudioRecording();
                    stopAdvanceTimer();
                    break;
                // While the system song plays or players rush, the mic is closed and the song's
                // URL is joined onto the file server base; requireNonNull throws if the API config
                // is not loaded yet.
                case DetailBean.STATE_SYSTEM_PLAYING:
                case DetailBean.STATE_RUSHING:
                    voiceSDK.closeMic();
                    playSong(CommonUtils.joinUrl(
                            Objects.requireNonNull(CommonRepository
                                    .getInstance()
                                    .getApiConfigFromLocal())
                            .getFileServerUrl(), gameDetail.getSong().getSys().getUrl()));
                    gameDetail.setAudioRecordingFilePath(null);
                    voiceSDK.stopAudioRecording();
                    stopAdvanceTimer();
                    break;
                // During singing, only the user whose id equals the singer field opens the mic and
                // records; everyone else is muted with recording and timer stopped.
                case DetailBean.STATE_PLAYER_SINGING:
                    TUser selfUser2 = SelfRepository
                            .getInstance()
                            .getSelfUserInfoFromLocal();
                    if(selfUser2 != null && gameDetail.getSinger() == selfUser2.getUserId()) {
                        voiceSDK.openMic();
                        // Recording starts only when this detail has no recording path yet, using
                        // a path derived from the current room id.
                        if (gameDetail.getAudioRecordingFilePath() == null) {
                            String path = StoragePaths.getAudioRecordPath(
                                    VoiceRoomRepository.getInstance().getCurrentRoom().getRoom().getId());
                            gameDetail.setAudioRecordingFilePath(path);
                            voiceSDK.startAudioRecording(path);
                        }
                        // Identify the recording shortly before the stage ends
                        if(!isSameState(oldDetailBean, gameDetail)) {
                            long now = CommonRepository.getInstance().getServerTime();
                            // Example: with 20000 ms left, 20000 > 15000 arms a timer of 20000 -
                            // 5000 = 15000 ms, firing 5 s before the stage ends; with 12000 ms
                            // left no timer is armed and identification waits for submitResult.
                            if(gameDetail.getStateEndTime() - now > 15 * 1000){
                                startAdvanceTimer(gameDetail.getStateEndTime() - 5 * 1000 - now);
                            }
                        }
                    } else {
                        voiceSDK.closeMic();
                        gameDetail.setAudioRecordingFilePath(null);
                        voiceSDK.stopAudioRecording();
                        stopAdvanceTimer();
                    }
                    // No song plays while a player sings, whoever the singer is.
                    stopSong();
                    break;
                default:
                    // An unknown state changes nothing in the SDK and is only logged.
                    CommonUtils.logError("Wrong state: " + gameDetail.getState());
                    break;
            }
            // Like info is fetched once per game detail chain; after it arrives it is carried over
            // by the copy above.
            if(gameDetail.getLikeInfo() == null){
                updateLikeInfo();
            }
        } else {
            // With no game, the user is demoted to a muted audience member, any like-info request
            // is cancelled and recording and timer stop.
            voiceSDK.becomeAudience();
            voiceSDK.closeMic();
            if(mLikeInfoDisposable != null) {
                mLikeInfoDisposable.disposable.dispose();
                mLikeInfoDisposable = null;
            }
            voiceSDK.stopAudioRecording();
            stopAdvanceTimer();
            // Deletes every stored audio record on the io scheduler; the Single never emits
            // success, and a failure is only logged.
            Single
                    .create((SingleOnSubscribe<Object>) emitter -> {
                        List<String> records = StoragePaths.listAudioRecords();
                        for(String record : records){
                            FileUtils.deleteFile(record);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .subscribe(Functions.emptyConsumer(), e -> {
                        Log.e(TAG, "remove audio record files exception", e);
                    });
        }
        // Posted in every case, including null, so listeners learn both updates and game end.
        getEventBus().post(new VoiceRoomGameSingChangedEvent(gameDetail));
    }

    /**
     * Same room-id pattern; the position and auto-ready flag are passed to the server as given.
     */
    @NonNull
    public Single<Optional> sitDown(Integer position, boolean bAutoReady) {
        return Single
                .create((SingleOnSubscribe<Long>) emitter -> {
                    VoiceRoomDetailBean room = VoiceRoomRepository
                            .getInstance()
                            .getCurrentRoom();
                    if (room == null) {
                        emitter.onError(new Exception(Utils
                                .getApp()
                                .getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(room.getRoom().getId());
                })
                .flatMap(roomId -> Api.sitDown(roomId, position, bAutoReady))
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler);
    }

    /**
     * Same room-id pattern as cancelReady, calling the stand-up endpoint.
     */
    @NonNull
    public Single<Optional> standUp() {
        return Single
                .create((SingleOnSubscribe<Long>) emitter -> {
                    VoiceRoomDetailBean room = VoiceRoomRepository
                            .getInstance()
                            .getCurrentRoom();
                    if (room == null) {
                        emitter.onError(new Exception(Utils
                                .getApp()
                                .getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(room.getRoom().getId());
                })
                .flatMap(Api::standUp)
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler);
    }

    /**
     * Identifies the player's recording against the current song, reports the result to the server
     * when the stage is unchanged, and emits whether identification passed.
     */
    @NonNull
    public Single<Boolean> submitResult() {
        return Single
                .create((SingleOnSubscribe<Object[]>) emitter -> {
                    VoiceRoomDetailBean roomDetail = VoiceRoomRepository
                            .getInstance()
                            .getCurrentRoom();
                    if(roomDetail == null){
                        emitter.onError(new Exception(Utils
                                .getApp()
                                .getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    // The room and detail are captured together here and handed down so later
                    // steps compare against the values of this call.
                    VoiceRoomGameSingDetailBean gameDetail = mDetailBean;
                    if(gameDetail == null){
                        emitter.onError(new Exception(Utils
                                .getApp()
                                .getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    // Submit state goes 0 to 1 here or when the early timer fires, and 1 to 2
                    // when identification finishes, so
                    // only the first call from state 0 proceeds. Later calls fail with the repeat
                    // error.
                    if(gameDetail.getSubmitState() != 0){
                        emitter.onError(new Exception(Utils
                                .getApp()
                                .getString(R.string.datacenter_room_sing_submit_error_repeat)));
                        return;
                    }
                    // A detail without a song cannot be identified and fails with the generic
                    // request-failed error.
                    if(gameDetail.getSong() == null){
                        emitter.onError(new Exception(Utils
                                .getApp()
                                .getString(R.string.datacenter_http_code_failed)));
                        return;
                    }
                    // Cancels the early timer first so this call and the timer do not both
                    // identify the same recording.
                    stopAdvanceTimer();
                    // Moves to state 1 before identification starts; setSubmitState posts the
                    // change event.
                    setSubmitState(1);
                    emitter.onSuccess(new Object[]{roomDetail, gameDetail});
                })
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler)
                .flatMap(arr -> {
                    VoiceRoomDetailBean roomDetail = (VoiceRoomDetailBean) arr[0];
                    VoiceRoomGameSingDetailBean gameDetail = (VoiceRoomGameSingDetailBean) arr[1];
                    // The path may be null when no recording was started for this detail; it is
                    // passed to identify as is.
                    String path = gameDetail.getAudioRecordingFilePath();
                    return SongIdentifyManager
                            .getInstance()
                            .identify(path, gameDetail.getSong().getName())
                            .observeOn(VoiceRoomRepository.getInstance().mScheduler)
                            .doFinally(() -> {
                                if (roomDetail == VoiceRoomRepository.getInstance().getCurrentRoom()
                                        && mDetailBean != null) {
                                    setSubmitState(2);
                                }
                            })
                            .onErrorResumeNext(err -> {
                                if(isSameState(gameDetail, mDetailBean)) {
                                    return Api
                                            .submitResult(roomDetail.getRoom().getId(), false)
                                            .map(optional -> false);
                                }
                                return Single.error(err);
                            })
                            .flatMap(successed -> {
                                if(successed && isSameState(gameDetail, mDetailBean)) {
                                    return Api
                                            .submitResult(roomDetail.getRoom().getId(), true)
                                            .map(optional -> true);
                                }
                                return Single.just(successed);
                            });

                });
    }

    /**
     * Switches the mixed song to url; the same url (including null twice) is a no-op, a different
     * one stops the old track first, and an empty url only stops.
     */
    private void playSong(@Nullable String url){
        if(Objects.equals(mPlayingSong, url)){
            return;
        }
        stopSong();
        if(TextUtils.isEmpty(url)){
            return;
        }
        mPlayingSong = url;
        IVoiceSDK voiceSDK = DataCenter.getInstance().getVoiceSDK();
        // Mixing is started at full volume with the arguments shown each time a new url is played.
        voiceSDK.setAudioMixingVolume(100);
        voiceSDK.startAudioMixing(url, true, 1);
    }

    /**
     * Updates the held detail's submit state and posts an event only on a real change; with no
     * detail nothing happens.
     */
    private void setSubmitState(int state){
        VoiceRoomGameSingDetailBean gameDetail = mDetailBean;
        if(gameDetail == null){
            return;
        }
        if(gameDetail.getSubmitState() == state){
            return;
        }
        gameDetail.setSubmitState(state);
        getEventBus().post(new VoiceRoomGameSingIsSubmitStateChangedEvent(state));
    }

    /**
     * Replaces any pending timer, then after time ms identifies the recording of the detail held
     * at that moment and reports the result, moving the submit state to 1 and then 2.
     */
    @SuppressLint("CheckResult")
    private void startAdvanceTimer(long time){
        stopAdvanceTimer();
        mAdvanceTimer = Single
                .timer(time, TimeUnit.MILLISECONDS)
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler)
                .subscribe(aLong -> {
                    // Clears the field first because this subscription has fired and no longer
                    // needs disposing.
                    mAdvanceTimer = null;
                    VoiceRoomGameSingDetailBean sentDetail = mDetailBean;
                    // Requires a song and a started recording; otherwise the timer does nothing
                    // and submitResult remains the way to submit.
                    if (sentDetail != null
                            && sentDetail.getSong() != null
                            && sentDetail.getAudioRecordingFilePath() != null) {
                        setSubmitState(1);
                        SongIdentifyManager
                                .getInstance()
                                .identify(sentDetail.getAudioRecordingFilePath(),
                                        sentDetail.getSong().getName())
                                .observeOn(VoiceRoomRepository.getInstance().mScheduler)
                                .doFinally(() -> {
                                    // Unlike submitResult, completion is tied to the stage, not
                                    // the room: the state moves to 2 only if the detail still
                                    // matches the stage that was identified.
                                    if (isSameState(sentDetail, mDetailBean)) {
                                        setSubmitState(2);
                                    }
                                })
                                .flatMap(bPassed -> {
                                    // Both passed and failed results are reported here, but only
                                    // while the stage is unchanged and a room still exists.
                                    if(isSameState(sentDetail, mDetailBean)) {
                                        VoiceRoomDetailBean roomDetail = VoiceRoomRepository
                                                .getInstance()
                                                .getCurrentRoom();
                                        if (roomDetail != null) {
                                            return Api.submitResult(roomDetail.getRoom().getId(),
                                                    bPassed);
                                        }
                                    }
                                    return Single.just(bPassed);
                                })
                                .subscribe(Functions.emptyConsumer(), e -> {
                                    Log.e(TAG, "identify exception", e);
                                });
                    }},
                        e -> {
                            mAdvanceTimer = null;
                            Log.e(TAG, "startAdvanceTimer exception", e);
                        });
    }

    /**
     * Safe to call repeatedly; it disposes the pending timer and clears the field.
     */
    private void stopAdvanceTimer(){
        if(mAdvanceTimer != null) {
            mAdvanceTimer.dispose();
            mAdvanceTimer = null;
        }
    }

    /**
     * Calls the SDK only when something is playing, so setDetail can call it on every update.
     */
    private void stopSong(){
        if(mPlayingSong == null){
            return;
        }
        mPlayingSong = null;
        DataCenter.getInstance().getVoiceSDK().stopAudioMixing();
    }

    /**
     * Fetches like info and the price of its gift for the current room, skipping the work when a
     * request for the same room is already in flight.
     */
    private void updateLikeInfo(){
        VoiceRoomDetailBean roomDetail = VoiceRoomRepository
                .getInstance()
                .getCurrentRoom();
        // With no room any pending request is cancelled and nothing is fetched.
        if(roomDetail == null){
            if (mLikeInfoDisposable != null) {
                mLikeInfoDisposable.disposable.dispose();
                mLikeInfoDisposable = null;
            }
            return;
        }
        if (mLikeInfoDisposable != null) {
            // Rooms are compared by reference, so a replaced room object counts as a different
            // room and restarts the request.
            if (mLikeInfoDisposable.roomDetail == roomDetail) {
                return;
            }
            mLikeInfoDisposable.disposable.dispose();
            mLikeInfoDisposable = null;
        }
        LikeInfoDisposable request = new LikeInfoDisposable();
        mLikeInfoDisposable = request;
        request.roomDetail = roomDetail;
        // Chains the like-info call into a goods lookup for its gift id and takes the goods of the
        // first returned gift.
        request.disposable = Api
                .likeInfo()
                .flatMap(likeInfo -> com
                        .evdarex
                        .datacenter
                        .http
                        .modules
                        .business
                        .moliao
                        .paywithdraw
                        .virtualmall
                        .Api
                        .giftGoods(new GetGoodsParam(
                                Collections.singletonList(likeInfo.getGiftId()),
                                null))
                        .map(giftGoods -> new Object[]{likeInfo,
                                giftGoods
                                        .getGifts()[0]
                                        .getGoods()}))
                .observeOn(VoiceRoomRepository.getInstance().mScheduler)
                .subscribe(objs -> {
            // Clears the in-flight marker so a later call can fetch again.
            mLikeInfoDisposable = null;
            LikeInfoBean likeInfo = (LikeInfoBean) objs[0];
            GoodsInfoBean likeGift = (GoodsInfoBean) objs[1];
            VoiceRoomDetailBean newRoomDetail = VoiceRoomRepository
                    .getInstance()
                    .getCurrentRoom();
            // Applies the result only if the room is unchanged and a game still exists; otherwise
            // it is dropped.
            if(roomDetail == newRoomDetail
                    && mDetailBean != null) {
                mDetailBean.setLikeInfo(likeInfo);
                // A gift without goods data is treated as price 0.
                if(likeGift == null){
                    mDetailBean.setLikeGiftPrice(0);
                } else {
                    mDetailBean.setLikeGiftPrice(likeGift.getPrice());
                }
                getEventBus().post(new VoiceRoomGameSingLikeInfoUpdatedEvent());
            }
        }, e -> {
            // On failure the marker is cleared and nothing is retried here; the next setDetail
            // that sees missing like info calls this again.
            mLikeInfoDisposable = null;
            Log.e(TAG, "updateLikeInfo exception", e);
        });
    }
}
