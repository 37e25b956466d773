// Stand-in for ZlwAudioRecorder (com.zlw.main.recorderlib, github zhaolewei/ZlwAudioRecorder), not served by any registry.
package com.zlw.main.recorderlib.recorder.listener;

/** Gets the loudness (dB) while recording. */
public interface RecordSoundSizeListener {
    void onSoundSize(int soundSize);
}
