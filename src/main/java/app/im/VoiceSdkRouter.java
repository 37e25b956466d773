/*
 * Presents one voice/video engine interface that routes each call to an Agora, WebRTC P2P or
 * optional SFU engine. Each join method picks an engine from the room token with selectSdk and
 * keeps it in activeSdk until leaveRoom clears it. Most other calls go to currentSdk(), which
 * falls back to Agora when no room is joined. A video view set before any join is saved in the
 * pending fields and applied on the next joinCallVideoRoom. A single RouterListener relays events
 * from every sub-engine to the router's own listeners.
 */
package app.im;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import com.evdarex.datacenter.IVoiceSDK;
import com.evdarex.datacenter.webrtc.JwtUtil;
import com.evdarex.datacenter.webrtc.WebRtcConfig;

import io.reactivex.Single;

import java.util.List;

/**
 * Extends IVoiceSDK so callers can hold the router wherever a single engine is expected, while the
 * real work happens in the three wrapped engines.
 */
public class VoiceSdkRouter extends IVoiceSDK {

    private static final String TAG = "VoiceSDKRouter";

    /**
     * Must be non-null: the constructor registers a listener on it unconditionally, and it is the
     * fallback target of currentSdk().
     */
    public final IVoiceSDK agoraSdk;
    /**
     * Must be non-null: the constructor registers a listener on it, and it receives P2P sessions
     * plus every call-record retry and upload notice.
     */
    public final IVoiceSDK webRtcSdk;
    /**
     * May be null. The constructor, selectSdk, clearCallVideoRoomView and
     * distributeBeautyProcessors each check for null before using it.
     */
    public final IVoiceSDK sfuSdk;

    /** The engine selected for the current room session (set when joining a room, cleared in leaveRoom) */
    public IVoiceSDK activeSdk;

    /** Pending video view setup params, applied in joinCallVideoRoom once activeSdk is determined */
    public Activity pendingActivity;
    public ViewGroup pendingViewGroup;
    /**
     * Null here tells joinCallVideoRoom to replay the three-argument floating overload instead of
     * the full and side layout.
     */
    public ViewGroup pendingOverlayGroup;
    public android.view.ViewOutlineProvider pendingOutlineProvider;
    /**
     * Set by either setCallVideoRoomView overload while no engine is active. Cleared after replay
     * in joinCallVideoRoom or by clearCallVideoRoomView.
     */
    public boolean hasPendingVideoView;

    public VoiceSdkRouter(
            IVoiceSDK agoraSdk,
            IVoiceSDK webRtcSdk,
            IVoiceSDK sfuSdk
    ) {
        this.agoraSdk = agoraSdk;
        this.webRtcSdk = webRtcSdk;
        this.sfuSdk = sfuSdk;

        // Forward events from all sub-engines to our listeners
        RouterListener delegate = new RouterListener();
        // Events from idle engines are relayed too, because the same delegate stays registered on
        // every engine for the router's whole life.
        agoraSdk.addListener(delegate);
        webRtcSdk.addListener(delegate);
        // Without an SFU engine, only the Agora and WebRTC engines feed events.
        if (sfuSdk != null) {
            sfuSdk.addListener(delegate);
        }
    }

    /** Returns the engine for the active session, or Agora if not yet determined */
    public final IVoiceSDK currentSdk() {
        // Calls made before any join or after leaveRoom therefore reach the Agora engine, not the
        // engine the next session will use.
        return activeSdk != null ? activeSdk : agoraSdk;
    }

    // ─── Engine selection ────────────────────────────────────────

    /**
     * Selects the engine for a room session based on the token.
     */
    public final IVoiceSDK selectSdk(String token) {
        // A token that WebRtcConfig does not recognise goes straight to Agora without being
        // parsed.
        if (!WebRtcConfig.isWebRtcToken(token)) {
            return agoraSdk;
        }

        // WebRTC JWT token → check engine field
        try {
            WebRtcConfig config = JwtUtil.parseWebRtcToken(token);
            // SFU is chosen only when three conditions hold: the token parses, its engine field
            // passes isSfuEngine, and an SFU engine exists. If any of them fails, control falls
            // through to P2P.
            if (config != null && WebRtcConfig.isSfuEngine(config.getEngine()) && sfuSdk != null) {
                return sfuSdk;
            }
        } catch (Exception e) {
            Log.w(TAG, "route: failed to parse JWT, fallback to WebRTC P2P");
        }
        return webRtcSdk;
    }

    // ─── Room lifecycle (select + cache engine) ─────────────────

    @Override
    public Single joinCallVideoRoom(String token, String roomId, boolean isCaller, long callId) {
        // Each join replaces activeSdk without leaving the engine it held before.
        activeSdk = selectSdk(token);
        Log.d(TAG, "joinCallVideoRoom → " + sdkName(activeSdk));

        // Apply pending video view setup now that activeSdk is determined
        if (hasPendingVideoView && pendingActivity != null) {
            if (pendingOverlayGroup != null) {
                activeSdk.setCallVideoRoomView(pendingActivity, pendingViewGroup, pendingOverlayGroup, pendingOutlineProvider);
            } else {
                activeSdk.setCallVideoRoomView(pendingActivity, pendingViewGroup, pendingOutlineProvider);
            }
            // Clearing the flag keeps a later join from applying the same views again.
            hasPendingVideoView = false;
            Log.d(TAG, "joinCallVideoRoom: applied pending video view setup");
        }

        return activeSdk.joinCallVideoRoom(token, roomId, isCaller, callId);
    }

    @Override
    public Single joinCallVoiceRoom(String token, String roomId, boolean isCaller, long callId) {
        activeSdk = selectSdk(token);
        Log.d(TAG, "joinCallVoiceRoom → " + sdkName(activeSdk));
        return activeSdk.joinCallVoiceRoom(token, roomId, isCaller, callId);
    }

    @Override
    public Single joinLiveVoiceRoom(String token, String roomId) {
        activeSdk = selectSdk(token);
        Log.d(TAG, "joinLiveVoiceRoom → " + sdkName(activeSdk));
        return activeSdk.joinLiveVoiceRoom(token, roomId);
    }

    @Override
    public Single leaveRoom() {
        IVoiceSDK sdk = currentSdk();
        Log.d(TAG, "leaveRoom → " + sdkName(sdk));
        // Leave runs on the engine resolved before activeSdk is cleared. With no prior join, this
        // is Agora's leaveRoom.
        Single result = sdk.leaveRoom();
        // Cleared as soon as leave is requested, not when the returned Single completes, so calls
        // made meanwhile go to Agora.
        activeSdk = null;
        return result;
    }

    /**
     * Matches by reference against the three fields and is used only for log text.
     */
    public final String sdkName(IVoiceSDK sdk) {
        if (sdk == webRtcSdk) return "WebRTC";
        if (sdk == agoraSdk) return "Agora";
        if (sdk == sfuSdk) return "SFU";
        return "Unknown";
    }

    // ─── Delegate to active engine ───────────────────────────────

    @Override public void becomeAudience() { currentSdk().becomeAudience(); }
    @Override public void becomeBroadcaster() { currentSdk().becomeBroadcaster(); }

    @Override public void clearCallVideoRoomView() {
        // Every engine is cleared, not just the current one, because views may have been handed to
        // any of them.
        agoraSdk.clearCallVideoRoomView();
        webRtcSdk.clearCallVideoRoomView();
        if (sfuSdk != null) sfuSdk.clearCallVideoRoomView();
        // Reset pending state so stale view params are not replayed
        hasPendingVideoView = false;
        // Only the flag and activity are reset; both are checked before a replay, so either one
        // alone blocks it.
        pendingActivity = null;
    }

    @Override public void closeMic() { currentSdk().closeMic(); }
    @Override public void closeSpeaker() { currentSdk().closeSpeaker(); }
    @Override public void openMic() { currentSdk().openMic(); }
    @Override public void openSpeaker() { currentSdk().openSpeaker(); }
    @Override public void enableEarpiece() { currentSdk().enableEarpiece(); }
    @Override public void enableSpeaker() { currentSdk().enableSpeaker(); }

    @Override
    public String getCallId() { return currentSdk().getCallId(); }

    @Override
    public void handleIceCandidate(String candidate, int sdpMLineIndex, String sdpMid) {
        currentSdk().handleIceCandidate(candidate, sdpMLineIndex, sdpMid);
    }

    @Override
    public void handleIceCandidate(String candidate, int sdpMLineIndex, String sdpMid, long callId) {
        currentSdk().handleIceCandidate(candidate, sdpMLineIndex, sdpMid, callId);
    }

    @Override
    public void handleSdpAnswer(String sdp) { currentSdk().handleSdpAnswer(sdp); }

    @Override
    public void handleSdpOffer(String sdp) { currentSdk().handleSdpOffer(sdp); }

    @Override
    public void handleSdpOffer(String sdp, long callId) { currentSdk().handleSdpOffer(sdp, callId); }

    @Override
    public Single hideRemoteVideo() { return currentSdk().hideRemoteVideo(); }

    @Override public boolean isAudioRecording() { return currentSdk().isAudioRecording(); }
    @Override public boolean isBeautyEnabled() { return currentSdk().isBeautyEnabled(); }
    @Override public boolean isHideRemoteVideo() { return currentSdk().isHideRemoteVideo(); }
    @Override public boolean isOtherVideoInFullView() { return currentSdk().isOtherVideoInFullView(); }
    @Override public boolean isSpeakerOpen() { return currentSdk().isSpeakerOpen(); }

    // ─── Beauty: distribute to WebRTC and SFU engines ───────────

    /**
     * Distributes beauty processors to the WebRTC and SFU engines.
     * The Agora processor is not used here.
     */
    public void distributeBeautyProcessors(Object agoraProcessor, Object webrtcProcessor, Object sfuProcessor) {
        // A null processor leaves that engine's beauty state unchanged; it does not turn beauty
        // off. The agoraProcessor argument is never read.
        if (webrtcProcessor != null) {
            webRtcSdk.setBeautyPreprocessor(webrtcProcessor);
            webRtcSdk.setBeautyEnabled(true);
        }
        if (sfuProcessor != null && sfuSdk != null) {
            sfuSdk.setBeautyPreprocessor(sfuProcessor);
            sfuSdk.setBeautyEnabled(true);
        }
        Log.d(TAG, "distributeBeautyProcessors: webrtc=" + (webrtcProcessor != null)
                + ", sfu=" + (sfuProcessor != null));
    }

    // ─── Beauty (delegate to current engine) ────────────────────

    @Override
    public void setBeautyEnabled(boolean enabled) {
        // Before a join this reaches only Agora, so enabling beauty for WebRTC or SFU ahead of a
        // call needs distributeBeautyProcessors.
        currentSdk().setBeautyEnabled(enabled);
    }

    @Override
    public void setBeautyPreprocessor(Object p) {
        // Delegate to current engine. For initial setup, use distributeBeautyProcessors()
        currentSdk().setBeautyPreprocessor(p);
    }

    // ─── Video mic/mute (delegate) ──────────────────────────────

    @Override public Single muteLocalVideo() { return currentSdk().muteLocalVideo(); }
    @Override public Single unmuteLocalVideo() { return currentSdk().unmuteLocalVideo(); }
    @Override public Single showRemoteVideo() { return currentSdk().showRemoteVideo(); }

    // ─── Audio mixing (delegate) ────────────────────────────────

    @Override
    public void startAudioMixing(String filePath, boolean loopback, int cycles) {
        currentSdk().startAudioMixing(filePath, loopback, cycles);
    }

    @Override public void stopAudioMixing() { currentSdk().stopAudioMixing(); }
    @Override public void pauseAudioMixing() { currentSdk().pauseAudioMixing(); }
    @Override public void resumeAudioMixing() { currentSdk().resumeAudioMixing(); }

    @Override
    public void setAudioMixingVolume(int volume) { currentSdk().setAudioMixingVolume(volume); }

    @Override
    public void playEffect(String filePath, boolean loopback) {
        currentSdk().playEffect(filePath, loopback);
    }

    // ─── Camera (delegate) ──────────────────────────────────────

    @Override public void switchCamera() { currentSdk().switchCamera(); }
    @Override public void startPreview() { currentSdk().startPreview(); }
    @Override public void stopPreview() { currentSdk().stopPreview(); }
    @Override public void refreshVideoRenderers() { currentSdk().refreshVideoRenderers(); }

    @Override
    public void setCallVideoRoomView(Activity activity, ViewGroup fullViewContainer, ViewGroup sideViewContainer, android.view.ViewOutlineProvider outlineProvider) {
        // Delegate to current engine if active, otherwise store as pending
        if (activeSdk != null) {
            activeSdk.setCallVideoRoomView(activity, fullViewContainer, sideViewContainer, outlineProvider);
            Log.d(TAG, "setCallVideoRoomView: delegated to current engine (" + sdkName(activeSdk) + ")");
        } else {
            // Later calls overwrite earlier pending values, so only the last layout set before a
            // join is replayed.
            pendingActivity = activity;
            pendingViewGroup = fullViewContainer;
            pendingOverlayGroup = sideViewContainer;
            pendingOutlineProvider = outlineProvider;
            hasPendingVideoView = true;
            Log.d(TAG, "setCallVideoRoomView: stored pending video view params");
        }
    }

    @Override
    public void setCallVideoRoomView(Activity activity, ViewGroup floatingContainer, android.view.ViewOutlineProvider outlineProvider) {
        // Delegate to current engine if active, otherwise store as pending
        if (activeSdk != null) {
            activeSdk.setCallVideoRoomView(activity, floatingContainer, outlineProvider);
            Log.d(TAG, "setCallVideoRoomView(floating): delegated to current engine");
        } else {
            pendingActivity = activity;
            pendingViewGroup = floatingContainer;
            // Cleared on purpose so a full and side layout stored earlier is not replayed with the
            // floating container.
            pendingOverlayGroup = null;
            pendingOutlineProvider = outlineProvider;
            hasPendingVideoView = true;
            Log.d(TAG, "setCallVideoRoomView(floating): stored pending video view params");
        }
    }

    @Override
    public Single switchCallVideoRoomView() {
        return currentSdk().switchCallVideoRoomView();
    }

    // ─── Audio recording (delegate) ─────────────────────────────

    @Override
    public void startAudioRecording(String outputPath) {
        currentSdk().startAudioRecording(outputPath);
    }

    @Override public void stopAudioRecording() { currentSdk().stopAudioRecording(); }

    // ─── Call Record / Audit ─────────────────────────────────────
    // Directives go to the current engine; retry and upload notices always go to WebRTC.

    @Override
    public void onCallRecordDirective(int role, String uploadUrlsJson) {
        // Goes to the session's engine, or to Agora when no room is active.
        IVoiceSDK sdk = currentSdk();
        Log.d(TAG, "onCallRecordDirective → " + sdkName(sdk) + ", role=" + role);
        sdk.onCallRecordDirective(role, uploadUrlsJson);
    }

    @Override
    public void onCallRecordRetry(long callId) {
        // Always forward to WebRTC
        Log.d(TAG, "onCallRecordRetry → WebRtc, callId=" + callId);
        // Sent to webRtcSdk even when the active engine is Agora or SFU.
        webRtcSdk.onCallRecordRetry(callId);
    }

    @Override
    public void onCallRecordUploaded(long callId) {
        // Always forward to WebRTC
        Log.d(TAG, "onCallRecordUploaded → WebRtc, callId=" + callId);
        webRtcSdk.onCallRecordUploaded(callId);
    }

    @Override
    public void onCallAuditDirective(int intervalSec, int durationSec, String auditUrl) {
        IVoiceSDK sdk = currentSdk();
        Log.d(TAG, "onCallAuditDirective → " + sdkName(sdk)
                + ", intervalSec=" + intervalSec + ", stopAfterSec=" + durationSec
                + ", uploadUrl=" + auditUrl);
        // The interval and duration values are passed through unchanged; the log labels
        // durationSec as stopAfterSec.
        sdk.onCallAuditDirective(intervalSec, durationSec, auditUrl);
    }

    @Override
    public void onMonitorLeave(long monitorUserId) {
        currentSdk().onMonitorLeave(monitorUserId);
    }

    // ─── Listener delegation ────────────────────────────────────

    /**
     * Internal listener that simply forwards events from every sub-engine
     * to the router's own listeners.
     */
    public class RouterListener implements VoiceSDKListener {
        @Override public void onAudioStateChanged(List list) {
            // Renamed on the way out: an audio state change is delivered to router listeners as an
            // audio state update.
            notifyAudioStateUpdated(list);
        }
        @Override public void onAudioMixingStateChanged(int state, int reason) {
            notifyAudioMixingStateChanged(state, reason);
        }
        @Override public void onUserJoined(int uid, int elapsed) {
            notifyUserJoined(uid, elapsed);
        }
        @Override public void onRemoteVideoPlaying(int uid, int state) {
            notifyRemoteVideoPlaying(uid, state);
        }
        @Override public void onFaceDetected() {
            notifyFaceDetected();
        }
        @Override public void onNoFace() {
            notifyNoFace();
        }
        @Override public void onUserOffline(int userId) {
            notifyUserOffline(userId);
        }
        @Override public void onUserKickOffByServer() {
            notifyUserKickOffByServer();
        }
    }
}
