/*
 * Adapts the IM SDK's message listener for ImLoginModule. Most callbacks go unchanged to the
 * matching static ImEventDispatcher notify method, with this handler passed as the source. Being
 * kicked offline and an expired user signature instead go straight to the module's force-logout
 * handlers, with reason codes 2 and 1.
 */
package app.im;

import java.util.List;

import app.data.RequestBuilder;
import app.data.ResultBundle;
import app.im2.ImEventDispatcher;
import app.im2.ImMessageListener;

public class ImEventHandler implements ImMessageListener {

    /**
     * The module whose force-logout handlers get the kick and signature-expiry events; it is set
     * once, in the constructor.
     */
    public final ImLoginModule module;

    public ImEventHandler(ImLoginModule module) {
        this.module = module;
    }

    @Override
    public void onConnectFailed(int osErrCode, String osErrMsg) {
        ImEventDispatcher.notifyConnectFailed(this, osErrCode, osErrMsg);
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
    public void onConversationChanged(List dataList) {
        ImEventDispatcher.notifyConversationChanged(this, dataList);
    }

    @Override
    public void onKickedOffline() {
        // Reason 2 is the same code the TUIKit forced-offline listener in ImLoginModule passes, so
        // both SDKs report a kick the same way.
        ImLoginModule.handleKickedOffline(module, 2);
    }

    @Override
    public void onRecvC2CReadReceipt(RequestBuilder data) {
        ImEventDispatcher.notifyRecvC2CReadReceipt(this, data);
    }

    @Override
    public void onRecvMessageModified(RequestBuilder data) {
        ImEventDispatcher.notifyRecvMessageModified(this, data);
    }

    @Override
    public void onRecvNewMessage(RequestBuilder data) {
        ImEventDispatcher.notifyRecvNewMessage(this, data);
    }

    @Override
    public void onSelfInfoUpdated(ResultBundle data) {
        ImEventDispatcher.notifySelfInfoUpdated(this, data);
    }

    @Override
    public void onSendMessageFailed(RequestBuilder data, int code, String description) {
        ImEventDispatcher.notifySendFailed(this, data, code, description);
    }

    @Override
    public void onSendMessageSuccess(RequestBuilder data) {
        ImEventDispatcher.notifySendSuccess(this, data);
    }

    @Override
    public void onTotalUnreadMessageCountChanged(long totalCount) {
        ImEventDispatcher.notifyTotalUnreadCount(this, totalCount);
    }

    @Override
    public void onUserSigExpired() {
        // Reason 1 matches the TUIKit signature-expiry listener, so an expiry from either SDK
        // reaches onForceLogout with the same code.
        ImLoginModule.handleUserSigExpiredFromIm(module, 1);
    }
}
