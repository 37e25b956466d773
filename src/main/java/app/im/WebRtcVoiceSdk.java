package app.im;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.IVoiceSDK;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.Api;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.WebRtcRecordUploader;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.WebRtcSignalingApi;
import com.evdarex.datacenter.webrtc.JwtUtil;
import com.evdarex.datacenter.webrtc.WebRtcConfig;
import com.evdarex.sliao.sdk.TextureViewRenderer;
import com.evdarex.sliao.ui.beauty.WebRtcBeautyProcessor;
import com.xinuo.qiyu.R;

import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * WebRTC P2P engine of the voice SDK, chosen by VoiceSdkRouter for WebRTC (JWT) tokens. The token
 * names the channel, the local uid and the STUN/TURN servers. Offers, answers and ICE candidates
 * go through the /sys/webrtc/signaling endpoints and come back as MQTT notifies (handleSdpOffer,
 * handleSdpAnswer, handleIceCandidate). Of the two peers, the one with the lower uid makes the
 * offer; a monitor only answers. State is kept on the main thread.
 */
public class WebRtcVoiceSdk extends IVoiceSDK implements PeerConnection.Observer {
    public static final String TAG = "WebRtcVoiceSdk";

    public static volatile WebRtcVoiceSdk instance;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public EglBase eglBase;
    public PeerConnectionFactory factory;
    public PeerConnection peerConnection;
    public VideoSource localSource;
    public VideoTrack localVideoTrack;
    public final List<IceCandidate> pendingCandidates = new ArrayList<>();

    public WebRtcConfig config;
    public String channel;
    public long callId;
    public long peerUserId;
    public boolean monitor;
    public boolean videoCall;
    public boolean joined;
    public boolean peerConnected;

    public boolean audience;
    public boolean speakerOn = true;
    public MediaPlayer mixingPlayer;
    public int mixingVolume = 100;
    public int mixingCyclesLeft;
    public MediaRecorder audioRecorder;
    public String recordingPath;

    public Activity activity;
    public ViewGroup fullContainer;
    public ViewGroup sideContainer;
    public ViewOutlineProvider outlineProvider;
    public TextureViewRenderer localView;
    public TextureViewRenderer remoteView;
    public boolean frontCamera = true;
    public boolean previewing;

    public WebRtcBeautyProcessor beautyProcessor;
    public boolean beautyEnabled;

    public WebRtcCallRecorder callRecorder;
    public Disposable auditTask;

    public static WebRtcVoiceSdk getInstance() {
        if (instance == null) {
            synchronized (WebRtcVoiceSdk.class) {
                if (instance == null) {
                    instance = new WebRtcVoiceSdk();
                }
            }
        }
        return instance;
    }

    /** The shared EGL context the renderers and the beauty step draw with. */
    public synchronized EglBase.Context getEglBaseContext() {
        if (eglBase == null) {
            eglBase = EglBase.create();
        }
        return eglBase.getEglBaseContext();
    }

    public final AudioManager audioManager() {
        return (AudioManager) Utils.getApp().getSystemService(Context.AUDIO_SERVICE);
    }

    // ─── Room lifecycle ─────────────────────────────────────────

    /** The router passes the token first; either argument is taken as the token if it is one. */
    public final Single<Boolean> join(String first, String second, boolean asMonitor, long peerUid, boolean video) {
        boolean firstIsToken = WebRtcConfig.isWebRtcToken(first);
        String token = firstIsToken ? first : second;
        String roomId = firstIsToken ? second : first;
        return Single.fromCallable(() -> {
            WebRtcConfig parsed = JwtUtil.parseWebRtcToken(token);
            if (parsed == null) {
                throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_http_code_failed));
            }
            if (joined) {
                doLeave();
            }
            config = parsed;
            channel = parsed.getChannel() != null ? parsed.getChannel() : roomId;
            callId = parseCallId(channel);
            peerUserId = peerUid;
            monitor = asMonitor;
            videoCall = video;
            peerConnected = false;
            if (factory == null) {
                factory = PeerConnectionFactory.builder().createPeerConnectionFactory();
            }
            peerConnection = factory.createPeerConnection(iceServers(parsed), this);
            if (video) {
                localSource = factory.createVideoSource(false);
                localVideoTrack = factory.createVideoTrack("local_video", localSource);
                if (beautyProcessor != null) {
                    beautyProcessor.setSink(localSource.getCapturerObserver()::onFrameCaptured);
                }
                layoutViews();
            }
            AudioManager am = audioManager();
            am.setMode(AudioManager.MODE_IN_COMMUNICATION);
            am.setSpeakerphoneOn(speakerOn);
            joined = true;
            WebRtcSignalingApi.notifyCallJoined(callId, parsed.getUid(), channel)
                    .subscribe(r -> {
                    }, e -> Log.w(TAG, "notifyCallJoined failed: " + e.getMessage()));
            if (!asMonitor && peerUid > 0 && parsed.getUid() < peerUid) {
                createOffer();
            }
            Log.d(TAG, "joined channel=" + channel + ", video=" + video + ", monitor=" + asMonitor);
            return true;
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<Boolean> joinCallVideoRoom(String token, String roomId, boolean isMonitor, long peerUid) {
        return join(token, roomId, isMonitor, peerUid, true);
    }

    @Override
    public Single<Boolean> joinCallVoiceRoom(String token, String roomId, boolean isMonitor, long peerUid) {
        return join(token, roomId, isMonitor, peerUid, false);
    }

    @Override
    public Single<Boolean> joinLiveVoiceRoom(String token, String roomId) {
        return join(token, roomId, false, 0L, false);
    }

    @Override
    public Single<Boolean> leaveRoom() {
        return Single.fromCallable(() -> {
            doLeave();
            return true;
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    public final void doLeave() {
        if (!joined) {
            return;
        }
        joined = false;
        WebRtcSignalingApi.notifyCallLeft(callId, config.getUid(), channel)
                .subscribe(r -> {
                }, e -> Log.w(TAG, "notifyCallLeft failed: " + e.getMessage()));
        stopAudioMixing();
        stopAudioRecording();
        stopCallRecord();
        if (auditTask != null) {
            auditTask.dispose();
            auditTask = null;
        }
        stopPreview();
        if (peerConnection != null) {
            peerConnection.dispose();
            peerConnection = null;
        }
        synchronized (pendingCandidates) {
            pendingCandidates.clear();
        }
        if (beautyProcessor != null) {
            beautyProcessor.setSink(null);
        }
        localVideoTrack = null;
        localSource = null;
        peerConnected = false;
        audioManager().setMode(AudioManager.MODE_NORMAL);
    }

    @Override
    public String getCallId() {
        return joined && channel != null ? channel : "";
    }

    public static long parseCallId(String channel) {
        try {
            return channel == null ? 0L : Long.parseLong(channel);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static List<PeerConnection.IceServer> iceServers(WebRtcConfig config) {
        List<PeerConnection.IceServer> servers = new ArrayList<>();
        if (config.getStunServers() != null && !config.getStunServers().isEmpty()) {
            servers.add(PeerConnection.IceServer.builder(config.getStunServers()).createIceServer());
        }
        if (config.getTurnServers() != null && !config.getTurnServers().isEmpty()) {
            servers.add(PeerConnection.IceServer.builder(config.getTurnServers())
                    .setUsername(config.getTurnUsername() == null ? "" : config.getTurnUsername())
                    .setPassword(config.getTurnPassword() == null ? "" : config.getTurnPassword())
                    .createIceServer());
        }
        return servers;
    }

    // ─── Signalling ─────────────────────────────────────────────

    public final MediaConstraints sdpConstraints() {
        MediaConstraints constraints = new MediaConstraints();
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", String.valueOf(videoCall)));
        return constraints;
    }

    public final void createOffer() {
        PeerConnection pc = peerConnection;
        pc.createOffer(new SdpAdapter("createOffer") {
            @Override
            public void onCreateSuccess(SessionDescription sdp) {
                pc.setLocalDescription(new SdpAdapter("setLocalOffer"), sdp);
                WebRtcSignalingApi.sendSdpOffer(callId, sdp.description, peerUserId)
                        .subscribe(r -> {
                        }, e -> Log.w(TAG, "sendSdpOffer failed: " + e.getMessage()));
            }
        }, sdpConstraints());
    }

    @Override
    public void handleSdpOffer(String sdp) {
        handleSdpOffer(sdp, peerUserId);
    }

    @Override
    public void handleSdpOffer(String sdp, long fromUserId) {
        mainHandler.post(() -> {
            PeerConnection pc = peerConnection;
            if (!joined || pc == null) {
                Log.w(TAG, "handleSdpOffer: not in a call");
                return;
            }
            peerUserId = fromUserId;
            pc.setRemoteDescription(new SdpAdapter("setRemoteOffer") {
                @Override
                public void onSetSuccess() {
                    drainCandidates(pc);
                    pc.createAnswer(new SdpAdapter("createAnswer") {
                        @Override
                        public void onCreateSuccess(SessionDescription answer) {
                            pc.setLocalDescription(new SdpAdapter("setLocalAnswer"), answer);
                            WebRtcSignalingApi.sendSdpAnswer(callId, answer.description, fromUserId)
                                    .subscribe(r -> {
                                    }, e -> Log.w(TAG, "sendSdpAnswer failed: " + e.getMessage()));
                        }
                    }, sdpConstraints());
                }
            }, new SessionDescription(SessionDescription.Type.OFFER, sdp));
        });
    }

    @Override
    public void handleSdpAnswer(String sdp) {
        mainHandler.post(() -> {
            PeerConnection pc = peerConnection;
            if (!joined || pc == null) {
                return;
            }
            pc.setRemoteDescription(new SdpAdapter("setRemoteAnswer") {
                @Override
                public void onSetSuccess() {
                    drainCandidates(pc);
                }
            }, new SessionDescription(SessionDescription.Type.ANSWER, sdp));
        });
    }

    /** Candidates that come before the remote description wait until it is set. */
    @Override
    public void handleIceCandidate(String candidate, int sdpMLineIndex, String sdpMid) {
        mainHandler.post(() -> {
            PeerConnection pc = peerConnection;
            if (!joined || pc == null) {
                return;
            }
            IceCandidate ice = new IceCandidate(sdpMid, sdpMLineIndex, candidate);
            if (pc.getRemoteDescription() == null) {
                synchronized (pendingCandidates) {
                    pendingCandidates.add(ice);
                }
            } else if (!pc.addIceCandidate(ice)) {
                Log.w(TAG, "addIceCandidate failed: " + ice);
            }
        });
    }

    public final void drainCandidates(PeerConnection pc) {
        List<IceCandidate> candidates;
        synchronized (pendingCandidates) {
            candidates = new ArrayList<>(pendingCandidates);
            pendingCandidates.clear();
        }
        for (IceCandidate candidate : candidates) {
            pc.addIceCandidate(candidate);
        }
    }

    @Override
    public void onIceCandidate(IceCandidate candidate) {
        WebRtcSignalingApi.sendIceCandidate(callId, candidate.sdp, candidate.sdpMLineIndex, candidate.sdpMid, peerUserId)
                .subscribe(r -> {
                }, e -> Log.w(TAG, "sendIceCandidate failed: " + e.getMessage()));
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState state) {
        mainHandler.post(() -> {
            Log.d(TAG, "ice state: " + state);
            if (!joined) {
                return;
            }
            if (state == PeerConnection.IceConnectionState.CONNECTED && !peerConnected) {
                peerConnected = true;
                layoutViews();
                notifyUserJoined((int) peerUserId, 0);
                if (videoCall) {
                    notifyRemoteVideoPlaying((int) peerUserId, 0);
                }
            } else if ((state == PeerConnection.IceConnectionState.FAILED
                    || state == PeerConnection.IceConnectionState.DISCONNECTED) && peerConnected) {
                peerConnected = false;
                notifyUserOffline((int) peerUserId);
            }
        });
    }

    /** Logs failures of an SDP step; subclasses take the successes they need. */
    public static class SdpAdapter implements SdpObserver {
        public final String step;

        public SdpAdapter(String step) {
            this.step = step;
        }

        @Override
        public void onCreateSuccess(SessionDescription sdp) {
        }

        @Override
        public void onSetSuccess() {
        }

        @Override
        public void onCreateFailure(String error) {
            Log.w(TAG, step + " failed: " + error);
        }

        @Override
        public void onSetFailure(String error) {
            Log.w(TAG, step + " failed: " + error);
        }
    }

    // ─── Audio ──────────────────────────────────────────────────

    @Override
    public void openMic() {
        if (!audience) {
            audioManager().setMicrophoneMute(false);
        }
    }

    @Override
    public void closeMic() {
        audioManager().setMicrophoneMute(true);
    }

    @Override
    public void becomeBroadcaster() {
        audience = false;
    }

    @Override
    public void becomeAudience() {
        audience = true;
        closeMic();
    }

    @Override
    public void openSpeaker() {
        speakerOn = true;
        audioManager().adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_UNMUTE, 0);
    }

    @Override
    public void closeSpeaker() {
        speakerOn = false;
        audioManager().adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_MUTE, 0);
    }

    @Override
    public boolean isSpeakerOpen() {
        return speakerOn;
    }

    @Override
    public void enableSpeaker() {
        audioManager().setSpeakerphoneOn(true);
    }

    @Override
    public void enableEarpiece() {
        audioManager().setSpeakerphoneOn(false);
    }

    @Override
    public void playEffect(String filePathName, boolean enableLocalPlay) {
        if (!joined || !enableLocalPlay) {
            return;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(filePathName);
            player.setOnCompletionListener(MediaPlayer::release);
            player.prepare();
            player.start();
        } catch (Exception e) {
            Log.w(TAG, "playEffect failed: " + e.getMessage());
            player.release();
        }
    }

    /** cycle -1 loops until stopped. */
    @Override
    public void startAudioMixing(String filePath, boolean enableLocalPlay, int cycle) {
        if (!joined) {
            return;
        }
        releaseMixingPlayer();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(filePath);
            player.setLooping(cycle < 0);
            player.setVolume(mixingVolume / 100f, mixingVolume / 100f);
            player.setOnCompletionListener(this::onMixingCompletion);
            player.setOnErrorListener((mp, what, extra) -> {
                releaseMixingPlayer();
                notifyAudioMixingStateChanged(AUDIO_MIXING_STATE_ERROR, what);
                return true;
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            Log.w(TAG, "startAudioMixing failed: " + e.getMessage());
            player.release();
            notifyAudioMixingStateChanged(AUDIO_MIXING_STATE_ERROR, 0);
            return;
        }
        mixingPlayer = player;
        mixingCyclesLeft = Math.max(cycle, 1) - 1;
        notifyAudioMixingStateChanged(AUDIO_MIXING_STATE_PLAY, 0);
    }

    public final void onMixingCompletion(MediaPlayer player) {
        if (mixingCyclesLeft > 0) {
            mixingCyclesLeft--;
            player.seekTo(0);
            player.start();
            return;
        }
        releaseMixingPlayer();
        notifyAudioMixingStateChanged(AUDIO_MIXING_STATE_STOPPED, 0);
    }

    public final void releaseMixingPlayer() {
        if (mixingPlayer != null) {
            mixingPlayer.release();
            mixingPlayer = null;
        }
    }

    @Override
    public void stopAudioMixing() {
        if (mixingPlayer != null) {
            releaseMixingPlayer();
            notifyAudioMixingStateChanged(AUDIO_MIXING_STATE_STOPPED, VoiceSDKListener.AUDIO_MIXING_REASON_STOPPED_BY_USER);
        }
    }

    @Override
    public void pauseAudioMixing() {
        if (mixingPlayer != null && mixingPlayer.isPlaying()) {
            mixingPlayer.pause();
            notifyAudioMixingStateChanged(AUDIO_MIXING_STATE_PAUSED, 0);
        }
    }

    @Override
    public void resumeAudioMixing() {
        if (mixingPlayer != null && !mixingPlayer.isPlaying()) {
            mixingPlayer.start();
            notifyAudioMixingStateChanged(AUDIO_MIXING_STATE_PLAY, 0);
        }
    }

    @Override
    public void setAudioMixingVolume(int volume) {
        mixingVolume = volume;
        if (mixingPlayer != null) {
            mixingPlayer.setVolume(volume / 100f, volume / 100f);
        }
    }

    @Override
    public void startAudioRecording(String filePath) {
        if (!joined || isAudioRecording()) {
            return;
        }
        FileUtils.createOrExistsFile(filePath);
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
            audioRecorder = recorder;
            recordingPath = filePath;
        } catch (Exception e) {
            Log.w(TAG, "startAudioRecording failed: " + e.getMessage());
            recorder.release();
        }
    }

    @Override
    public boolean isAudioRecording() {
        return recordingPath != null;
    }

    @Override
    public void stopAudioRecording() {
        if (audioRecorder != null) {
            try {
                audioRecorder.stop();
            } catch (RuntimeException e) {
                Log.w(TAG, "stopAudioRecording failed: " + e.getMessage());
            }
            audioRecorder.release();
            audioRecorder = null;
        }
        recordingPath = null;
    }

    // ─── Video views ────────────────────────────────────────────

    public final TextureViewRenderer newRenderer(Activity activity) {
        TextureViewRenderer view = new TextureViewRenderer(activity);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setOutlineProvider(outlineProvider);
        view.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        view.init(getEglBaseContext());
        return view;
    }

    @Override
    public void setCallVideoRoomView(Activity activity, ViewGroup container, ViewOutlineProvider outlineProvider) {
        setCallVideoRoomView(activity, container, null, outlineProvider);
    }

    /** The remote video fills the full container and the local one sits in the side container. */
    @Override
    public void setCallVideoRoomView(Activity activity, ViewGroup full, ViewGroup side, ViewOutlineProvider outlineProvider) {
        mainHandler.post(() -> {
            clearViews();
            this.activity = activity;
            this.fullContainer = full;
            this.sideContainer = side;
            this.outlineProvider = outlineProvider;
            layoutViews();
        });
    }

    /**
     * Until the peer is connected the local video fills the full container, as a preview. With a
     * single (floating) container only the remote video is shown once the peer is connected.
     */
    public final void layoutViews() {
        if (activity == null || fullContainer == null) {
            return;
        }
        if (localView == null) {
            localView = newRenderer(activity);
            localView.setMirror(frontCamera);
        }
        if (peerConnected) {
            if (remoteView == null) {
                remoteView = newRenderer(activity);
            }
            moveTo(remoteView, fullContainer);
            if (sideContainer != null) {
                moveTo(localView, sideContainer);
            } else if (localView.getParent() != null) {
                ((ViewGroup) localView.getParent()).removeView(localView);
            }
        } else {
            moveTo(localView, fullContainer);
        }
        if (localVideoTrack != null) {
            localVideoTrack.addSink(localView);
        }
    }

    public final void moveTo(View view, ViewGroup target) {
        ViewParent parent = view.getParent();
        if (parent == target) {
            return;
        }
        if (parent != null) {
            ((ViewGroup) parent).removeView(view);
        }
        view.setClipToOutline(target != fullContainer);
        target.addView(view);
    }

    public final void clearViews() {
        if (localView != null) {
            if (localVideoTrack != null) {
                localVideoTrack.removeSink(localView);
            }
            removeView(localView);
            localView = null;
        }
        if (remoteView != null) {
            removeView(remoteView);
            remoteView = null;
        }
        activity = null;
        fullContainer = null;
        sideContainer = null;
    }

    public static void removeView(TextureViewRenderer view) {
        ViewParent parent = view.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(view);
        }
        view.release();
    }

    @Override
    public void clearCallVideoRoomView() {
        mainHandler.post(this::clearViews);
    }

    @Override
    public boolean isOtherVideoInFullView() {
        return remoteView != null && remoteView.getParent() == fullContainer;
    }

    @Override
    public Single<Boolean> switchCallVideoRoomView() {
        return Single.fromCallable(() -> {
            if (localView != null && remoteView != null && sideContainer != null) {
                boolean remoteInFull = isOtherVideoInFullView();
                ViewGroup remoteTarget = remoteInFull ? sideContainer : fullContainer;
                ViewGroup localTarget = remoteInFull ? fullContainer : sideContainer;
                ((ViewGroup) remoteView.getParent()).removeView(remoteView);
                ((ViewGroup) localView.getParent()).removeView(localView);
                moveTo(remoteView, remoteTarget);
                moveTo(localView, localTarget);
            }
            return true;
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    public final Single<Boolean> setRemoteVisible(boolean visible) {
        return Single.fromCallable(() -> {
            if (!joined || remoteView == null) {
                throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_http_code_failed));
            }
            remoteView.setVisibility(visible ? View.VISIBLE : View.GONE);
            return true;
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<Boolean> hideRemoteVideo() {
        return setRemoteVisible(false);
    }

    @Override
    public Single<Boolean> showRemoteVideo() {
        return setRemoteVisible(true);
    }

    @Override
    public boolean isHideRemoteVideo() {
        return joined && remoteView != null && remoteView.getVisibility() != View.VISIBLE;
    }

    public final Single<Boolean> setLocalVideoEnabled(boolean enabled) {
        return Single.fromCallable(() -> {
            if (!joined || localVideoTrack == null) {
                throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_http_code_failed));
            }
            return localVideoTrack.setEnabled(enabled);
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<Boolean> muteLocalVideo() {
        return setLocalVideoEnabled(false);
    }

    @Override
    public Single<Boolean> unmuteLocalVideo() {
        return setLocalVideoEnabled(true);
    }

    /** Opens the capture path: frames from the beauty step reach the local track from now on. */
    @Override
    public void startPreview() {
        mainHandler.post(() -> {
            if (localSource == null || previewing) {
                return;
            }
            previewing = true;
            localSource.getCapturerObserver().onCapturerStarted(true);
            if (beautyProcessor != null) {
                beautyProcessor.onCapturerStarted(true);
            }
            layoutViews();
        });
    }

    @Override
    public void stopPreview() {
        if (!previewing) {
            return;
        }
        previewing = false;
        if (localSource != null) {
            localSource.getCapturerObserver().onCapturerStopped();
        }
        if (beautyProcessor != null) {
            beautyProcessor.onCapturerStopped();
        }
    }

    @Override
    public void switchCamera() {
        frontCamera = !frontCamera;
        if (localView != null) {
            localView.setMirror(frontCamera);
        }
    }

    @Override
    public void refreshVideoRenderers() {
        mainHandler.post(() -> {
            if (localView != null && localVideoTrack != null) {
                localVideoTrack.removeSink(localView);
                localVideoTrack.addSink(localView);
            }
        });
    }

    // ─── Beauty ─────────────────────────────────────────────────

    @Override
    public void setBeautyPreprocessor(Object preprocessor) {
        if (!(preprocessor instanceof WebRtcBeautyProcessor)) {
            return;
        }
        beautyProcessor = (WebRtcBeautyProcessor) preprocessor;
        beautyProcessor.setEnabled(beautyEnabled);
        if (localSource != null) {
            beautyProcessor.setSink(localSource.getCapturerObserver()::onFrameCaptured);
        }
    }

    @Override
    public void setBeautyEnabled(boolean enabled) {
        beautyEnabled = enabled;
        if (beautyProcessor != null) {
            beautyProcessor.setEnabled(enabled);
        }
    }

    @Override
    public boolean isBeautyEnabled() {
        return beautyEnabled;
    }

    // ─── Call record and audit ──────────────────────────────────

    /** Records the call video in segments that are uploaded as they are sealed. */
    @Override
    public void onCallRecordDirective(int role, String recordToken) {
        mainHandler.post(() -> {
            if (!joined || callRecorder != null) {
                return;
            }
            String path = WebRtcRecordUploader.newRecordFile(callId, 0);
            if (path == null) {
                return;
            }
            WebRtcRecordUploader.RecordSession session = WebRtcRecordUploader.startSession(callId, recordToken, true);
            WebRtcCallRecorder recorder = new WebRtcCallRecorder(path);
            recorder.setListener(session::onSegment);
            if (!recorder.start()) {
                session.onSegment(null, 0, true);
                return;
            }
            recorder.attachLocalTrack(localVideoTrack);
            callRecorder = recorder;
            Log.d(TAG, "call record started, role=" + role + ", callId=" + callId);
        });
    }

    public final void stopCallRecord() {
        if (callRecorder != null) {
            callRecorder.stop();
            callRecorder.sealAsync();
            callRecorder = null;
        }
    }

    @Override
    public void onCallRecordRetry(long peerCallId) {
        WebRtcRecordUploader.retryUpload(peerCallId, (success, errMsg) ->
                Log.d(TAG, "record retry callId=" + peerCallId + ": " + success + " " + errMsg));
    }

    @Override
    public void onCallRecordUploaded(long uploadedCallId) {
        int deleted = WebRtcRecordUploader.deleteLocalRecords(uploadedCallId);
        Log.d(TAG, "record uploaded callId=" + uploadedCallId + ", deleted " + deleted + " local files");
    }

    /**
     * Every intervalSec a frame of the remote video (the local one while there is none) is
     * uploaded as a JPEG to uploadUrl and reported; stopAfterSec 0 keeps going until the call ends.
     */
    @Override
    public void onCallAuditDirective(int intervalSec, int stopAfterSec, String uploadUrl) {
        mainHandler.post(() -> {
            if (!joined || intervalSec <= 0 || uploadUrl == null) {
                return;
            }
            if (auditTask != null) {
                auditTask.dispose();
            }
            Observable<Long> ticks = Observable.interval(intervalSec, TimeUnit.SECONDS, AndroidSchedulers.mainThread());
            if (stopAfterSec > 0) {
                ticks = ticks.take(Math.max(1, stopAfterSec / intervalSec));
            }
            auditTask = ticks.subscribe(t -> captureAudit(uploadUrl), e -> Log.w(TAG, "audit failed: " + e.getMessage()));
        });
    }

    public final void captureAudit(String uploadUrl) {
        boolean fromRemote = remoteView != null;
        TextureViewRenderer view = fromRemote ? remoteView : localView;
        if (view == null) {
            return;
        }
        long auditCallId = callId;
        view.renderer.addFrameListener(bitmap -> Schedulers.io().scheduleDirect(() ->
                uploadAudit(auditCallId, bitmap, uploadUrl, fromRemote)), 0.5f);
    }

    public static void uploadAudit(long auditCallId, Bitmap bitmap, String uploadUrl, boolean fromRemote) {
        File file = new File(Utils.getApp().getCacheDir(), "audit_" + auditCallId + "_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (Exception e) {
            Log.w(TAG, "audit snapshot failed: " + e.getMessage());
            return;
        }
        try {
            Api.upload(uploadUrl, "image/jpeg", file, null).blockingGet();
            int query = uploadUrl.indexOf('?');
            String imageUrl = query >= 0 ? uploadUrl.substring(0, query) : uploadUrl;
            WebRtcSignalingApi.reportCallAudit(auditCallId, imageUrl, fromRemote).blockingGet();
        } catch (Exception e) {
            Log.w(TAG, "audit upload failed: " + e.getMessage());
        } finally {
            file.delete();
        }
    }

    /** When the peer was the monitor, its connection is closed and a new one waits for an offer. */
    @Override
    public void onMonitorLeave(long monitorUserId) {
        mainHandler.post(() -> {
            Log.d(TAG, "monitor left: " + monitorUserId);
            if (!joined || monitorUserId != peerUserId || peerConnection == null) {
                return;
            }
            peerConnection.dispose();
            synchronized (pendingCandidates) {
                pendingCandidates.clear();
            }
            if (peerConnected) {
                peerConnected = false;
                notifyUserOffline((int) monitorUserId);
            }
            peerConnection = factory.createPeerConnection(iceServers(config), this);
        });
    }
}
