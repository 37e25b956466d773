/*
 * Applies order data from notification taps to the repositories, but only for the user each
 * notification was built for. When logged in, each handler compares the stored self user's id with
 * the id saved in the data and forwards the order to MoLiaoServerRepository or
 * MoLiaoRecommendVideoCallRepository. When logged out, it keeps the data in one field per type,
 * and a newer tap of the same type replaces the older one. A LoginEvent on the verify event bus
 * then replays each kept item for a matching user and clears every field, matched or not.
 */
package com.evdarex.sliao.notification;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.repository.MoLiaoRecommendVideoCallRepository;
import com.evdarex.datacenter.repository.MoLiaoServerRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocalNotificationHandler {
    // Notification data received while logged out, handled once the user logs in
    private CallOrderReceivedNotificationData mCallOrder;
    private RecommendCallOrderReceivedNotificationData mRecommendCallOrder;
    private RecommendVideoCallNotificationData mRecommendVideoCall;
    /**
     * Created on the first getInstance call; its constructor subscribes to VerifyRepository's
     * event bus, so onLogin can only fire after something has requested the instance.
     */
    private static LocalNotificationHandler sInstance;

    public static LocalNotificationHandler getInstance() {
        if (sInstance == null) {
            sInstance = new LocalNotificationHandler();
        }
        return sInstance;
    }

    private LocalNotificationHandler() {
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    /**
     * Drops the data if no self user is stored or the ids differ; for example, an order built for
     * user 42 and tapped while user 57 is logged in is ignored.
     */
    public void handleRecommendCallOrder(RecommendCallOrderReceivedNotificationData data) {
        if (VerifyRepository.getInstance().isLogined()) {
            TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            if (selfUser == null || selfUser.getUserId() != data.getUserId()) {
                return;
            }
            MoLiaoServerRepository.getInstance().receiveCallOrderFromNotification(data.getOrder());
        } else {
            mRecommendCallOrder = data;
        }
    }

    /**
     * Same flow as handleRecommendCallOrder; both call order kinds end in the same repository
     * method.
     */
    public void handleCallOrder(CallOrderReceivedNotificationData data) {
        if (VerifyRepository.getInstance().isLogined()) {
            TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            if (selfUser == null || selfUser.getUserId() != data.getUserId()) {
                return;
            }
            MoLiaoServerRepository.getInstance().receiveCallOrderFromNotification(data.getOrder());
        } else {
            mCallOrder = data;
        }
    }

    /**
     * Same check, but forwards to the recommended video call repository.
     */
    public void handleRecommendVideoCall(RecommendVideoCallNotificationData data) {
        if (VerifyRepository.getInstance().isLogined()) {
            TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            if (selfUser == null || selfUser.getUserId() != data.getUserId()) {
                return;
            }
            MoLiaoRecommendVideoCallRepository.getInstance().receiveRecommendVideoCallFromNotification(data.getOrder());
        } else {
            mRecommendVideoCall = data;
        }
    }

    /**
     * Runs on the main thread whenever a LoginEvent is posted on the verify bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        if (mRecommendCallOrder == null && mCallOrder == null && mRecommendVideoCall == null) {
            return;
        }
        TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // With no stored user after login, no owner can match, so all pending data is discarded.
        if (selfUser == null) {
            mRecommendCallOrder = null;
            mCallOrder = null;
            mRecommendVideoCall = null;
        } else {
            // Each pending item is delivered only if its owner matches and is cleared either way,
            // so a kept item is replayed at most once.
            if (mRecommendCallOrder != null) {
                if (selfUser.getUserId() == mRecommendCallOrder.getUserId()) {
                    MoLiaoServerRepository.getInstance().receiveCallOrderFromNotification(mRecommendCallOrder.getOrder());
                }
                mRecommendCallOrder = null;
            }
            if (mCallOrder != null) {
                if (selfUser.getUserId() == mCallOrder.getUserId()) {
                    MoLiaoServerRepository.getInstance().receiveCallOrderFromNotification(mCallOrder.getOrder());
                }
                mCallOrder = null;
            }
            if (mRecommendVideoCall != null) {
                if (selfUser.getUserId() == mRecommendVideoCall.getUserId()) {
                    MoLiaoRecommendVideoCallRepository.getInstance().receiveRecommendVideoCallFromNotification(mRecommendVideoCall.getOrder());
                }
                mRecommendVideoCall = null;
            }
        }
    }
}
