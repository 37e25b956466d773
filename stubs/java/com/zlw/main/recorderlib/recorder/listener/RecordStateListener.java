// Stand-in for ZlwAudioRecorder (com.zlw.main.recorderlib, github zhaolewei/ZlwAudioRecorder), not served by any registry.
package com.zlw.main.recorderlib.recorder.listener;

import com.zlw.main.recorderlib.recorder.RecordHelper;

/** Told when the recorder's state changes or it fails. */
public interface RecordStateListener {
    void onStateChange(RecordHelper.RecordState state);

    void onError(String error);
}
