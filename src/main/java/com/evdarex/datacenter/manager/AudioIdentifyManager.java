/*
 * Feeds recorded audio from the voice SDK into an audio-identify SDK and matches the text it
 * returns against a topic. Frames arrive through onRecordFrame and are written into a shared ring
 * buffer, and the identify SDK pulls from that buffer through onNeedAudioData. Its text comes back
 * in onResult and is checked on the main thread against the mode and topic stored by
 * startIdentify. startIdentify ends any earlier session before storing the new topic and attaching
 * both listeners, and stopIdentify detaches the frame listener and empties the buffer so a later
 * session starts without stale audio.
 */
package com.evdarex.datacenter.manager;

import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IAudioIdentifySDK;
import com.evdarex.datacenter.IVoiceSDK;
import com.evdarex.datacenter.utils.RingBuffer;

import app.util2.CommonUtils;

import io.reactivex.Single;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import utils.MainThreadHelper;

public class AudioIdentifyManager implements IVoiceSDK.VoiceSDKAudioFrameListener, IAudioIdentifySDK.AudioIdentifyListener {

    public static final int MODE_SHOW = 0;
    public static final int MODE_ANSWER = 1;

    /**
     * Source-only marker for the MODE_SHOW and MODE_ANSWER values that startIdentify takes and
     * mMode keeps.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {}

    private static volatile AudioIdentifyManager sInstance;

    /**
     * Shared between the recording callback, which writes, and the identify callback, which reads;
     * its capacity argument is 10 * 1024 * 1024.
     */
    private final RingBuffer mBuffer;
    /**
     * True only between a successful startIdentify and the next stopIdentify, so stopIdentify
     * knows whether there is anything to tear down.
     */
    private boolean mIsIdentify = false;
    @Mode
    private int mMode;
    private String mTopic;
    private int mTopicId;
    private AudioIdentifyManagerListener mListener;

    private AudioIdentifyManager() {
        mBuffer = new RingBuffer(10 * 1024 * 1024, 1);
    }

    public static AudioIdentifyManager getInstance() {
        if (sInstance == null) {
            synchronized (AudioIdentifyManager.class) {
                if (sInstance == null) {
                    sInstance = new AudioIdentifyManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns the count reported by the buffer's read, which is asked for at most maxSize, for the
     * identify SDK to consume.
     */
    @Override
    public int onNeedAudioData(byte[] data, int maxSize) {
        return mBuffer.read(data, maxSize);
    }

    @Override
    public boolean onRecordFrame(byte[] data, int channel, int sampleRate, int samplePer) {
        mBuffer.write(data);
        return true;
    }

    @Override
    public void onResult(String text) {
        // The listener is checked again inside the posted task because setListener may clear it
        // before the task runs; mMode and mTopic are also read when the task runs, so a session
        // started in between decides how this text is matched.
        if (mListener != null) {
            MainThreadHelper.runOnMainThread(() -> {
                if (mListener == null) {
                    return;
                }
                switch (mMode) {
                    // Matches single characters: the first character of text found anywhere in the
                    // topic is reported alone and the scan stops. With topic "cat" and text "xa",
                    // "x" is skipped and onShowed("a", id) fires once.
                    case MODE_SHOW: {
                        int length = text.length();
                        for (int i = 0; i < length; i++) {
                            String s = text.substring(i, i + 1);
                            if (mTopic.contains(s)) {
                                mListener.onShowed(s, mTopicId);
                                break;
                            }
                        }
                        break;
                    }
                    case MODE_ANSWER: {
                        // The whole topic must appear as a substring: topic "cat" matches the text
                        // "a cat here" but not "ca".
                        if (text.contains(mTopic)) {
                            mListener.onAnswered(mTopic, mTopicId);
                        }
                        break;
                    }
                    default: {
                        CommonUtils.logError("Wrong mode: " + mMode);
                        break;
                    }
                }
            });
        }
    }

    public Single<Boolean> sdkInitialize() {
        IAudioIdentifySDK sdk = DataCenter.getInstance().getAudioIdentifySDK();
        return sdk.sdkInitialize();
    }

    public int sdkRelease() {
        // Stops an active session before releasing, so the frame listener is detached and the
        // buffer emptied first.
        stopIdentify();
        IAudioIdentifySDK sdk = DataCenter.getInstance().getAudioIdentifySDK();
        return sdk.sdkRelease();
    }

    public void setListener(AudioIdentifyManagerListener listener) {
        mListener = listener;
    }

    public int startIdentify(@Mode int mode, String topic, int topicId) {
        // 0 means success
        int ret = stopIdentify();
        if (ret != 0) {
            return ret;
        }

        mMode = mode;
        mTopic = topic;
        mTopicId = topicId;

        IAudioIdentifySDK sdk = DataCenter.getInstance().getAudioIdentifySDK();
        ret = sdk.start();
        if (ret != 0) {
            return ret;
        }

        // Listeners are attached only after start succeeds, so a failed start wires no frame or
        // result callbacks and mIsIdentify stays false.
        sdk.setListener(this);
        DataCenter.getInstance().getVoiceSDK().setAudioFrameListener(this);
        mIsIdentify = true;

        return ret;
    }

    public int stopIdentify() {
        if (!mIsIdentify) {
            return 0;
        }

        // The frame listener is removed before the buffer is cleared, so no frame is written into
        // it after clearing.
        DataCenter.getInstance().getVoiceSDK().setAudioFrameListener(null);
        mBuffer.clear();
        int ret = DataCenter.getInstance().getAudioIdentifySDK().stop();

        mIsIdentify = false;
        return ret;
    }

    public interface AudioIdentifyManagerListener {
        void onShowed(String topic, int topicId);
        void onAnswered(String topic, int topicId);
    }
}
