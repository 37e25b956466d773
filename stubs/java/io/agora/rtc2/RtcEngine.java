// Stand-in for the Agora RTC SDK (io.agora.rtc:full-sdk), whose engine is native (arm .so) and
// talks to Agora's servers. The stand-in engine carries no audio or video: it keeps its settings
// and reports through the event handler given at create, on a background thread as the SDK does:
// joining reports onJoinChannelSuccess (and onUserJoined for every other engine in the same
// channel in this process, and to them for this one), leaving reports onLeaveChannel (and
// onUserOffline to the others), a user come into the channel while video is enabled is reported
// with onRemoteVideoStateChanged decoding (their first video frame decoded), audio mixing reports
// playing/paused/stopped. There is one engine per process, as in the SDK. As the RTC service tells
// each member of a channel who else is in it, the engine in a channel asks the app's server (the
// apiServer of the server config the app holds, stubs/java/localserver/CallRoutes) every second,
// with the channel and its token, for the users in it, and reports onUserJoined (and, with video
// enabled, their video decoded) / onUserOffline for those that came and went and have no engine
// in this process (the other party of a call, made over the server's HTTP API).
package io.agora.rtc2;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceView;

import com.evdarex.datacenter.repository.CommonRepository;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import io.agora.base.VideoFrame;
import io.agora.rtc2.internal.AudioRecordingConfiguration;
import io.agora.rtc2.video.VideoCanvas;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class RtcEngine {
    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int ERR_NOT_READY = -3;
    private static final int ERR_REFUSED = -5;

    /** Channel name -> engines in it, so engines of this process in one channel see each other. */
    private static final Map<String, List<RtcEngine>> channels = new HashMap<>();
    private static RtcEngine instance;
    private static HandlerThread eventThread;
    /** Asks the RTC service for the users of the channel while in one. */
    private static final ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "RtcEngineService");
        t.setDaemon(true);
        return t;
    });

    private final RtcEngineConfig config;
    private final IRtcEngineEventHandler handler;
    private final Handler events;
    private final Map<String, Boolean> extensions = new HashMap<>();
    private final Map<String, String> parameters = new HashMap<>();
    private final IAudioEffectManager audioEffectManager;
    private IAudioFrameObserver audioFrameObserver;
    private int channelProfile = Constants.CHANNEL_PROFILE_COMMUNICATION;
    private int clientRole = Constants.CLIENT_ROLE_BROADCASTER;
    private int audioProfile;
    private int audioScenario;
    private int playbackVolume = 100;
    private int mixingVolume = 100;
    private int volumeIndicationInterval;
    private boolean videoEnabled;
    private boolean externalVideoSource;
    private boolean localAudioMuted;
    private boolean localVideoMuted;
    private boolean speakerphone = true;
    private int mixingState;
    private long joinTimeMillis;
    private String channelId;
    private int uid;
    private String callId = "";
    private String recordingPath;
    private VideoCanvas remoteCanvas;
    private long pushedFrames;
    /** Users of the channel that the RTC service reported and that have no engine in this process. */
    private final Set<Integer> serviceUsers = new HashSet<>();
    private ScheduledFuture<?> usersPoll;

    private RtcEngine(RtcEngineConfig config) {
        this.config = config;
        this.handler = config.mEventHandler;
        synchronized (RtcEngine.class) {
            if (eventThread == null) {
                eventThread = new HandlerThread("RtcEngineEvents");
                eventThread.start();
            }
        }
        this.events = new Handler(eventThread.getLooper());
        this.audioEffectManager = (soundId, filePath, loopCount, pitch, pan, gain, publish, startPos) ->
                filePath == null || !new File(filePath).exists() ? ERR_INVALID_ARGUMENT : 0;
    }

    public static synchronized RtcEngine create(RtcEngineConfig config) throws Exception {
        if (config == null || config.mContext == null) {
            throw new IllegalArgumentException("RtcEngineConfig needs a context");
        }
        if (instance == null) {
            instance = new RtcEngine(config);
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.leaveSilently();
            instance = null;
        }
    }

    /** A plain view to show a user's video in; the stand-in draws no video on it. */
    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    private void post(Runnable event) {
        if (handler != null) {
            events.post(event);
        }
    }

    public int enableExtension(String provider, String extension, boolean enable) {
        extensions.put(provider + "." + extension, enable);
        return 0;
    }

    public int setParameters(String parameters) {
        if (parameters == null) {
            return ERR_INVALID_ARGUMENT;
        }
        this.parameters.put(parameters, parameters);
        return 0;
    }

    public int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    public int setClientRole(int role) {
        if (role != Constants.CLIENT_ROLE_BROADCASTER && role != Constants.CLIENT_ROLE_AUDIENCE) {
            return ERR_INVALID_ARGUMENT;
        }
        clientRole = role;
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        audioProfile = profile;
        audioScenario = scenario;
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        volumeIndicationInterval = interval;
        return 0;
    }

    public int adjustPlaybackSignalVolume(int volume) {
        if (volume < 0 || volume > 400) {
            return ERR_INVALID_ARGUMENT;
        }
        playbackVolume = volume;
        return 0;
    }

    public int registerAudioFrameObserver(IAudioFrameObserver observer) {
        audioFrameObserver = observer;
        return 0;
    }

    /** No microphone is read, so the observer gets no frames whatever the format. */
    public int setRecordingAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall) {
        return 0;
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int disableVideo() {
        videoEnabled = false;
        return 0;
    }

    public int setExternalVideoSource(boolean enable, boolean useTexture, Constants.ExternalVideoSourceType sourceType) {
        externalVideoSource = enable;
        return 0;
    }

    public boolean pushExternalVideoFrame(VideoFrame frame) {
        if (!externalVideoSource || channelId == null || frame == null) {
            return false;
        }
        pushedFrames++;
        return true;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        remoteCanvas = canvas;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        localVideoMuted = muted;
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return 0;
    }

    public synchronized int joinChannel(String token, String channelId, String optionalInfo, int uid) {
        if (channelId == null || channelId.isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        if (this.channelId != null) {
            return ERR_REFUSED;
        }
        this.channelId = channelId;
        this.uid = uid;
        this.callId = UUID.randomUUID().toString();
        this.joinTimeMillis = System.currentTimeMillis();
        List<RtcEngine> others;
        synchronized (channels) {
            List<RtcEngine> members = channels.get(channelId);
            if (members == null) {
                members = new ArrayList<>();
                channels.put(channelId, members);
            }
            others = new ArrayList<>(members);
            members.add(this);
        }
        final String joined = channelId;
        post(() -> {
            handler.onConnectionStateChanged(Constants.CONNECTION_STATE_CONNECTED, Constants.CONNECTION_CHANGED_JOIN_SUCCESS);
            handler.onJoinChannelSuccess(joined, uid, 0);
        });
        for (RtcEngine other : others) {
            reportUserJoined(other.uid);
            other.reportUserJoined(uid);
        }
        usersPoll = service.scheduleWithFixedDelay(() -> learnUsers(joined, token), 0, 1000, TimeUnit.MILLISECONDS);
        return 0;
    }

    /** Reports a user come into the channel and, while video is enabled, their first video frame decoded. */
    private void reportUserJoined(int remoteUid) {
        post(() -> handler.onUserJoined(remoteUid, 0));
        if (videoEnabled) {
            int elapsed = (int) (System.currentTimeMillis() - joinTimeMillis);
            post(() -> handler.onRemoteVideoStateChanged(remoteUid, Constants.REMOTE_VIDEO_STATE_DECODING,
                    Constants.REMOTE_VIDEO_STATE_REASON_REMOTE_UNMUTED, elapsed));
        }
    }

    /** Asks the RTC service who is in the channel and reports the users that came and went. */
    private void learnUsers(String channel, String token) {
        Set<Integer> uids = new HashSet<>();
        try {
            String base = CommonRepository.getInstance().getServerConfigFromLocal().getData().getApiServer();
            URL url = new URL(base.replaceAll("/+$", "") + "/sys/rtc/channel/users?channel="
                    + URLEncoder.encode(channel, "UTF-8") + "&token=" + URLEncoder.encode(token == null ? "" : token, "UTF-8"));
            try (InputStream in = url.openStream()) {
                for (JsonElement e : JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                        .getAsJsonObject().getAsJsonObject("data").getAsJsonArray("uids")) {
                    uids.add(e.getAsInt());
                }
            }
        } catch (IOException | RuntimeException e) {
            return; // no server config yet, or the service did not answer: asked again at the next turn
        }
        synchronized (this) {
            if (!channel.equals(channelId)) {
                return;
            }
            synchronized (channels) {
                for (RtcEngine local : channels.get(channelId)) {
                    uids.remove(local.uid);
                }
            }
            for (int came : uids) {
                if (serviceUsers.add(came)) {
                    reportUserJoined(came);
                }
            }
            for (int went : new ArrayList<>(serviceUsers)) {
                if (!uids.contains(went)) {
                    serviceUsers.remove(went);
                    post(() -> handler.onUserOffline(went, Constants.USER_OFFLINE_QUIT));
                }
            }
        }
    }

    public synchronized int leaveChannel() {
        if (channelId == null) {
            // The SDK also answers a leave outside a channel with onLeaveChannel.
            post(() -> handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats()));
            return 0;
        }
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((System.currentTimeMillis() - joinTimeMillis) / 1000);
        int heard = serviceUsers.size();
        List<RtcEngine> others = removeFromChannel();
        stats.users = others.size() + heard + 1;
        stopMixingIfPlaying();
        post(() -> {
            handler.onLeaveChannel(stats);
            handler.onConnectionStateChanged(Constants.CONNECTION_STATE_DISCONNECTED, Constants.CONNECTION_CHANGED_LEAVE_CHANNEL);
        });
        return 0;
    }

    private synchronized void leaveSilently() {
        if (channelId != null) {
            removeFromChannel();
        }
        events.removeCallbacksAndMessages(null);
    }

    private List<RtcEngine> removeFromChannel() {
        List<RtcEngine> others;
        synchronized (channels) {
            List<RtcEngine> members = channels.get(channelId);
            others = new ArrayList<>();
            if (members != null) {
                members.remove(this);
                others.addAll(members);
                if (members.isEmpty()) {
                    channels.remove(channelId);
                }
            }
        }
        final int leftUid = uid;
        for (RtcEngine other : others) {
            other.post(() -> other.handler.onUserOffline(leftUid, Constants.USER_OFFLINE_QUIT));
        }
        usersPoll.cancel(false);
        serviceUsers.clear();
        channelId = null;
        remoteCanvas = null;
        return others;
    }

    /** The id of the current call, kept after leaving until the next join; empty before any. */
    public String getCallId() {
        return callId;
    }

    public synchronized int startAudioMixing(String filePath, boolean loopback, int cycle) {
        if (filePath == null || filePath.isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        mixingState = Constants.AUDIO_MIXING_STATE_PLAYING;
        post(() -> handler.onAudioMixingStateChanged(Constants.AUDIO_MIXING_STATE_PLAYING, 0));
        if (cycle > 0) {
            // No audio is played, so a file played a finite number of times is done at once.
            mixingState = Constants.AUDIO_MIXING_STATE_STOPPED;
            post(() -> handler.onAudioMixingStateChanged(Constants.AUDIO_MIXING_STATE_STOPPED,
                    Constants.AUDIO_MIXING_REASON_ALL_LOOPS_COMPLETED));
        }
        return 0;
    }

    public synchronized int pauseAudioMixing() {
        if (mixingState != Constants.AUDIO_MIXING_STATE_PLAYING) {
            return ERR_NOT_READY;
        }
        mixingState = Constants.AUDIO_MIXING_STATE_PAUSED;
        post(() -> handler.onAudioMixingStateChanged(Constants.AUDIO_MIXING_STATE_PAUSED, 0));
        return 0;
    }

    public synchronized int resumeAudioMixing() {
        if (mixingState != Constants.AUDIO_MIXING_STATE_PAUSED) {
            return ERR_NOT_READY;
        }
        mixingState = Constants.AUDIO_MIXING_STATE_PLAYING;
        post(() -> handler.onAudioMixingStateChanged(Constants.AUDIO_MIXING_STATE_PLAYING, 0));
        return 0;
    }

    public synchronized int stopAudioMixing() {
        stopMixingIfPlaying();
        return 0;
    }

    private void stopMixingIfPlaying() {
        if (mixingState == Constants.AUDIO_MIXING_STATE_PLAYING || mixingState == Constants.AUDIO_MIXING_STATE_PAUSED) {
            mixingState = Constants.AUDIO_MIXING_STATE_STOPPED;
            post(() -> handler.onAudioMixingStateChanged(Constants.AUDIO_MIXING_STATE_STOPPED,
                    Constants.AUDIO_MIXING_REASON_STOPPED_BY_USER));
        }
    }

    public int adjustAudioMixingVolume(int volume) {
        if (volume < 0 || volume > 100) {
            return ERR_INVALID_ARGUMENT;
        }
        mixingVolume = volume;
        return 0;
    }

    public IAudioEffectManager getAudioEffectManager() {
        return audioEffectManager;
    }

    /**
     * The call carries no audio, so the recording holds none: the file is created empty and stays
     * so until stopAudioRecording.
     */
    public synchronized int startAudioRecording(AudioRecordingConfiguration config) {
        if (config == null || config.filePath == null) {
            return ERR_INVALID_ARGUMENT;
        }
        if (channelId == null) {
            return ERR_NOT_READY;
        }
        try {
            File file = new File(config.filePath);
            if (!file.exists() && !file.createNewFile()) {
                return ERR_INVALID_ARGUMENT;
            }
        } catch (IOException e) {
            return ERR_INVALID_ARGUMENT;
        }
        recordingPath = config.filePath;
        return 0;
    }

    public synchronized int stopAudioRecording() {
        recordingPath = null;
        return 0;
    }
}
