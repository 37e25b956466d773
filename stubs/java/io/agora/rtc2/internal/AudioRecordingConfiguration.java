// Stand-in for the Agora RTC SDK (io.agora.rtc2.internal): where and how to record the call.
package io.agora.rtc2.internal;

public class AudioRecordingConfiguration {
    public String filePath;
    public int sampleRate = 32000;
    public int recordingChannel = 1;
}
