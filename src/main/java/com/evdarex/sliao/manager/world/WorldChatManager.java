/*
 * Joins the world-chat group of the instant-messaging SDK once per login and shares the group ID
 * with every caller. joinWorldChat reads the room ID from the repository configuration, asks
 * V2TIMManager to join it, caches the ID, and gives the single result to every caller that
 * subscribed while that one request was running. Login and logout events from the verify
 * repository's event bus drive the lifecycle. A login starts a join, and a logout clears the
 * cached ID and cancels any pending request, which fails its waiting callers. The event handlers
 * run on the main thread, and the join body is subscribed on it.
 */
package com.evdarex.sliao.manager.world;

import android.annotation.SuppressLint;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.exception.CodeException;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.xinuo.qiyu.R;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;


public class WorldChatManager {
    private static final String TAG = WorldChatManager.class.getSimpleName();
    private static WorldChatManager sInstance;
    /**
     * Group ID of the joined room. While it is non-null, joinWorldChat answers from it without a
     * request. Logout resets it to null.
     */
    private String mWorldChatIMId;
    /**
     * Non-null while a join request is in flight. Later subscribers that see it wait on that
     * request instead of starting a second one.
     */
    private Disposable mDisposable;
    /**
     * Callers waiting for the in-flight join. Each outcome (success, error or cancellation) swaps
     * in a fresh list and notifies every emitter from a copy.
     */
    private List<SingleEmitter<String>> mJoinWorldChatEmitters = new LinkedList<>();

    private WorldChatManager() {
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public static WorldChatManager getInstance() {
        if (sInstance == null) {
            sInstance = new WorldChatManager();
        }
        return sInstance;
    }

    /**
     * The cache check runs when this method is called, not when the returned Single is subscribed.
     * A Single obtained before a join finishes therefore always takes the emitter path. Example:
     * callers A and B subscribe before the join completes. A's subscription starts the request, B
     * finds mDisposable set and only queues, and both receive the same group ID.
     */
    public Single<String> joinWorldChat() {
        if (mWorldChatIMId != null) {
            return Single.just(mWorldChatIMId);
        }
        return Single.<String>create(joinEmitter -> {
            // Registering before the in-flight check means this caller is notified whether it
            // starts the request or joins one already running.
            mJoinWorldChatEmitters.add(joinEmitter);
            if (mDisposable != null) {
                return;
            }
            mDisposable = MoLiaoRepository
                    .getInstance()
                    .getConfigPreferLocal()
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(bean -> {
                        return Single.<String>create(connectEmitter -> {
                            V2TIMManager.getInstance().joinGroup(bean.getWorldChatRoom(), "", new V2TIMCallback() {
                                @Override
                                public void onError(int code, String desc) {
                                    // error 10013 is treated as a successful join
                                    if (code == 10013) {
                                        // After a logout disposes the chain, a late result must
                                        // not fill the cached ID again.
                                        if (connectEmitter.isDisposed()) {
                                            return;
                                        }
                                        mWorldChatIMId = bean.getWorldChatRoom();
                                        connectEmitter.onSuccess(mWorldChatIMId);
                                    } else {
                                        connectEmitter.onError(new CodeException(code, desc));
                                    }
                                }

                                @Override
                                public void onSuccess() {
                                    if (connectEmitter.isDisposed()) {
                                        return;
                                    }
                                    mWorldChatIMId = bean.getWorldChatRoom();
                                    connectEmitter.onSuccess(mWorldChatIMId);
                                }
                            });
                        }).subscribeOn(AndroidSchedulers.mainThread());
                    })
                    .doOnDispose(() -> {
                        mDisposable = null;
                        List<SingleEmitter<String>> emitterList = new ArrayList<>(mJoinWorldChatEmitters);
                        mJoinWorldChatEmitters = new LinkedList<>();
                        for (SingleEmitter<String> emitter : emitterList) {
                            emitter.onError(new ApiException(-1, Utils.getApp().getString(R.string.datacenter_http_canceled)));
                        }
                    })
                    .subscribe(worldChatIMId -> {
                        // Clearing mDisposable first lets a caller notified here start a new join.
                        // Copying and replacing the list before the loop keeps emitters added
                        // during notification out of the list being iterated.
                        mDisposable = null;
                        List<SingleEmitter<String>> emitterList = new ArrayList<>(mJoinWorldChatEmitters);
                        mJoinWorldChatEmitters = new LinkedList<>();
                        for (SingleEmitter<String> emitter : emitterList) {
                            emitter.onSuccess(worldChatIMId);
                        }
                    }, throwable -> {
                        // Uses the same hand-off as the success path, passing the configuration or
                        // join error to every waiting caller.
                        mDisposable = null;
                        List<SingleEmitter<String>> emitterList = new ArrayList<>(mJoinWorldChatEmitters);
                        mJoinWorldChatEmitters = new LinkedList<>();
                        for (SingleEmitter<String> emitter : emitterList) {
                            emitter.onError(throwable);
                        }
                    });
        }).subscribeOn(AndroidSchedulers.mainThread());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("CheckResult")
    public void onLogin(LoginEvent event) {
        // The disposable is discarded, hence the CheckResult suppression, and failures are only
        // logged.
        joinWorldChat().subscribe(Functions.emptyConsumer(), throwable -> Log.e(TAG, "joinWorldChat exception", throwable));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // Clearing the ID first forces the next joinWorldChat call to request a join again.
        mWorldChatIMId = null;
        if (mDisposable != null) {
            // Disposing triggers the doOnDispose block in joinWorldChat, which fails every queued
            // caller.
            mDisposable.dispose();
            mDisposable = null;
        }
    }
}
