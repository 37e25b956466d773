/*
 * Tracks the one match voice call the user is in and drives the voice SDK to join it, leave it and
 * switch its microphone. The public joinRoom, leaveRoom, openMic and closeMic methods each hand a
 * private do* chain to mTaskManager and run the supplied finisher once that chain ends, whether it
 * succeeded or failed. mCurrentRoom is the shared state: doJoinRoom sets it, leaveRoomInternal
 * clears it, and the mic methods and handleNotify read or update it. Server notifications arrive
 * through handleNotify, are parsed with Gson and reposted on this repository's event bus. A
 * LogoutEvent triggers a local leave, and joins and leaves are announced as
 * VoiceMatchRoomJoinedEvent and VoiceMatchRoomLeavedEvent.
 */
package com.evdarex.datacenter.repository;

import android.annotation.SuppressLint;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IVoiceSDK;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.VoiceMatchRoomJoinedEvent;
import com.evdarex.datacenter.event.VoiceMatchRoomLeavedEvent;
import com.evdarex.datacenter.http.modules.business.voice.room.match.Api;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.StopBean;
import com.evdarex.datacenter.notify.Constants;
import com.evdarex.datacenter.notify.RoomMatchClientNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.RoomMatchCountStartedNotify;
import com.evdarex.datacenter.notify.RoomMatchRoomClosedNotify;
import com.evdarex.datacenter.notify.RoomMatchSettledNotify;
import com.evdarex.datacenter.notify.RoomMatchSuccessNotify;
import com.evdarex.datacenter.repository.beans.VoiceMatchRoomInfoBean;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;

import app.util2.RequestQueue;

import org.greenrobot.eventbus.Subscribe;

public class VoiceMatchRoomRepository extends BaseRepository implements INotifyHandler {

    private static final String TAG = "VoiceMatchRoomRepository";
    /**
     * Volatile is required by the double-checked locking in getInstance, so a thread that reads a
     * non-null value sees a fully constructed instance.
     */
    private static volatile VoiceMatchRoomRepository sInstance;
    private final RequestQueue mTaskManager;
    /**
     * Room currently joined, or null when not in one; it is set only after the SDK join succeeds
     * and is cleared only by leaveRoomInternal.
     */
    private VoiceMatchRoomInfoBean mCurrentRoom;

    /**
     * Fails with the room-not-exist message when no room is joined. Otherwise it mutes the SDK and
     * records the mute flag. Single.create routes a NullPointerException from a missing SDK to
     * onError.
     */
    private Single<Boolean> doCloseMic() {
        return Single
                    .<Boolean>create(emitter ->
                    {
                        if (mCurrentRoom == null) {
                            emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                            return;
                        }
                        IVoiceSDK voiceSDK = DataCenter.getInstance().getVoiceSDK();
                        Objects.requireNonNull(voiceSDK)
                                .closeMic();
                        mCurrentRoom.setIsMicOff(true);
                        emitter.onSuccess(true);
                    })
                    .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * First leaves any regular voice room through VoiceRoomRepository, then validates data. If the
     * call is already in this match room, it reports success without rejoining; otherwise it
     * leaves the current match room, joins the new channel and stores a fresh room bean.
     */
    private Single<Boolean> doJoinRoom(boolean isServer, RoomMatchSuccessNotify.RoomMatchSuccessData data) {
        return VoiceRoomRepository
                    .getInstance()
                    .leaveRoom(0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(leaved -> {
                        // This check runs after the regular room has been left, so that leave has
                        // already happened even when the join fails here.
                        if (data == null) {
                            return Single.error(new Exception(Utils.getApp().getString(R.string.datacenter_match_get_room_info_failed)));
                        }
                        // Example: if the current token and channel both equal those in data, a
                        // repeated join emits true and posts no second joined event.
                        if (mCurrentRoom != null && mCurrentRoom.getAgora().getToken().equals(data.getAgora().getToken()) && mCurrentRoom.getAgora().getChannel().equals(data.getAgora().getChannel())) {
                            return Single.just(true);
                        }
                        // leaveRoomInternal does not check mCurrentRoom, so the SDK leave runs and
                        // a leaved event with null data is posted before every fresh join.
                        return leaveRoomInternal(null)
                                .observeOn(AndroidSchedulers.mainThread())
                                .flatMap(b -> {
                                    IVoiceSDK voiceSDK = DataCenter
                                            .getInstance()
                                            .getVoiceSDK();
                                    return voiceSDK
                                                .joinCallVoiceRoom(data.getAgora().getToken(), data.getAgora().getChannel())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .map(r -> {
                                                    // Mic and speaker are switched on at join, which
                                                    // matches the mic-off flag being set to false below.
                                                    voiceSDK.openMic();
                                                    voiceSDK.enableSpeaker();
                                                    VoiceMatchRoomInfoBean roomBean = new VoiceMatchRoomInfoBean();
                                                    roomBean.setUser(data.getUser());
                                                    roomBean.setAgora(data.getAgora());
                                                    roomBean.setIsMicOff(false);
                                                    roomBean.setIsServer(isServer);
                                                    // Assigned only inside this map, so a failed SDK
                                                    // join leaves mCurrentRoom null because the
                                                    // preceding leave already cleared it.
                                                    mCurrentRoom = roomBean;
                                                    getEventBus().post(new VoiceMatchRoomJoinedEvent(roomBean));
                                                    return true;
                                                });
                                });
                    });
    }

    /**
     * Calls the stop API first, then builds the summary for the leaved event from its duration,
     * income and payout. Without a room, it succeeds without touching the SDK. Without a locally
     * stored self user, it leaves with no summary.
     */
    private Single<Boolean> doLeaveRoom() {
        return Api
                    .stop()
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap((StopBean stopBean) -> {
                        if (mCurrentRoom == null) {
                            return Single.just(true);
                        }
                        TUser self = SelfRepository
                                .getInstance()
                                .getSelfUserInfoFromLocal();
                        if (self == null) {
                            return leaveRoomInternal(null);
                        }
                        RoomMatchRoomClosedNotify.RoomMatchRoomClosedData closedData = new RoomMatchRoomClosedNotify.RoomMatchRoomClosedData();
                        // Example: when isServer is true, self is the server and the other user is
                        // the customer; otherwise the roles are swapped.
                        if (mCurrentRoom.getIsServer()) {
                            closedData.setServer(self);
                            closedData.setCustomer(mCurrentRoom.getUser());
                        } else {
                            closedData.setServer(mCurrentRoom.getUser());
                            closedData.setCustomer(self);
                        }
                        closedData.setDuration(stopBean.getDuration());
                        closedData.setIncome(stopBean.getIncome());
                        closedData.setPayout(stopBean.getPayout());
                        return leaveRoomInternal(closedData);
                    })
                    .onErrorResumeNext(e -> {
                        // Leave the room locally even if the stop request fails
                        if (mCurrentRoom == null) {
                            return Single.just(true);
                        }
                        return this.leaveRoomInternal(null);
                    });
    }

    /**
     * Mirror of doCloseMic: fails when no room is joined, otherwise unmutes the SDK and clears the
     * mute flag.
     */
    private Single<Boolean> doOpenMic() {
        return Single
                    .<Boolean>create(emitter ->
                    {
                        if (mCurrentRoom == null) {
                            emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                            return;
                        }
                        IVoiceSDK voiceSDK = DataCenter.getInstance().getVoiceSDK();
                        Objects.requireNonNull(voiceSDK)
                                .openMic();
                        mCurrentRoom.setIsMicOff(false);
                        emitter.onSuccess(true);
                    })
                    .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Registers with VerifyRepository both as a notify handler and on its event bus, so
     * handleNotify and onLogout receive what VerifyRepository dispatches. As a singleton, this
     * registration happens once.
     */
    private VoiceMatchRoomRepository() {
        mTaskManager = new RequestQueue();
        VerifyRepository
                .getInstance()
                .addNotifyHandler(this);
        VerifyRepository
                .getInstance()
                .getEventBus()
                .register(this);
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second null
     * check stops two threads from both constructing one.
     */
    public static VoiceMatchRoomRepository getInstance() {
        if (sInstance == null) {
            synchronized (VoiceMatchRoomRepository.class) {
                if (sInstance == null) {
                    sInstance = new VoiceMatchRoomRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * Nothing runs until subscription. doFinally calls finisher after either outcome so
     * mTaskManager learns the task has ended, and the inner result or error is forwarded to the
     * outer emitter.
     */
    public Single<Boolean> closeMic() {
        return Single
                    .<Boolean>create(emitter -> mTaskManager.enqueue(finisher -> doCloseMic()
                            .observeOn(AndroidSchedulers.mainThread())
                            .doFinally(finisher::run)
                            .subscribe(emitter::onSuccess, e -> emitter.onError(e))))
                    .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns the live bean rather than a copy; it is null when no room is joined.
     */
    public VoiceMatchRoomInfoBean getCurrentRoomInfo() {
        return mCurrentRoom;
    }

    /**
     * Ignores every notification while not in a room, and runs directly rather than through
     * mTaskManager. Room-closed triggers a local leave carrying the server's summary; its result
     * is discarded and errors are only logged.
     */
    @Override
    public void handleNotify(int type, MQTTEvent event) {
        if (mCurrentRoom == null) {
            return;
        }
        RoomMatchRoomClosedNotify closedNotify;
        RoomMatchCountStartedNotify countStartedNotify;
        switch (type) {
            case Constants.TYPE_ROOM_MATCH_ROOM_CLOSED:
                closedNotify = new Gson().fromJson(event.getMessage(), RoomMatchRoomClosedNotify.class);
                leaveRoomInternal(closedNotify.getData())
                        .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "leaveRoom exception", e));
                break;
            // Placement of default inside the switch does not matter; unlisted types are ignored.
            default:
                break;
            case Constants.TYPE_ROOM_MATCH_CLIENT_NOT_ENOUGH_MONEY:
                RoomMatchClientNotEnoughMoneyNotify notEnoughMoneyNotify = new Gson().fromJson(event.getMessage(), RoomMatchClientNotEnoughMoneyNotify.class);
                getEventBus().post(notEnoughMoneyNotify);
                break;
            case Constants.TYPE_ROOM_MATCH_SETTLED:
                RoomMatchSettledNotify settledNotify = new Gson().fromJson(event.getMessage(), RoomMatchSettledNotify.class);
                getEventBus().post(settledNotify);
                break;
            case Constants.TYPE_ROOM_MATCH_COUNT_STARTED:
                countStartedNotify = new Gson().fromJson(event.getMessage(), RoomMatchCountStartedNotify.class);
                // Stored on the room before reposting, so subscribers reading getCurrentRoomInfo
                // already see the count start time.
                mCurrentRoom.setCountStartTime(countStartedNotify.getTime());
                getEventBus().post(countStartedNotify);
                break;
        }
    }

    /**
     * Same queue pattern as closeMic, around doJoinRoom.
     */
    public Single<Boolean> joinRoom(boolean isServer, RoomMatchSuccessNotify.RoomMatchSuccessData data) {
        return Single
                    .<Boolean>create(emitter -> mTaskManager.enqueue(finisher -> doJoinRoom(isServer, data)
                            .observeOn(AndroidSchedulers.mainThread())
                            .doFinally(finisher::run)
                            .subscribe(emitter::onSuccess, e -> emitter.onError(e))))
                    .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same queue pattern as closeMic, around doLeaveRoom.
     */
    public Single<Boolean> leaveRoom() {
        return Single
                    .<Boolean>create(emitter -> mTaskManager.enqueue(finisher -> doLeaveRoom()
                            .observeOn(AndroidSchedulers.mainThread())
                            .doFinally(finisher::run)
                            .subscribe(emitter::onSuccess, e -> emitter.onError(e))))
                    .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Leaves with no summary and bypasses mTaskManager. It runs even when no room is joined, which
     * still calls the SDK leave and posts a leaved event with null data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("CheckResult")
    public void onLogout(LogoutEvent event) {
        leaveRoomInternal(null)
                .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "leaveRoom exception", e));
    }

    /**
     * Same queue pattern as closeMic, around doOpenMic.
     */
    public Single<Boolean> openMic() {
        return Single
                    .<Boolean>create(emitter -> mTaskManager.enqueue(finisher -> doOpenMic()
                            .observeOn(AndroidSchedulers.mainThread())
                            .doFinally(finisher::run)
                            .subscribe(emitter::onSuccess, e -> emitter.onError(e))))
                    .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * closedData may be null, and the leaved event then carries no summary. If the SDK leave
     * fails, the map never runs, so mCurrentRoom stays set and no event is posted.
     */
    private Single<Boolean> leaveRoomInternal(RoomMatchRoomClosedNotify.RoomMatchRoomClosedData closedData) {
        return DataCenter
                    .getInstance()
                    .getVoiceSDK()
                    .leaveRoom()
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(r -> {
                        mCurrentRoom = null;
                        getEventBus().post(new VoiceMatchRoomLeavedEvent(closedData));
                        return true;
                    });
    }
}
