/*
 * Wraps the Agora RTC engine as the app's voice and video call backend. It builds one engine per
 * channel profile and rebuilds it when the profile changes. It joins and leaves channels, toggles
 * audio devices, mixing, effects and recording, and places local and remote video views into
 * containers the caller supplies. Most public calls hand their work to taskQueue as a task that
 * receives a completion Runnable; the Single-returning calls also subscribe on the main thread.
 * Joining and leaving happen in two phases: the engine call stores joinEmitter or leaveEmitter,
 * and RtcEventHandler completes it after hopping to the main thread. Those event callbacks set the
 * shared state (joined, inVideoCall, videoViews, recordingPath), and the queued tasks read it,
 * skipping their engine calls while not joined.
 */
package app.im;

import android.app.Activity;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.IVoiceSDK;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.util.AppKvStore;
import com.xinuo.qiyu.R;

import app.rtc.preprocess.PreprocessorListener;
import app.rtc.preprocess.VideoPreprocessor;

import app.error2.TransferCallback;

import service.ServiceLocator;
import app.config.DownloadableResources;
import util.FileUtils;
import utils.MainThreadHelper;

import io.agora.capture.video.camera.CameraVideoManager;
import io.agora.rtc2.Constants;
import io.agora.rtc2.IAudioFrameObserver;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.RtcEngineConfig;
import io.agora.rtc2.audio.AudioParams;
import io.agora.rtc2.internal.AudioRecordingConfiguration;
import io.agora.rtc2.video.VideoCanvas;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util2.RequestQueue;
import app.util2.CommonUtils;

/**
 * Implements IAudioFrameObserver so initEngine can register this instance itself; of the frame
 * callbacks, only recorded frames are passed on, through notifyRecordFrame.
 */
public class AgoraVoiceSdk extends IVoiceSDK implements IAudioFrameObserver {
    public static final String logTag = "x1";
    /**
     * Declared volatile so the unsynchronized check in getInstance sees a fully built instance
     * from any thread.
     */
    public static volatile AgoraVoiceSdk instance;

    public String appId;
    public RtcEngine engine;
    /**
     * -1 matches no channel profile, so the first prepareEngine call always builds an engine;
     * initEngine sets this to the built profile as its last step.
     */
    public int channelProfile = -1;
    /**
     * Null until a call-video view setter runs or a remote user joins during a video call;
     * onLeftChannel and doClearCallVideoRoomView set it back to null.
     */
    public VideoViews videoViews;
    /**
     * Holds the result of the last successful openSpeaker or closeSpeaker; it starts true and is
     * not reset when leaving a channel.
     */
    public boolean speakerOn = true;
    /**
     * Set true only by onJoinedChannel and false only by onLeftChannel, so it turns true when the
     * engine confirms the join, not when joinChannel returns.
     */
    public boolean joined;
    /**
     * Each queued task receives a Runnable to run when its work ends; the tasks below run it on
     * each of their branches, either directly or through doFinally.
     */
    public final RequestQueue taskQueue = new RequestQueue();

    public boolean inVideoCall;
    /**
     * Pending join result: stored only after joinChannel returns 0, then completed and cleared by
     * onJoinedChannel.
     */
    public SingleEmitter joinEmitter;
    /**
     * Pending leave result: stored only after leaveChannel returns 0, then completed and cleared
     * by onLeftChannel.
     */
    public SingleEmitter leaveEmitter;
    /**
     * Last volume passed to setAudioMixingVolume while joined; dispatchMixingState reapplies it
     * each time mixing reports the playing state.
     */
    public int mixingVolume = 100;
    /**
     * Non-null exactly while a recording started by startAudioRecording is active;
     * isAudioRecording reads it, and onLeftChannel clears it.
     */
    public String recordingPath;
    /**
     * Starts at 1 so that 0 can mean "no id assigned yet" in doPlayEffect.
     */
    public int nextEffectId = 1;
    /**
     * Maps each effect id to its sound path; no entry is ever removed, so a path keeps its id for
     * the life of the instance.
     */
    public final Map<Integer, String> effectIds = new HashMap<>();

    /**
     * 本地回调观察者（无人脸）
     */
    public final PreprocessorListener previewCallback = new PreprocessorListener() {
        @Override
        public void onPreprocessorStart(VideoPreprocessor preprocessor) {
            notifyNoFace();
        }

        @Override
        public void onPreprocessorStop(VideoPreprocessor preprocessor) {
            notifyFaceDetected();
        }
    };

    /**
     * Read once when the instance is built. The default 3 applies no audio-processing overrides in
     * initEngine.
     */
    public int soundCardType = AppKvStore.getAppKv().getInt("app_sound_card_type", 3);
    // 是否第一次重构引擎
    public boolean engineConfigPending = true;

    /**
     * Holds the views of the current call layout. localContainer stays null in the
     * single-container layout set by showLocalVideoView, and remoteUid records the first remote
     * user seen during a video call.
     */
    public static class VideoViews {
        public Activity activity;
        public ViewGroup localContainer;
        public VideoCanvas localCanvas;
        public ViewGroup remoteContainer;
        public VideoCanvas remoteCanvas;
        public Integer remoteUid;
        public ViewOutlineProvider outlineProvider;

        public ViewGroup getRemoteContainerView() {
            return remoteContainer;
        }
    }

    /**
     * Double-checked locking: the outer check avoids taking the lock once the instance exists, and
     * the inner check under the lock stops two racing threads from each building an instance.
     */
    public static AgoraVoiceSdk getInstance() {
        if (instance == null) {
            synchronized (AgoraVoiceSdk.class) {
                if (instance == null) {
                    instance = new AgoraVoiceSdk();
                }
            }
        }
        return instance;
    }

    public VideoViews getVideoViews() {
        return videoViews;
    }

    public RtcEngine getEngine() {
        return engine;
    }

    /**
     * Must run before any engine is built, because initEngine copies appId into the engine config;
     * a second call throws an Error instead of replacing the id.
     */
    public boolean initWithAppId(String appId) {
        if (this.appId != null) {
            throw new Error("VoiceSDKAgora already inited");
        }
        this.appId = appId;
        return true;
    }

    /**
     * Despite its name, DownloadableResources.destroyEngine downloads the engine's native libs and
     * extensions, which initEngine loads through getVersion; the Boolean it emits is not read.
     */
    public final Single<Boolean> fetchAudioConfig() {
        return ServiceLocator.get(DownloadableResources.class)
                .destroyEngine();
    }

    /**
     * Runs on the main thread once fetchAudioConfig emits; the audioConfig argument only orders
     * the call after that fetch and is not read. Native libraries load from the path getVersion
     * returns, and an RtcEventHandler bound to this instance receives the events. After codec and
     * sound-card settings are applied, the profile is recorded so prepareEngine can reuse the
     * engine.
     */
    private Boolean initEngine(int profile, Boolean audioConfig) throws Exception {
        RtcEngineConfig engineConfig = new RtcEngineConfig();
        // The extension registered here is switched on with enableExtension right after the engine
        // is created.
        engineConfig.addExtension("AgoraFaceUnityExtension");
        engineConfig.mContext = Utils.getApp();
        engineConfig.mAppId = appId;
        engineConfig.mEventHandler = new RtcEventHandler(this);
        engineConfig.mNativeLibPath = ServiceLocator.get(DownloadableResources.class).getVersion();
        engine = RtcEngine.create(engineConfig);
        if (engine != null) {
            engine.enableExtension("FaceUnity", "Effect", true);
        } else {
            Log.e(logTag, "createEngine:创建引擎失败~ ");
        }

        // 全局设置一下音量
        engine.adjustPlaybackSignalVolume(70);

        // Codec and bitrate are applied as raw JSON parameter strings before any channel is
        // joined.
        engine.setParameters("{\"che.audio.specify.codec\":\"HEAAC_2ch\"}");
        engine.setParameters("{\"che.audio.codec.bitrate\":64000}");

        // soundCardType picks which processing switches in the strings below are turned off: 0
        // turns off all three, 1 and 2 turn off the first two, 3 keeps the engine defaults, and
        // any other value only logs an error.
        switch (soundCardType) {
            case 0: {
                engine.setParameters("{\"che.audio.enable.aec\":false}");
                engine.setParameters("{\"che.audio.enable.ns\":false}");
                engine.setParameters("{\"che.audio.enable.agc\":false}");
                break;
            }
            case 1:
            case 2: {
                engine.setParameters("{\"che.audio.enable.aec\":false}");
                engine.setParameters("{\"che.audio.enable.ns\":false}");
                break;
            }
            case 3: {
                break;
            }
            default: {
                CommonUtils.logError("Wrong SoundCardType: " + soundCardType);
                break;
            }
        }
        // Cleared once the settings are applied, so later prepareEngine calls with the same
        // profile reuse this engine.
        engineConfigPending = false;

        engine.setChannelProfile(profile);

        // Volume reports are enabled only for live broadcasting: every 500 ms, with smoothing
        // factor 3 and local voice detection on. They feed dispatchVolumeInfo.
        if (profile == Constants.CHANNEL_PROFILE_LIVE_BROADCASTING) {
            engine.enableAudioVolumeIndication(500, 3, true);
        }

        engine.setAudioProfile(4, 3);

        // Registering here means onRecordAudioFrame receives captured audio for as long as this
        // engine lives.
        engine.registerAudioFrameObserver(this);

        channelProfile = profile;
        return true;
    }

    /**
     * 预先准备好引擎，通道类型或配置变化时重建引擎
     */
    public final Single<Boolean> prepareEngine(int profile) {
        if (channelProfile == profile && !engineConfigPending)
            return Single.just(true);

        if (engine != null) {
            RtcEngine.destroy();  // profile 或 config 变更，销毁以更新
        }
        return fetchAudioConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .map(config -> initEngine(profile, config));
    }

    /**
     * Runs on the main thread inside a Single. It fails the emitter at once when no local user
     * exists or joinChannel returns non-zero. Otherwise it parks the emitter, and onJoinedChannel
     * completes it when the engine reports the join. The long user id is cast to int, so only its
     * low 32 bits become the engine uid.
     */
    private void joinVoiceChannel(String channelName, String token, SingleEmitter emitter) {
        // Video is switched off first because the communication engine is shared with video calls,
        // and joinVideoChannel leaves video enabled.
        engine.disableVideo();

        TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfUser == null) {
            emitter.onError(new Throwable("user not login"));
            return;
        }

        int res = engine.joinChannel(channelName, token, null, (int) selfUser.getUserId());
        if (res != 0) {
            emitter.onError(new Throwable("call joinMatchRoom failed: " + res));
            return;
        }

        this.joinEmitter = emitter;
    }

    /**
     * config only chains this call after prepareEngine; the join work starts on subscription, on
     * the main thread.
     */
    private Single<Boolean> joinVoiceChannelSingle(String channelName, String token, Boolean config) {
        return Single.create((SingleOnSubscribe<Boolean>) emitter -> joinVoiceChannel(channelName, token, emitter))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * True for 1 through 10000. The event handlers below use it to drop events from uids in that
     * range: 500 is dropped, while 0 and 20001 pass.
     */
    public static boolean isValidUid(int uid) {
        return uid > 0 && uid <= 10000;
    }

    /**
     * Same flow as joinVoiceChannel, but it first sets the recorded-audio format: 16000 Hz, one
     * channel and 1024 samples per callback. That makes onRecordAudioFrame fire about every 64 ms
     * (1024 / 16000 s).
     */
    private void joinLiveChannel(String channelName, String token, SingleEmitter emitter) {
        engine.disableVideo();
        engine.setRecordingAudioFrameParameters(16000, 1, 0, 1024);

        TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfUser == null) {
            emitter.onError(new Throwable("user not login"));
            return;
        }

        int res = engine.joinChannel(channelName, token, null, (int) selfUser.getUserId());
        if (res != 0) {
            emitter.onError(new Throwable("call joinChannel failed: " + res));
            return;
        }

        this.joinEmitter = emitter;
    }

    private Single<Boolean> joinLiveChannelSingle(String channelName, String token, Boolean audioConfig) {
        return Single.create((SingleOnSubscribe<Boolean>) emitter -> joinLiveChannel(channelName, token, emitter))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Ensures there is a live-broadcasting engine, then joins. The Single succeeds only when the
     * engine reports the join, not when joinChannel returns.
     */
    public final Single<Boolean> joinLiveRoom(String channelName, String token) {
        return prepareEngine(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(x -> joinLiveChannelSingle(channelName, token, x));
    }

    /**
     * Wraps the join as a single taskQueue task; the caller's emitter is completed from inside
     * that task.
     */
    private void queueJoinLiveVoiceRoom(String channelName, String token, SingleEmitter emitter) {
        taskQueue.enqueue(callback -> doJoinLiveVoiceRoom(channelName, token, emitter, callback));
    }

    /**
     * When already joined, it leaves first and joins only after the leave Single succeeds, so
     * joinChannel is never issued while still in a channel. doFinally runs the queue callback on
     * success and on failure.
     */
    private void doJoinLiveVoiceRoom(String channelName, String token, SingleEmitter emitter, Runnable callback) {
        if (joined) {
            leaveRoom()
                    .flatMap(ignored -> joinLiveRoom(channelName, token))
                    .doFinally(callback::run)
                    .subscribe(emitter::onSuccess, emitter::onError);
        } else {
            joinLiveRoom(channelName, token)
                    .doFinally(callback::run)
                    .subscribe(emitter::onSuccess, emitter::onError);
        }
    }

    /**
     * Nothing happens until the Single is subscribed; then the join is queued from the main
     * thread.
     */
    @Override
    public Single<Boolean> joinLiveVoiceRoom(String channelName, String token) {
        return Single.create((SingleOnSubscribe<Boolean>) emitter -> queueJoinLiveVoiceRoom(channelName, token, emitter))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uses the communication profile, which the video join uses as well, so switching between
     * voice and video calls needs no engine rebuild.
     */
    public final Single<Boolean> joinVoiceRoom(String channelName, String token) {
        return prepareEngine(Constants.CHANNEL_PROFILE_COMMUNICATION)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(x -> joinVoiceChannelSingle(channelName, token, x));
    }

    private void queueJoinCallVoiceRoom(String channelName, String token, SingleEmitter emitter) {
        taskQueue.enqueue(callback -> doJoinCallVoiceRoom(channelName, token, emitter, callback));
    }

    /**
     * Mirrors doJoinLiveVoiceRoom, using the communication-profile join.
     */
    private void doJoinCallVoiceRoom(String channelName, String token, SingleEmitter emitter, Runnable callback) {
        if (joined) {
            leaveRoom()
                    .flatMap(ignored -> joinVoiceRoom(channelName, token))
                    .doFinally(callback::run)
                    .subscribe(emitter::onSuccess, emitter::onError);
        } else {
            joinVoiceRoom(channelName, token)
                    .doFinally(callback::run)
                    .subscribe(emitter::onSuccess, emitter::onError);
        }
    }

    /**
     * Subscribes on the main thread and queues the leave-then-join sequence.
     */
    @Override
    public Single<Boolean> joinCallVoiceRoom(String channelName, String token, boolean clearMode, long timeout) {
        return Single.create((SingleOnSubscribe<Boolean>) emitter -> queueJoinCallVoiceRoom(channelName, token, emitter))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Enables video and declares an external frame source, so frames are pushed in by the app
     * rather than captured by the engine. inVideoCall is set before joinChannel so that
     * dispatchUserJoined, which can run soon after the join, already treats this as a video call.
     */
    private void joinVideoChannel(String channelName, String token, SingleEmitter emitter) {
        engine.enableVideo();
        engine.setExternalVideoSource(true, true, Constants.ExternalVideoSourceType.VIDEO_FRAME);

        TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfUser == null) {
            emitter.onError(new Exception("user not login"));
            return;
        }

        inVideoCall = true;
        int res = engine.joinChannel(channelName, token, null, (int) selfUser.getUserId());
        if (res != 0) {
            emitter.onError(new Exception("call joinMatchRoom failed: " + res));
            return;
        }

        this.joinEmitter = emitter;
    }

    private Single<Boolean> joinVideoChannelSingle(String channelName, String token, Boolean audioConfig) {
        return Single.create((SingleOnSubscribe<Boolean>) emitter -> joinVideoChannel(channelName, token, emitter))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    public final Single<Boolean> joinVideoRoom(String channelName, String token) {
        // Fails without touching the engine while DownloadableResources reports not loaded.
        if (!ServiceLocator.get(DownloadableResources.class).isLoaded())
            return Single.error(new Exception("video call not ready"));

        return prepareEngine(Constants.CHANNEL_PROFILE_COMMUNICATION)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(x -> joinVideoChannelSingle(channelName, token, x));
    }

    private void queueJoinCallVideoRoom(String channelName, String token, SingleEmitter emitter) {
        taskQueue.enqueue(callback -> doJoinCallVideoRoom(channelName, token, emitter, callback));
    }

    /**
     * Follows the same leave-then-join order as the voice variants, using the video join.
     */
    private void doJoinCallVideoRoom(String channelName, String token, SingleEmitter emitter, Runnable callback) {
        if (joined) {
            leaveRoom()
                    .flatMap(ignored -> joinVideoRoom(channelName, token))
                    .doFinally(callback::run)
                    .subscribe(emitter::onSuccess, emitter::onError);
        } else {
            joinVideoRoom(channelName, token)
                    .doFinally(callback::run)
                    .subscribe(emitter::onSuccess, emitter::onError);
        }
    }

    @Override
    public Single<Boolean> joinCallVideoRoom(String channelName, String token, boolean clearMode, long timeout) {
        return Single.create((SingleOnSubscribe<Boolean>) emitter -> queueJoinCallVideoRoom(channelName, token, emitter))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fails the emitter when leaveChannel returns non-zero. Otherwise it parks the emitter for
     * onLeftChannel, which also resets the call state.
     */
    private void leaveChannel(SingleEmitter leaveEmitter) {
        int res = engine.leaveChannel();
        if (res != 0) {
            leaveEmitter.onError(new Throwable("call leaveChannel failed: " + res));
            return;
        }

        this.leaveEmitter = leaveEmitter;
    }

    /**
     * Leaves without going through the queue and without a joined check; leaveRoom is the queued
     * form and succeeds at once when nothing is joined.
     */
    public final Single<Boolean> leaveChannelSingle() {
        return Single.create((SingleOnSubscribe<Boolean>) this::leaveChannel)
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    private void queueLeaveRoom(SingleEmitter emitter) {
        taskQueue.enqueue(callback -> doLeaveRoom(emitter, callback));
    }

    /**
     * When not joined it succeeds at once with true, so leaving twice is harmless. The callback
     * runs directly in that branch because no Single is involved.
     */
    private void doLeaveRoom(SingleEmitter emitter, Runnable callback) {
        if (joined)
            leaveChannelSingle()
                    .doFinally(callback::run)
                    .subscribe(emitter::onSuccess, emitter::onError);
        else {
            emitter.onSuccess(true);
            callback.run();
        }
    }

    @Override
    public Single<Boolean> leaveRoom() {
        return Single.create((SingleOnSubscribe<Boolean>) this::queueLeaveRoom)
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    private void queueMuteLocalVideo(SingleEmitter emitter) {
        taskQueue.enqueue(callback -> doMuteLocalVideo(emitter, callback));
    }

    /**
     * Reports false instead of an error when no engine has been built yet; unlike the audio
     * toggles, it does not check joined.
     */
    private void doMuteLocalVideo(SingleEmitter emitter, Runnable callback) {
        if (engine != null) {
            engine.muteLocalVideoStream(true);
            emitter.onSuccess(true);
        } else
            emitter.onSuccess(false);
        callback.run();
    }

    @Override
    public Single<Boolean> muteLocalVideo() {
        return Single.create((SingleOnSubscribe<Boolean>) this::queueMuteLocalVideo)
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    private void queueUnmuteLocalVideo(SingleEmitter emitter) {
        taskQueue.enqueue(callback -> doUnmuteLocalVideo(emitter, callback));
    }

    /**
     * Follows the same engine-null rule as doMuteLocalVideo.
     */
    private void doUnmuteLocalVideo(SingleEmitter emitter, Runnable callback) {
        if (engine != null) {
            engine.muteLocalVideoStream(false);
            emitter.onSuccess(true);
        } else
            emitter.onSuccess(false);
        callback.run();
    }

    @Override
    public Single<Boolean> unmuteLocalVideo() {
        return Single.create((SingleOnSubscribe<Boolean>) this::queueUnmuteLocalVideo)
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Like the other device toggles, it does nothing while not joined and only logs a non-zero
     * engine result; the callback runs either way.
     */
    private void doOpenMic(Runnable callback) {
        if (joined) {
            int res = engine.muteLocalAudioStream(false);
            if (res != 0)
                Log.w(logTag, "call openMic failed: " + res);
        }
        callback.run();
    }

    /**
     * Queued with no Single returned, so callers never see a failure; it appears only in the log.
     */
    @Override
    public void openMic() {
        taskQueue.enqueue(this::doOpenMic);
    }

    private void doCloseMic(Runnable callback) {
        if (joined) {
            int res = engine.muteLocalAudioStream(true);
            if (res != 0)
                Log.w(logTag, "call closeMic failed: " + res);
        }
        callback.run();
    }

    @Override
    public void closeMic() {
        taskQueue.enqueue(this::doCloseMic);
    }

    /**
     * Opening the speaker restores playback volume to 70, the level initEngine sets, and closing
     * it sets 0. speakerOn changes only when the engine returns 0.
     */
    private void doOpenSpeaker(Runnable callback) {
        if (joined) {
            int res = engine.adjustPlaybackSignalVolume(70);
            if (res != 0)
                Log.w(logTag, "call openSpeaker failed: " + res);
            else
                speakerOn = true;
        }
        callback.run();
    }

    @Override
    public void openSpeaker() {
        taskQueue.enqueue(this::doOpenSpeaker);
    }

    private void doCloseSpeaker(Runnable callback) {
        if (joined) {
            int res = engine.adjustPlaybackSignalVolume(0);
            if (res != 0)
                Log.w(logTag, "call closeSpeaker failed: " + res);
            else
                speakerOn = false;
        }
        callback.run();
    }

    @Override
    public void closeSpeaker() {
        taskQueue.enqueue(this::doCloseSpeaker);
    }

    /**
     * Read without going through taskQueue, so it reflects only toggles that have already run.
     */
    @Override
    public boolean isSpeakerOpen() {
        return speakerOn;
    }

    /**
     * Routes playback to the loudspeaker; doEnableEarpiece makes the same call with false to route
     * it to the earpiece.
     */
    private void doEnableSpeaker(Runnable callback) {
        if (joined) {
            int res = engine.setEnableSpeakerphone(true);
            if (res != 0)
                Log.w(logTag, "call enableSpeaker failed: " + res);
        }
        callback.run();
    }

    @Override
    public void enableSpeaker() {
        taskQueue.enqueue(this::doEnableSpeaker);
    }

    private void doEnableEarpiece(Runnable callback) {
        if (joined) {
            int res = engine.setEnableSpeakerphone(false);
            if (res != 0)
                Log.w(logTag, "call enableEarpiece failed: " + res);
        }
        callback.run();
    }

    @Override
    public void enableEarpiece() {
        taskQueue.enqueue(this::doEnableEarpiece);
    }

    /**
     * Switches the client role inside the joined channel; doBecomeBroadcaster does the reverse.
     * Any engine failure is only logged.
     */
    private void doBecomeAudience(Runnable callback) {
        if (joined) {
            int res = engine.setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
            if (res != 0)
                Log.w(logTag, "call becomeAudience failed: " + res);
        }
        callback.run();
    }

    @Override
    public void becomeAudience() {
        taskQueue.enqueue(this::doBecomeAudience);
    }

    private void doBecomeBroadcaster(Runnable callback) {
        if (joined) {
            int res = engine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
            if (res != 0)
                Log.w(logTag, "call becomeBroadcaster failed: " + res);
        }
        callback.run();
    }

    @Override
    public void becomeBroadcaster() {
        taskQueue.enqueue(this::doBecomeBroadcaster);
    }

    /**
     * filepath, loopback and cycle go to the engine unchanged. The stored mixing volume is applied
     * later, when dispatchMixingState sees the playing state.
     */
    private void doStartAudioMixing(String filepath, boolean loopback, int cycle, Runnable callback) {
        if (joined) {
            int res = engine.startAudioMixing(filepath, loopback, cycle);
            if (res != 0)
                Log.w(logTag, "call startAudioMixing failed: " + res);
        }
        callback.run();
    }

    @Override
    public void startAudioMixing(String filepath, boolean loopback, int cycle) {
        taskQueue.enqueue(r -> doStartAudioMixing(filepath, loopback, cycle, r));
    }

    private void doStopAudioMixing(Runnable callback) {
        if (joined) {
            int res = engine.stopAudioMixing();
            if (res != 0)
                Log.w(logTag, "call stopAudioMixing failed: " + res);
        }
        callback.run();
    }

    @Override
    public void stopAudioMixing() {
        taskQueue.enqueue(this::doStopAudioMixing);
    }

    /**
     * Pause, resume and stop share the same joined guard and log-only error handling.
     */
    private void doPauseAudioMixing(Runnable callback) {
        if (joined) {
            int res = engine.pauseAudioMixing();
            if (res != 0)
                Log.w(logTag, "call pauseAudioMixing failed: " + res);
        }
        callback.run();
    }

    @Override
    public void pauseAudioMixing() {
        taskQueue.enqueue(this::doPauseAudioMixing);
    }

    /**
     * Reuses the id already mapped to soundPath, found by a linear scan of effectIds, and
     * otherwise assigns nextEffectId. For example, playing a.mp3, b.mp3 and then a.mp3 again uses
     * ids 1, 2 and then 1.
     */
    private void doPlayEffect(String soundPath, boolean isLocalPlay, Runnable callback) {
        if (joined) {
            int effectId = 0;
            for (Map.Entry<Integer, String> entry : effectIds.entrySet()) {
                if (entry.getValue().equals(soundPath)) {
                    effectId = entry.getKey();
                    break;
                }
            }
            if (effectId == 0) {
                effectId = nextEffectId++;
                effectIds.put(effectId, soundPath);
            }
            // Fixed playback settings: 0 in the slot after the path, pitch 1.0, pan 0.0, gain
            // 100.0, and start at position 0.
            int publish = 0;
            int startPos = 0;
            double pitch = 1.0;
            double pan = 0.0;
            double gain = 100.0;

            // The publish flag is !isLocalPlay, so a local play is heard only on this device,
            // while any other play also goes to the channel.
            int res = engine.getAudioEffectManager().playEffect(effectId, soundPath, publish, pitch, pan, gain, !isLocalPlay, startPos);
            if (res != 0)
                Log.w(logTag, "call playEffect failed: " + res);
        }
        callback.run();
    }

    @Override
    public void playEffect(String soundPath, boolean isLocalPlay) {
        taskQueue.enqueue(r -> doPlayEffect(soundPath, isLocalPlay, r));
    }

    private void doResumeAudioMixing(Runnable callback) {
        if (joined) {
            int res = engine.resumeAudioMixing();
            if (res != 0)
                Log.w(logTag, "call resumeAudioMixing failed: " + res);
        }
        callback.run();
    }

    @Override
    public void resumeAudioMixing() {
        taskQueue.enqueue(this::doResumeAudioMixing);
    }

    /**
     * Stores the volume so dispatchMixingState can reapply it whenever mixing reaches the playing
     * state. Calls made while not joined are dropped and leave mixingVolume unchanged.
     */
    private void doSetAudioMixingVolume(int volume, Runnable callback) {
        if (joined) {
            mixingVolume = volume;
            setAudioMixingVolumeInternal(volume);
        }
        callback.run();
    }

    @Override
    public void setAudioMixingVolume(int volume) {
        taskQueue.enqueue(r -> doSetAudioMixingVolume(volume, r));
    }

    /**
     * Calls the engine directly, without the queue, and expects engine to be non-null. Both the
     * queued setter and the mixing-state handler use it.
     */
    public final void setAudioMixingVolumeInternal(int volume) {
        int res = engine.adjustAudioMixingVolume(volume);
        if (res != 0)
            Log.w(logTag, "call setAudioMixingVolumeInternal failed: " + res);
    }

    /**
     * Runs directly rather than through taskQueue. It starts only when joined and not already
     * recording, and creates the target file first. recordingPath is set only when the engine
     * returns 0, so a failed start leaves isAudioRecording false.
     */
    @Override
    public void startAudioRecording(String filepath) {
        if (joined && !isAudioRecording()) {
            FileUtils.ensureExists(FileUtils.getFileByPath(filepath));
            AudioRecordingConfiguration config = new AudioRecordingConfiguration();
            config.filePath = filepath;
            int res = engine.startAudioRecording(config);
            if (res != 0) {
                Log.w(logTag, "call startAudioRecording failed: " + res);
            } else {
                recordingPath = filepath;
            }
        }
    }

    /**
     * Clears recordingPath even when the engine call fails, so the next startAudioRecording is not
     * blocked.
     */
    @Override
    public void stopAudioRecording() {
        if (isAudioRecording()) {
            int res = engine.stopAudioRecording();
            if (res != 0)
                Log.w(logTag, "call stopAudioRecording failed: " + res);

            recordingPath = null;
        }
    }

    @Override
    public boolean isAudioRecording() {
        return recordingPath != null;
    }

    /**
     * Stops and restarts camera capture around re-binding the preprocessor, so the preprocessor
     * points at the current engine, which changes each time prepareEngine rebuilds it. Exceptions
     * are logged. The early return runs the callback inside the try, and the normal path runs it
     * after the try, so it runs once either way.
     */
    private void doRefreshVideoRenderers(Runnable callback) {
        try {
            if (engine == null || videoViews == null) {
                callback.run();
                return;
            }
            Log.d(logTag, "refreshVideoRenderers: restarting camera capture");
            CameraVideoManager.getInstance().stopCapture();
            VideoPreprocessor videoPreprocessor = (VideoPreprocessor) CameraVideoManager.getInstance().getPreprocessor();
            if (videoPreprocessor != null) {
                videoPreprocessor.setRtcEngine(engine);
                videoPreprocessor.setPreprocessEnabled(true);
            }
            CameraVideoManager.getInstance().startCapture();
            Log.d(logTag, "refreshVideoRenderers: camera capture restarted");
        } catch (Exception e) {
            Log.e(logTag, "refreshVideoRenderers failed", e);
        }
        callback.run();
    }

    @Override
    public void refreshVideoRenderers() {
        taskQueue.enqueue(this::doRefreshVideoRenderers);
    }

    /**
     * Configures the preprocessor with the engine and preprocessing before capture starts. Without
     * an engine, only the callback runs.
     */
    private void doStartPreview(Runnable callback) {
        if (engine != null) {
            VideoPreprocessor videoPreprocessor = (VideoPreprocessor) CameraVideoManager.getInstance().getPreprocessor();
            Log.d(logTag, "startPreview: 开始渲染视频了~~ " + videoPreprocessor.getClass().getSimpleName());
            videoPreprocessor.setRtcEngine(engine);
            videoPreprocessor.setPreprocessEnabled(true);
            videoPreprocessor.releaseProcessor();
            // 性别为 0 时增加无人脸监听
            TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            // In the other case the listener is removed, so restarting the preview for a user
            // whose gender is not 0 drops an earlier registration.
            if (user != null && user.getGender() == 0) {
                videoPreprocessor.addListener(previewCallback);
            } else {
                videoPreprocessor.removeListener(previewCallback);
            }
            CameraVideoManager.getInstance().startCapture();
        }
        callback.run();
    }

    @Override
    public void startPreview() {
        taskQueue.enqueue(this::doStartPreview);
    }

    /**
     * Reverses doStartPreview: capture stops first, then the engine and the listener are detached
     * from the preprocessor.
     */
    private void doStopPreview(Runnable callback) {
        if (engine != null) {
            CameraVideoManager.getInstance().stopCapture();
            VideoPreprocessor videoPreprocessor = (VideoPreprocessor) CameraVideoManager.getInstance().getPreprocessor();
            videoPreprocessor.setRtcEngine(null);
            videoPreprocessor.removeListener(previewCallback);
            videoPreprocessor.startProcessing();
        }
        callback.run();
    }

    @Override
    public void stopPreview() {
        taskQueue.enqueue(this::doStopPreview);
    }

    /**
     * Requires joined, unlike the preview tasks, which only need an engine.
     */
    private void doSwitchCamera(Runnable callback) {
        if (joined) {
            CameraVideoManager.getInstance().switchCamera();
            VideoPreprocessor videoPreprocessor = (VideoPreprocessor) CameraVideoManager.getInstance().getPreprocessor();
            videoPreprocessor.stopProcessing();
        }
        callback.run();
    }

    @Override
    public void switchCamera() {
        taskQueue.enqueue(this::doSwitchCamera);
    }

    /**
     * Single-container layout: localContainer is cleared and videoContainer is stored as the
     * remote container. With no remote user yet, the local view fills that container unclipped.
     * Once remoteUid is known, the local view is clipped to the outline and a remote renderer is
     * created in the same container. The local canvas uses uid 0, which stands for the local user.
     */
    private void showLocalVideoView(Activity activity,
                                    ViewGroup videoContainer,
                                    ViewOutlineProvider vop,
                                    Boolean audioConfig) {
        engine.enableVideo();
        videoViews.activity = activity;
        videoViews.localContainer = null;
        videoViews.remoteContainer = videoContainer;
        videoViews.outlineProvider = vop;

        TextureView localView = new TextureView(activity);
        localView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        localView.setOutlineProvider(vop);

        if (videoViews.remoteUid == null) {
            localView.setClipToOutline(false);
            videoContainer.addView(localView);
        } else {
            localView.setClipToOutline(true);
            videoViews.remoteCanvas = createRemoteVideoCanvas();
        }

        // RENDER_MODE_HIDDEN fills the view and crops whatever overflows.
        VideoCanvas localCanvas = new VideoCanvas(localView, VideoCanvas.RENDER_MODE_HIDDEN, 0);

        // The camera manager renders the local preview into this TextureView.
        CameraVideoManager.getInstance().setLocalPreview(localView);

        videoViews.localCanvas = localCanvas;
    }

    /**
     * Creates VideoViews if needed, ensures a communication-profile engine, then lays out the
     * views on the main thread. Errors go to TransferCallback, and doFinally runs the queue
     * callback on both outcomes.
     */
    private void applyCallVideoRoomView(Activity activity,
                                        ViewGroup videoContainer,
                                        ViewOutlineProvider vop,
                                        Runnable callback) {
        if (videoViews == null)
            videoViews = new VideoViews();

        prepareEngine(Constants.CHANNEL_PROFILE_COMMUNICATION)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(callback::run)
                .subscribe(config -> showLocalVideoView(activity, videoContainer, vop, config),
                        ServiceLocator.get(TransferCallback.class)::onError);
    }

    @Override
    public void setCallVideoRoomView(Activity activity, ViewGroup videoContainer, ViewOutlineProvider vop) {
        taskQueue.enqueue(callback -> applyCallVideoRoomView(activity, videoContainer, vop, callback));
    }

    /**
     * Two-container layout: until a remote user is known, the local view sits unclipped in the
     * remote container. Once one is known, the local view goes clipped into the local container
     * and the remote renderer takes the remote container. A null remote container is tolerated
     * only in the first case.
     */
    private void showCallVideoRoomViews(Activity activity,
                                        ViewGroup localVideoContainer,
                                        ViewGroup remoteVideoContainer,
                                        ViewOutlineProvider vop,
                                        Boolean audioConfig) {
        engine.enableVideo();
        videoViews.activity = activity;
        videoViews.localContainer = localVideoContainer;
        videoViews.remoteContainer = remoteVideoContainer;
        videoViews.outlineProvider = vop;

        TextureView localView = new TextureView(activity);
        localView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        localView.setOutlineProvider(vop);

        if (videoViews.remoteUid == null) {
            localView.setClipToOutline(false);
            if (remoteVideoContainer != null)
                remoteVideoContainer.addView(localView);
        } else {
            localView.setClipToOutline(true);
            localVideoContainer.addView(localView);
            videoViews.remoteCanvas = createRemoteVideoCanvas();
        }

        VideoCanvas localCanvas = new VideoCanvas(localView, VideoCanvas.RENDER_MODE_HIDDEN, 0);

        CameraVideoManager.getInstance().setLocalPreview(localView);

        videoViews.localCanvas = localCanvas;
    }

    private void applyCallVideoRoomViews(Activity activity,
                                         ViewGroup localVideoContainer,
                                         ViewGroup remoteVideoContainer,
                                         ViewOutlineProvider vop,
                                         Runnable callback) {
        if (videoViews == null)
            videoViews = new VideoViews();

        prepareEngine(Constants.CHANNEL_PROFILE_COMMUNICATION)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(callback::run)
                .subscribe(config -> showCallVideoRoomViews(activity, localVideoContainer, remoteVideoContainer, vop, config),
                        ServiceLocator.get(TransferCallback.class)::onError);
    }

    @Override
    public void setCallVideoRoomView(Activity activity,
                                     ViewGroup localVideoContainer,
                                     ViewGroup remoteVideoContainer,
                                     ViewOutlineProvider vop) {
        taskQueue.enqueue(callback -> applyCallVideoRoomViews(activity, localVideoContainer, remoteVideoContainer, vop, callback));
    }

    /**
     * Returns the former parent, or null when the view was not attached, so swapVideoContainer can
     * tell which container the view left.
     */
    public final ViewGroup detachFromParent(View view) {
        ViewParent parent = view.getParent();
        if (parent != null) {
            ViewGroup group = (ViewGroup) parent;
            group.removeView(view);
            return group;
        }
        return null;
    }

    /**
     * Moves a canvas view to the other container and sets clipping by destination: unclipped in
     * the remote container, clipped in the local one. A view that was in neither container stays
     * detached, and so does one whose destination localContainer is null. For example, a local
     * view in localContainer moves unclipped into remoteContainer.
     */
    public final void swapVideoContainer(VideoCanvas canvas) {
        View view = canvas.view;
        ViewGroup prevParent = detachFromParent(view);
        if (prevParent == videoViews.localContainer) {
            view.setClipToOutline(false);
            videoViews.remoteContainer.addView(view);
        } else if (prevParent == videoViews.remoteContainer) {
            view.setClipToOutline(true);
            if (videoViews.localContainer != null)
                videoViews.localContainer.addView(view);
        }
    }

    /**
     * Swaps only when both canvases exist, so the two views trade containers. It reports success
     * even when nothing was swapped.
     */
    private void doSwitchCallVideoRoomView(SingleEmitter emitter, Runnable callback) {
        if (videoViews != null && videoViews.localCanvas != null && videoViews.remoteCanvas != null) {
            swapVideoContainer(videoViews.localCanvas);
            swapVideoContainer(videoViews.remoteCanvas);
        }
        emitter.onSuccess(true);
        callback.run();
    }

    private void queueSwitchCallVideoRoomView(SingleEmitter emitter) {
        taskQueue.enqueue(callback -> doSwitchCallVideoRoomView(emitter, callback));
    }

    @Override
    public Single<Boolean> switchCallVideoRoomView() {
        return Single.create((SingleOnSubscribe<Boolean>) this::queueSwitchCallVideoRoomView)
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Stops capture, detaches both views from their parents and drops every reference, including
     * the remote canvas's view field. With no views, only the callback runs.
     */
    private void doClearCallVideoRoomView(Runnable callback) {
        if (videoViews != null) {
            videoViews.activity = null;
            videoViews.localContainer = null;
            videoViews.remoteContainer = null;

            // 停止采集
            CameraVideoManager.getInstance().stopCapture();

            if (videoViews.localCanvas != null) {
                View localView = videoViews.localCanvas.view;
                ViewParent parent = localView.getParent();
                if (parent != null) {
                    ViewGroup group = (ViewGroup) parent;
                    group.removeView(localView);
                }
                videoViews.localCanvas = null;
            }
            if (videoViews.remoteCanvas != null) {
                View remoteView = videoViews.remoteCanvas.view;
                if (remoteView != null) {
                    ViewParent parent = remoteView.getParent();
                    if (parent != null) {
                        ViewGroup group = (ViewGroup) parent;
                        group.removeView(remoteView);
                    }
                    videoViews.remoteCanvas.view = null;
                }
                videoViews.remoteCanvas = null;
            }
            videoViews = null;
        }
        callback.run();
    }

    @Override
    public void clearCallVideoRoomView() {
        taskQueue.enqueue(this::doClearCallVideoRoomView);
    }

    /**
     * True when the remote renderer sits directly in the remote container, that is, before any
     * swap or after an even number of swaps.
     */
    @Override
    public boolean isOtherVideoInFullView() {
        return videoViews != null
                && videoViews.remoteCanvas != null
                && videoViews.remoteCanvas.view.getParent() == videoViews.remoteContainer;
    }

    /**
     * Fails with ApiException code 1 and the app's generic failure text when not joined or when no
     * remote renderer exists. Hiding only changes the view's visibility; the engine is not told.
     */
    private void doHideRemoteVideo(SingleEmitter emitter, Runnable callback) {
        if (joined && videoViews != null && videoViews.remoteCanvas != null) {
            videoViews.remoteCanvas.view.setVisibility(View.GONE);
            emitter.onSuccess(true);
        } else
            emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_http_code_failed)));
        callback.run();
    }

    private void queueHideRemoteVideo(SingleEmitter emitter) {
        taskQueue.enqueue(callback -> doHideRemoteVideo(emitter, callback));
    }

    @Override
    public Single<Boolean> hideRemoteVideo() {
        return Single.create((SingleOnSubscribe<Boolean>) this::queueHideRemoteVideo)
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reads the visibility that hide and show set; it returns false whenever any of the pieces is
     * missing.
     */
    @Override
    public boolean isHideRemoteVideo() {
        return joined
                && videoViews != null
                && videoViews.remoteCanvas != null
                && videoViews.remoteCanvas.view.getVisibility() == View.GONE;
    }

    /**
     * Works like doHideRemoteVideo, with the same failure rule.
     */
    private void doShowRemoteVideo(SingleEmitter emitter, Runnable callback) {
        if (joined && videoViews != null && videoViews.remoteCanvas != null) {
            videoViews.remoteCanvas.view.setVisibility(View.VISIBLE);
            emitter.onSuccess(true);
        } else {
            emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_http_code_failed)));
        }
        callback.run();
    }

    private void queueShowRemoteVideo(SingleEmitter emitter) {
        taskQueue.enqueue(callback -> doShowRemoteVideo(emitter, callback));
    }

    @Override
    public Single showRemoteVideo() {
        return Single.create((SingleOnSubscribe<Boolean>) this::queueShowRemoteVideo)
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns an empty string when no engine has been built.
     */
    @Override
    public String getCallId() {
        return engine != null ? engine.getCallId() : "";
    }

    /**
     * These observer getters return 0 and null; the recorded-frame format comes from
     * setRecordingAudioFrameParameters in joinLiveChannel.
     */
    @Override
    public int getObservedAudioFramePosition() {
        return 0;
    }

    @Override
    public AudioParams getPlaybackAudioParams() {
        return null;
    }

    @Override
    public AudioParams getRecordAudioParams() {
        return null;
    }

    @Override
    public AudioParams getMixedAudioParams() {
        return null;
    }

    @Override
    public AudioParams getEarMonitoringAudioParams() {
        return null;
    }

    /**
     * Copies the frame's remaining bytes into a new array, which moves the buffer position to its
     * limit, and returns what notifyRecordFrame returns. For example, 1024 samples of 2 bytes in
     * one channel give a 2048-byte array.
     */
    @Override
    public boolean onRecordAudioFrame(String channelId,
                                      int type,
                                      int samplesPerChannel,
                                      int bytesPerSample,
                                      int channels,
                                      int samplesPerSecond,
                                      ByteBuffer buffer,
                                      long renderTimeMs,
                                      int avsync_type) {
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes, 0, bytes.length);
        return notifyRecordFrame(bytes, bytesPerSample, channels, samplesPerSecond);
    }

    /**
     * This callback and the frame callbacks after it return true without reading their buffers.
     */
    @Override
    public boolean onPlaybackAudioFrame(String channelId,
                                        int type,
                                        int samplesPerChannel,
                                        int bytesPerSample,
                                        int channels,
                                        int samplesPerSecond,
                                        ByteBuffer buffer,
                                        long renderTimeMs,
                                        int avsync_type) {
        return true;
    }

    @Override
    public boolean onMixedAudioFrame(String channelId,
                                     int type,
                                     int samplesPerChannel,
                                     int bytesPerSample,
                                     int channels,
                                     int samplesPerSecond,
                                     ByteBuffer buffer,
                                     long renderTimeMs,
                                     int avsync_type) {
        return true;
    }

    @Override
    public boolean onEarMonitoringAudioFrame(int type,
                                             int samplesPerChannel,
                                             int bytesPerSample,
                                             int channels,
                                             int samplesPerSecond,
                                             ByteBuffer buffer,
                                             long renderTimeMs,
                                             int avsync_type) {
        return true;
    }

    @Override
    public boolean onPlaybackAudioFrameBeforeMixing(String channelId,
                                                    int userId,
                                                    int type,
                                                    int samplesPerChannel,
                                                    int bytesPerSample,
                                                    int channels,
                                                    int samplesPerSecond,
                                                    ByteBuffer buffer,
                                                    long renderTimeMs,
                                                    int avsync_type,
                                                    int timestamp) {
        return true;
    }

    /**
     * Needs videoViews with its activity, remote container and remoteUid set; remoteUid is unboxed
     * into the canvas. The renderer is added unclipped to the remote container and bound to the
     * remote user through setupRemoteVideo.
     */
    public final VideoCanvas createRemoteVideoCanvas() {
        View remoteView = RtcEngine.CreateRendererView(videoViews.activity);
        remoteView.setOutlineProvider(videoViews.outlineProvider);
        remoteView.setClipToOutline(false);

        videoViews.remoteContainer.addView(remoteView);

        VideoCanvas remoteCanvas = new VideoCanvas(remoteView, VideoCanvas.RENDER_MODE_HIDDEN, videoViews.remoteUid);
        engine.setupRemoteVideo(remoteCanvas);

        return remoteCanvas;
    }

    /**
     * Receives engine events, which can arrive off the main thread, and reposts most of them
     * through MainThreadHelper, so sdk's shared fields change on the main thread alongside the
     * queued tasks.
     */
    public static class RtcEventHandler extends IRtcEngineEventHandler {
        private final AgoraVoiceSdk sdk;

        public RtcEventHandler(AgoraVoiceSdk sdk) {
            super();
            this.sdk = sdk;
        }

        /**
         * Maps engine mixing states to the values passed to notifyAudioMixingStateChanged: playing
         * becomes 1, paused 2, stopped 3 with the error code, and state 714 becomes 0 with the
         * error code. The playing state also reapplies mixingVolume.
         */
        private void dispatchMixingState(int state, int errCode) {
            switch (state) {
                case Constants.AUDIO_MIXING_STATE_PLAYING:
                    sdk.setAudioMixingVolumeInternal(sdk.mixingVolume);
                    sdk.notifyAudioMixingStateChanged(1, 0);
                    break;
                case Constants.AUDIO_MIXING_STATE_PAUSED:
                    sdk.notifyAudioMixingStateChanged(2, 0);
                    break;
                case Constants.AUDIO_MIXING_STATE_STOPPED:
                    sdk.notifyAudioMixingStateChanged(3, errCode);
                    break;
                case 714:
                    sdk.notifyAudioMixingStateChanged(0, errCode);
                    break;
                default:
                    Log.e(logTag, "Unknown state: " + state + " | " + errCode);
                    break;
            }
        }

        /**
         * Collects users louder than 10, skipping uids 1 through 10000, and notifies only when the
         * list is non-empty. For example, reports {0, 30}, {20001, 5} and {500, 80} give just the
         * local user's id: 500 is skipped by range and 20001 is too quiet.
         */
        private void dispatchVolumeInfo(IRtcEngineEventHandler.AudioVolumeInfo[] speakers) {
            List<Long> uidList = new ArrayList<>();
            for (IRtcEngineEventHandler.AudioVolumeInfo volumeInfo : speakers) {
                if (isValidUid(volumeInfo.uid))
                    continue;

                if (volumeInfo.volume > 10) {
                    // uid 0 in a volume report is the local user; it is translated to the
                    // logged-in user's id and dropped when no user exists.
                    if (volumeInfo.uid == 0) {
                        TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                        if (selfUser != null)
                            uidList.add(selfUser.getUserId());
                    } else {
                        uidList.add((long) volumeInfo.uid);
                    }
                }
            }
            if (uidList.size() > 0) {
                sdk.notifyAudioStateUpdated(uidList);
            }
        }

        /**
         * Ignored until the join completes; only a failed connection banned by the server triggers
         * the kick-off notification.
         */
        private void dispatchConnectionState(int state, int blockReason) {
            if (!sdk.joined)
                return;
            if (state == Constants.CONNECTION_STATE_FAILED && blockReason == Constants.CONNECTION_CHANGED_BANNED_BY_SERVER) {
                Log.i("状态改变", "当前状态 " + state + " " + blockReason);
                sdk.notifyUserKickOffByServer();
            }
        }

        /**
         * Clears joinEmitter before completing it, so work started from the success handler can
         * store a new emitter without it being lost.
         */
        private void onJoinedChannel() {
            sdk.joined = true;
            if (sdk.joinEmitter != null) {
                SingleEmitter emitter = sdk.joinEmitter;
                sdk.joinEmitter = null;
                emitter.onSuccess(true);
            }
        }

        /**
         * Resets all call state, including dropping videoViews without detaching its views, then
         * completes the pending leave.
         */
        private void onLeftChannel() {
            sdk.joined = false;
            sdk.inVideoCall = false;
            sdk.videoViews = null;
            sdk.recordingPath = null;

            if (sdk.leaveEmitter != null) {
                SingleEmitter emitter = sdk.leaveEmitter;
                sdk.leaveEmitter = null;
                emitter.onSuccess(true);
            }
        }

        /**
         * For the first remote user in a video call, it records the uid. If views are attached
         * (activity set), it moves the local view to the other container and builds the remote
         * renderer. For example, a local view alone in the remote container moves clipped into
         * localContainer, and the remote video takes its place. Other users in the call are only
         * notified.
         */
        private void dispatchUserJoined(int uid, int elapsed) {
            if (sdk.joined) {
                if (sdk.inVideoCall && (sdk.videoViews == null || sdk.videoViews.remoteUid == null)) {
                    if (sdk.videoViews == null)
                        sdk.videoViews = new VideoViews();
                    sdk.videoViews.remoteUid = uid;
                    if (sdk.videoViews.activity != null) {
                        sdk.swapVideoContainer(sdk.videoViews.localCanvas);
                        sdk.videoViews.remoteCanvas = sdk.createRemoteVideoCanvas();
                    }
                }
                sdk.notifyUserJoined(uid, elapsed);
            }
        }

        private void dispatchUserOffline(int uid) {
            if (sdk.joined)
                sdk.notifyUserOffline(uid);
        }

        /**
         * Runs as a taskQueue task, so the notification is ordered with the view tasks; it is
         * dropped if the channel was left in the meantime.
         */
        private void dispatchRemoteVideoPlaying(int uid, int elapsed, Runnable callback) {
            if (sdk.joined) {
                sdk.notifyRemoteVideoPlaying(uid, elapsed);
            }
            callback.run();
        }

        /**
         * Only the decoding state is forwarded; every other remote video state is ignored.
         */
        private void dispatchRemoteVideoState(int state, int uid, int elapsed) {
            if (state == Constants.REMOTE_VIDEO_STATE_DECODING) {
                sdk.taskQueue.enqueue(callback -> dispatchRemoteVideoPlaying(uid, elapsed, callback));
            }
        }

        /**
         * Handled on the main thread because the playing case calls the engine and reads
         * mixingVolume.
         */
        @Override
        public void onAudioMixingStateChanged(int state, int errCode) {
            super.onAudioMixingStateChanged(state, errCode);
            MainThreadHelper.runOnMainThread(() -> dispatchMixingState(state, errCode));
        }

        @Override
        public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
            super.onAudioVolumeIndication(speakers, totalVolume);
            MainThreadHelper.runOnMainThread(() -> dispatchVolumeInfo(speakers));
        }

        /**
         * Unlike the other overrides, this one does not call super.
         */
        @Override
        public void onConnectionStateChanged(int state, int blockReason) {
            MainThreadHelper.runOnMainThread(() -> dispatchConnectionState(state, blockReason));
        }

        /**
         * Engine errors are only logged; they do not complete any pending join or leave emitter.
         */
        @Override
        public void onError(int err) {
            super.onError(err);
            Log.e(logTag, "IRtcEngineEventHandler onError: " + err);
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            MainThreadHelper.runOnMainThread(this::onJoinedChannel);
        }

        @Override
        public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
            super.onLeaveChannel(stats);
            MainThreadHelper.runOnMainThread(this::onLeftChannel);
        }

        /**
         * Drops uids 1 through 10000 before posting, just as onUserJoined and onUserOffline do.
         */
        @Override
        public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
            super.onRemoteVideoStateChanged(uid, state, reason, elapsed);
            if (isValidUid(uid))
                return;
            MainThreadHelper.runOnMainThread(() -> dispatchRemoteVideoState(state, uid, elapsed));
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            if (isValidUid(uid))
                return;
            MainThreadHelper.runOnMainThread(() -> dispatchUserJoined(uid, elapsed));
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            if (isValidUid(uid))
                return;
            MainThreadHelper.runOnMainThread(() -> dispatchUserOffline(uid));
        }
    }
}
