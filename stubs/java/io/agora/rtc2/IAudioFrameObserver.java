// Stand-in for the Agora RTC SDK (io.agora.rtc2): receives raw audio frames from the engine.
package io.agora.rtc2;

import io.agora.rtc2.audio.AudioParams;

import java.nio.ByteBuffer;

public interface IAudioFrameObserver {
    boolean onRecordAudioFrame(String channelId, int type, int samplesPerChannel, int bytesPerSample,
                               int channels, int samplesPerSec, ByteBuffer buffer, long renderTimeMs,
                               int avsync_type);

    boolean onPlaybackAudioFrame(String channelId, int type, int samplesPerChannel, int bytesPerSample,
                                 int channels, int samplesPerSec, ByteBuffer buffer, long renderTimeMs,
                                 int avsync_type);

    boolean onMixedAudioFrame(String channelId, int type, int samplesPerChannel, int bytesPerSample,
                              int channels, int samplesPerSec, ByteBuffer buffer, long renderTimeMs,
                              int avsync_type);

    boolean onEarMonitoringAudioFrame(int type, int samplesPerChannel, int bytesPerSample, int channels,
                                      int samplesPerSec, ByteBuffer buffer, long renderTimeMs,
                                      int avsync_type);

    boolean onPlaybackAudioFrameBeforeMixing(String channelId, int userId, int type, int samplesPerChannel,
                                             int bytesPerSample, int channels, int samplesPerSec,
                                             ByteBuffer buffer, long renderTimeMs, int avsync_type,
                                             int rtpTimestamp);

    int getObservedAudioFramePosition();

    AudioParams getRecordAudioParams();

    AudioParams getPlaybackAudioParams();

    AudioParams getMixedAudioParams();

    AudioParams getEarMonitoringAudioParams();
}
