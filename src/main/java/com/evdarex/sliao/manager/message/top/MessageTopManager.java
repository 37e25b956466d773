/*
 * Shows incoming one-to-one chat messages one at a time as a short top banner, through a player
 * supplied by the caller. Two IM listeners are attached by enable and detached by disable or a
 * logout event. Each filters new messages by the paused and enabled flags, the notification
 * setting and whether a banner is already in progress. It then looks up the sender's user info and
 * hands a MessageTop to the player. mMessageShowing is the shared slot: it is set before the
 * lookup starts and cleared when the player reports the banner hidden, the lookup fails or the
 * display is cancelled, while a 3-second timer triggers the hide.
 */
package com.evdarex.sliao.manager.message.top;

import android.text.TextUtils;
import android.util.Log;

import app.im.ChatImSdk;
import app.data.RequestBuilder;
import app.data.ResultBundle;
import app.im2.ImEventDispatcher;
import app.im2.ImMessageListener;
import app.im.provider.ProviderRegistry;
import android.os.CountDownTimer;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.repository.NotifyRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.utils.IDConverterUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageTopManager {

    /**
     * Created on the first getInstance call, which also registers the instance for logout events.
     */
    private static MessageTopManager sInstance;

    /**
     * True only between enable and disable; while false both listeners drop every message.
     */
    private boolean isEnabled;
    /**
     * Set by pause and cleared by resume; messages that arrive while paused are dropped, not
     * queued.
     */
    private boolean isPaused;
    /**
     * At most one pending hide timer; startTimer always cancels the previous one first.
     */
    private CountDownTimer mTimer;
    /**
     * Receives show and hide calls; set by enable and set to null by disable.
     */
    private MessageTopPlayer mPlayer;
    /**
     * Subscription of the user-info lookup still in flight; doFinally resets it to null once the
     * lookup ends or is disposed.
     */
    private Disposable mDisposable;
    /**
     * Non-null while a banner is loading or on screen, which blocks new banners; for messages from
     * the second listener it holds a blank placeholder.
     */
    private V2TIMMessage mMessageShowing;

    /**
     * Checks are ordered so the cheap state flags run first, and a message must pass all of them
     * before showMessage claims the slot.
     */
    private final IMEventListener mIMEventListener = new IMEventListener() {
        @Override
        public void onMessageReceived(V2TIMMessage v2TIMMessage) {
            super.onMessageReceived(v2TIMMessage);
            if (!isPaused) {//暂停了，就不弹窗展示了
                if (isEnabled) {
                    if (mMessageShowing == null) {
                        if (NotifyRepository.getInstance().isMessageTopOpen()) {
                            if (v2TIMMessage.isSelf()) {//自己发送的消息，不播放
                                return;
                            }
                            if (TextUtils.isEmpty(v2TIMMessage.getUserID())) {//只提示单聊消息
                                return;
                            }
                            showMessage(v2TIMMessage);
                        }
                    }
                }
            }
        }
    };

    /**
     * Apart from onRecvNewMessage, every callback only forwards the event to ImEventDispatcher
     * with this listener as the source.
     */
    private final ImMessageListener mOpenImListener = new ImMessageListener() {
        @Override
        public void onConnectFailed(int code, String error) {
            ImEventDispatcher.notifyConnectFailed(this, code, error);
        }

        @Override
        public void onConnectSuccess() {
            ImEventDispatcher.notifyConnectSuccess(this);
        }

        @Override
        public void onConnecting() {
            ImEventDispatcher.notifyConnecting(this);
        }

        @Override
        public void onKickedOffline() {
            ImEventDispatcher.notifyKickedOffline(this);
        }

        @Override
        public void onUserSigExpired() {
            ImEventDispatcher.notifyUserSigExpired(this);
        }

        @Override
        public void onSelfInfoUpdated(ResultBundle innerMessage) {
            ImEventDispatcher.notifySelfInfoUpdated(this, innerMessage);
        }

        @Override
        public void onRecvMessageModified(RequestBuilder message) {
            ImEventDispatcher.notifyRecvMessageModified(this, message);
        }

        @Override
        public void onConversationChanged(List e) {
            ImEventDispatcher.notifyConversationChanged(this, e);
        }

        public void onFriendListAdded(List items) {
            ImEventDispatcher.notifyFriendListAdded(this, items);
        }

        public void onFriendListDeleted(List usersID) {
            ImEventDispatcher.notifyFriendListDeleted(this, usersID);
        }

        public void onFriendInfoChanged(List info) {
            ImEventDispatcher.notifyFriendInfoChanged(this, info);
        }

        public void onBlackListAdded(List items) {
            ImEventDispatcher.notifyBlackListAdded(this, items);
        }

        public void onBlackListDeleted(List userList) {
            ImEventDispatcher.notifyBlackListDeleted(this, userList);
        }

        public void onGroupCreated(String groupId) {
            ImEventDispatcher.notifyGroupCreated(this, groupId);
        }

        public void onGroupDismissed(String groupId) {
            ImEventDispatcher.notifyGroupDismissed(this, groupId);
        }

        public void onGroupInfoChanged(String groupId) {
            ImEventDispatcher.notifyGroupInfoChanged(this, groupId);
        }

        public void onMemberEnter(String groupId, List members) {
            ImEventDispatcher.notifyMemberEnter(this, groupId, members);
        }

        public void onMemberLeave(String groupId, List members) {
            ImEventDispatcher.notifyMemberLeave(this, groupId, members);
        }

        @Override
        public void onRecvC2CReadReceipt(RequestBuilder receiptList) {
            ImEventDispatcher.notifyRecvC2CReadReceipt(this, receiptList);
        }

        public void onRecvMessageRevoked(RequestBuilder msgId) {
            ImEventDispatcher.notifyRecvMessageRevoked(this, msgId);
        }

        @Override
        public void onRecvNewMessage(RequestBuilder msg) {
            if (!isPaused) {//暂停了，就不弹窗展示了
                if (isEnabled) {
                    if (mMessageShowing == null) {
                        if (NotifyRepository.getInstance().isMessageTopOpen()) {
                            if (msg == null) return;
                            if (msg.enabled) return;//自己发送的消息，不提示
                            if (TextUtils.isEmpty(msg.name)) return;//只提示单聊消息
                            // Messages with a non-empty tag are also skipped.
                            if (!TextUtils.isEmpty(msg.tag)) return;
                            // The lookup runs on the main thread, like the timer and player
                            // callbacks. The blank V2TIMMessage only marks the banner slot as taken
                            // so later messages are dropped until this one finishes or fails.
                            final V2TIMMessage slot = new V2TIMMessage();
                            MessageTopManager.this.mMessageShowing = slot;
                            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                                // If pause, hideMessage or disable freed the slot, or another
                                // message took it, before this posted task ran, the stale lookup
                                // is skipped.
                                if (mMessageShowing != slot) return;
                                // The sender's IM id in name is converted to the numeric user id
                                // that the repository expects.
                                long remoteUserId = IDConverterUtil.getUserIdByIMId(msg.name);
                                // Keeping the subscription here lets pause and cancelShowMessage
                                // dispose it while the lookup is pending.
                                mDisposable = UserRepository.getInstance()
                                        .getUserInfoPreferLocal(remoteUserId)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .map(user -> new MessageTop(user, resolveOpenImBrief(msg)))
                                        .doFinally(() -> mDisposable = null)
                                        .subscribe((messageTop) -> {
                                            mPlayer.showMessage(messageTop);
                                            startTimer(() -> {
                                                mPlayer.hideMessage(() -> {
                                                    mMessageShowing = null;
                                                });
                                            });
                                        }, (e) -> {
                                            // A failed lookup frees the slot so the next message
                                            // can show.
                                            mMessageShowing = null;
                                        });
                            });
                        }
                    }
                }
            }
        }

        @Override
        public void onSendMessageFailed(RequestBuilder message, int code, String desc) {
            ImEventDispatcher.notifySendMessageFailed(this, message, code, desc);
        }

        @Override
        public void onSendMessageSuccess(RequestBuilder message) {
            ImEventDispatcher.notifySendMessageSuccess(this, message);
        }

        @Override
        public void onTotalUnreadMessageCountChanged(long totalUnreadCount) {
            ImEventDispatcher.notifyTotalUnreadCount(this, totalUnreadCount);
        }
    };

    private MessageTopManager() {
        // Subscribes this instance so onLogout runs when a LogoutEvent is posted.
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    /**
     * The timer is stopped first so a pending hide callback cannot fire later; the player itself
     * is not asked to hide anything here.
     */
    private void cancelShowMessage() {
        stopTimer();
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
        mMessageShowing = null;
    }

    /**
     * The sender is resolved from the message's IM user id, preferring locally cached info, and
     * the preview text comes from ChatImSdk.
     */
    private Single<MessageTop> convertMessage(V2TIMMessage message) {
        return UserRepository.getInstance().getUserInfoPreferLocal(IDConverterUtil.getUserIdByIMId(message.getUserID()))
                .observeOn(AndroidSchedulers.mainThread())
                .map(user -> new MessageTop(user, ChatImSdk.getInstance().resolveMessageBrief(message)));
    }

    /**
     * Lazily creates the instance on the first call; later calls return the same object.
     */
    public static MessageTopManager getInstance() {
        if (sInstance == null) {
            sInstance = new MessageTopManager();
        }
        return sInstance;
    }

    private String resolveOpenImBrief(RequestBuilder message) {
        // With state 0 and value "hi" the result is "hi"; any other state, or a null value, gives
        // the generic placeholder.
        if (message.state == 0) {
            String s = message.value;
            if (s != null) {
                return s;
            }
        }
        return "[新消息]";
    }

    private void showMessage(V2TIMMessage message) {
        // The slot is claimed before the asynchronous lookup so messages arriving meanwhile see it
        // taken and are dropped.
        mMessageShowing = message;
        mDisposable = convertMessage(message)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> mDisposable = null)
                .subscribe((messageTop) -> {
                    mPlayer.showMessage(messageTop);
                    startTimer(() -> {
                        mPlayer.hideMessage(() -> {
                            mMessageShowing = null;
                        });
                    });
                }, (e) -> {
                    mMessageShowing = null;
                });
    }

    private void startTimer(Runnable complete) {
        stopTimer();
        // The interval equals the duration and onTick is empty, so onFinish after 3000 ms is the
        // only effect.
        mTimer = new CountDownTimer(3000L, 3000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Cleared before running complete so a timer started from inside complete is not
                // wiped out afterwards.
                mTimer = null;
                complete.run();
            }
        };
        mTimer.start();
    }

    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Returns early when already disabled; listeners are removed before the in-progress display is
     * cancelled.
     */
    public void disable() {
        if (!isEnabled) {
            return;
        }
        isEnabled = false;
        mPlayer = null;
        TUIKit.removeIMEventListener(mIMEventListener);
        ProviderRegistry.removeListener(mOpenImListener);
        cancelShowMessage();
    }

    /**
     * A second call while enabled is ignored, so replacing the player requires disable first.
     */
    public void enable(MessageTopPlayer player) {
        if (isEnabled) {
            return;
        }
        isEnabled = true;
        mPlayer = player;
        TUIKit.addIMEventListener(mIMEventListener);
        ProviderRegistry.addListener(mOpenImListener);
    }

    /**
     * 暂停顶部消息弹出，并取消正在加载的消息
     */
    public void pause() {
        if (isPaused) return;
        isPaused = true;
        // Only a lookup that has not finished is cancelled; a banner already on screen keeps its
        // timer and hides normally.
        if (mDisposable != null) {
            if (!mDisposable.isDisposed()) {
                mDisposable.dispose();
                mDisposable = null;
                mMessageShowing = null;
            }
        }
    }

    /**
     * 显示消息
     */
    public void showOnlineMessage(MessageTop messageTop) {
        // Bypasses the enabled, paused and slot checks, needing only a player; the timer it starts
        // replaces any pending one, and the hide callback still frees the slot.
        if (mPlayer != null) {
            Log.d("TAG", "显示顶部消息: " + (messageTop != null));
            mPlayer.showMessage(messageTop);
            startTimer(() -> {
                mPlayer.hideMessage(() -> {
                    mMessageShowing = null;
                });
            });
        }
    }

    /**
     * Only clears the flag; messages dropped during the pause are not shown afterwards.
     */
    public void resume() {
        if (!isPaused) {
            return;
        }
        isPaused = false;
    }

    /**
     * Delivered on the main thread, so disable runs there like the banner callbacks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        disable();
    }

    /**
     * Cancels the timer and any pending lookup and frees the slot without calling the player's
     * hideMessage.
     */
    public void hideMessage() {
        cancelShowMessage();
    }

    /**
     * Implemented by the view that draws the banner; the manager calls it on the main thread.
     */
    public interface MessageTopPlayer {

        void showMessage(MessageTop message);

        /**
         * onComplete must be run once the banner is gone, since it alone frees the slot after a
         * normal hide; otherwise no further banner appears until a cancel.
         */
        void hideMessage(Runnable onComplete);
    }
}
