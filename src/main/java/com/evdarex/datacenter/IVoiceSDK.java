/*
 * Abstract voice and video call engine. Subclasses implement microphone, speaker, audio mixing,
 * recording, camera preview and room joining, with most room operations returning an RxJava
 * Single<Boolean>. The base class keeps two pieces of shared state: a listener list guarded by its
 * own monitor, and a single audio-frame listener guarded by a one-permit Semaphore. Subclasses
 * call the final notify methods to deliver engine events to that state. Convenience overloads fill
 * in default arguments for the abstract join methods, and the signaling and call-record hooks are
 * no-ops here.
 */
package com.evdarex.datacenter;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import io.reactivex.Single;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

public abstract class IVoiceSDK {
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({AUDIO_MIXING_STATE_ERROR, AUDIO_MIXING_STATE_PLAY, AUDIO_MIXING_STATE_PAUSED, AUDIO_MIXING_STATE_STOPPED})
    public @interface AudioMixingState {
    }

    public static final int AUDIO_MIXING_STATE_ERROR = 0;
    public static final int AUDIO_MIXING_STATE_PLAY = 1;
    public static final int AUDIO_MIXING_STATE_PAUSED = 2;
    public static final int AUDIO_MIXING_STATE_STOPPED = 3;

    /**
     * Every callback has an empty default, so an implementation overrides only the events it
     * needs.
     */
    public interface VoiceSDKListener {
        int AUDIO_MIXING_REASON_STOPPED_BY_USER = 724;

        default void onUserJoined(int uid, int elapsed) {}

        default void onUserOffline(int uid) {}

        default void onUserKickOffByServer() {}

        default void onAudioMixingStateChanged(@AudioMixingState int state, int errorCode) {}

        default void onAudioStateChanged(List<Long> uids) {}

        default void onRemoteVideoPlaying(int uid, int streamType) {}

        default void onFaceDetected() {}

        default void onNoFace() {}
    }

    /**
     * The boolean returned here becomes the return value of notifyRecordFrame. Only one such
     * listener is held at a time.
     */
    public interface VoiceSDKAudioFrameListener {
        boolean onRecordFrame(byte[] data, int byteBufferCapacity, int channelCount, int sampleRate);
    }

    /**
     * Locks the same monitor as the notify methods, so an add from another thread waits until any
     * notification in progress has finished. Duplicates are allowed, and removeListener drops one
     * occurrence per call.
     */
    public final void addListener(VoiceSDKListener listener) {
        synchronized (mListeners) {
            mListeners.add(listener);
        }
    }

    public final void removeListener(VoiceSDKListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    /**
     * Takes the single permit of mAudioFrameSemaphore, so the swap waits until any onRecordFrame
     * call running inside notifyRecordFrame has returned. As a result, a frame is never delivered
     * to a listener that is being replaced. Passing null clears the listener. If the wait is
     * interrupted, the previous listener stays in place. The acquired flag stops finally from
     * releasing a permit that was never taken, which would raise the count to two and let both
     * methods enter at once.
     */
    public final void setAudioFrameListener(VoiceSDKAudioFrameListener listener) {
        boolean acquired = false;
        try {
            mAudioFrameSemaphore.acquire();
            acquired = true;
            mAudioFrameListener = listener;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (acquired) {
                mAudioFrameSemaphore.release();
            }
        }
    }

    public abstract void openMic();

    public abstract void closeMic();

    public abstract void becomeBroadcaster();

    public abstract void becomeAudience();

    public abstract void playEffect(String filePathName, boolean enableLocalPlay);

    public abstract void startAudioRecording(String filePath);

    public abstract boolean isAudioRecording();

    public abstract void stopAudioRecording();

    public abstract void startAudioMixing(String filePath, boolean enableLocalPlay, int cycle);

    public abstract void stopAudioMixing();

    public abstract void pauseAudioMixing();

    public abstract void resumeAudioMixing();

    public abstract void setAudioMixingVolume(int volume);

    public abstract void openSpeaker();

    public abstract void closeSpeaker();

    public abstract void enableSpeaker();

    public abstract void enableEarpiece();

    public abstract boolean isSpeakerOpen();

    public abstract Single<Boolean> leaveRoom();

    public abstract void startPreview();

    public abstract void switchCamera();

    public abstract void stopPreview();

    public abstract void setCallVideoRoomView(Activity activity, ViewGroup container, ViewOutlineProvider outlineProvider);

    /**
     * Joins with interactive set to false and uid set to 0L, through the abstract four-argument
     * overload.
     */
    public Single<Boolean> joinCallVoiceRoom(String channelId, String token) {
        return joinCallVoiceRoom(channelId, token, false, 0L);
    }

    public abstract Single<Boolean> joinCallVideoRoom(@SuppressWarnings("unused") @NonNull String roomId,
                                                      @SuppressWarnings("unused") @NonNull String token,
                                                      @SuppressWarnings("unused") boolean isLiveRoom,
                                                      @SuppressWarnings("unused") long uid);

    /**
     * Joins with isLiveRoom set to false and uid set to 0L, through the abstract four-argument
     * overload.
     */
    public Single<Boolean> joinCallVideoRoom(String channelId, String token) {
        return joinCallVideoRoom(channelId, token, false, 0L);
    }

    public String getCallId(){
        return "";
    }

    public abstract void setCallVideoRoomView(Activity activity, ViewGroup local, ViewGroup remote, ViewOutlineProvider outlineProvider);

    public abstract void clearCallVideoRoomView();

    public abstract boolean isOtherVideoInFullView();

    public abstract boolean isHideRemoteVideo();

    public abstract Single<Boolean> switchCallVideoRoomView();

    public abstract Single<Boolean> hideRemoteVideo();

    public abstract Single<Boolean> showRemoteVideo();

    public abstract Single<Boolean> unmuteLocalVideo();

    public abstract Single<Boolean> muteLocalVideo();

    public abstract Single<Boolean> joinLiveVoiceRoom(@SuppressWarnings("unused") @NonNull String roomId,
                                                      @SuppressWarnings("unused") @NonNull String token);

    public abstract Single<Boolean> joinCallVoiceRoom(@SuppressWarnings("unused") @NonNull String roomId,
                                                      @SuppressWarnings("unused") @NonNull String token,
                                                      @SuppressWarnings("unused") boolean interactive,
                                                      @SuppressWarnings("unused") long uid);

    /**
     * This hook and those that follow it do nothing in the base class. A subclass overrides only
     * the ones its engine supports, and callers can invoke any of them on any subclass without
     * checking first.
     */
    public void setBeautyPreprocessor(Object preprocessor) {
    }

    public void setBeautyEnabled(boolean enabled) {
    }

    public boolean isBeautyEnabled() {
        return false;
    }

    public void refreshVideoRenderers() {
    }

    public void handleSdpOffer(String sdp) {
    }

    public void handleSdpAnswer(String sdp) {
    }

    public void handleIceCandidate(String sdpMid, int sdpMLineIndex, String candidate) {
    }

    public void onCallAuditDirective(int need, int callScene, String callScheme) {
    }

    public void onCallRecordUploaded(long peerUserId) {
    }

    public void onCallRecordDirective(int reserved, String roomId) {
    }

    public void onCallRecordRetry(long peerUserId) {
    }

    public void onMonitorLeave(long roomId) {
    }

    /**
     * Drops the timestamp and delegates to the one-argument form. A subclass that overrides only
     * that form therefore still receives offers sent with a timestamp. The ICE candidate overload
     * below works the same way.
     */
    public void handleSdpOffer(String sdp, long timestampMs) {
        handleSdpOffer(sdp);
    }

    public void handleIceCandidate(String sdpMid, int sdpMLineIndex, String candidate, long timestampMs) {
        handleIceCandidate(sdpMid, sdpMLineIndex, candidate);
    }

    /**
     * Guarded by synchronized blocks on itself in addListener, removeListener and every notify
     * method that loops over it.
     */
    private final List<VoiceSDKListener> mListeners = new ArrayList<>();
    /**
     * One permit, used as a mutex between setAudioFrameListener and notifyRecordFrame. Its acquire
     * and release also make a newly set listener visible to the thread that delivers frames.
     */
    private final Semaphore mAudioFrameSemaphore = new Semaphore(1);
    /**
     * Read and written only while holding mAudioFrameSemaphore. While it is null,
     * notifyRecordFrame returns true without calling anything.
     */
    private VoiceSDKAudioFrameListener mAudioFrameListener;

    /**
     * Holds the lock for the whole loop and iterates over a copy. The copy lets a listener remove
     * itself from inside its callback on the same thread, since the monitor is reentrant, without
     * a ConcurrentModificationException. Meanwhile, add or remove calls from other threads block
     * until delivery ends. An exception from one listener stops delivery to the rest. The other
     * list-based notify methods below follow this same pattern.
     */
    public final void notifyUserJoined(int uid, int elapsed) {
        synchronized (mListeners) {
            for (VoiceSDKListener listener : new ArrayList<>(mListeners)) {
                listener.onUserJoined(uid, elapsed);
            }
        }
    }

    public final void notifyUserOffline(int uid) {
        synchronized (mListeners) {
            for (VoiceSDKListener listener : new ArrayList<>(mListeners)) {
                listener.onUserOffline(uid);
            }
        }
    }

    public final void notifyAudioMixingStateChanged(@AudioMixingState int state, int errorCode) {
        synchronized (mListeners) {
            for (VoiceSDKListener listener : new ArrayList<>(mListeners)) {
                listener.onAudioMixingStateChanged(state, errorCode);
            }
        }
    }

    /**
     * Returns true when no listener is set, and otherwise whatever onRecordFrame returns; for
     * example, a listener returning false makes this method return false. The finally block runs
     * after the return value is computed, so the permit is held during the callback and released
     * before the caller sees the result. If acquiring is interrupted, the frame is not delivered
     * and the method falls through to return true.
     */
    public final boolean notifyRecordFrame(byte[] buffer, int byteBufferCapacity, int channelCount, int sampleRate) {
        boolean acquired = false;
        try {
            mAudioFrameSemaphore.acquire();
            acquired = true;
            return mAudioFrameListener == null || mAudioFrameListener.onRecordFrame(buffer, byteBufferCapacity, channelCount, sampleRate);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (acquired) {
                mAudioFrameSemaphore.release();
            }
        }
        return true;
    }

    public final void notifyUserKickOffByServer() {
        synchronized (mListeners) {
            for (VoiceSDKListener listener : new ArrayList<>(mListeners)) {
                listener.onUserKickOffByServer();
            }
        }
    }

    public final void notifyRemoteVideoPlaying(int uid, int width) {
        synchronized (mListeners) {
            for (VoiceSDKListener listener : new ArrayList<>(mListeners)) {
                listener.onRemoteVideoPlaying(uid, width);
            }
        }
    }

    /**
     * Passes the same list reference to every listener's onAudioStateChanged, so a change one
     * listener makes to it is seen by those called after it.
     */
    public final void notifyAudioStateUpdated(List<Long> uids) {
        synchronized (mListeners) {
            for (VoiceSDKListener listener : new ArrayList<>(mListeners)) {
                listener.onAudioStateChanged(uids);
            }
        }
    }

    public final void notifyFaceDetected() {
        synchronized (mListeners) {
            for (VoiceSDKListener listener : new ArrayList<>(mListeners)) {
                listener.onFaceDetected();
            }
        }
    }

    public final void notifyNoFace() {
        synchronized (mListeners) {
            for (VoiceSDKListener listener : new ArrayList<>(mListeners)) {
                listener.onNoFace();
            }
        }
    }
}
