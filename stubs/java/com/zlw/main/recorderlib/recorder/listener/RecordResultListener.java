// Stand-in for ZlwAudioRecorder (com.zlw.main.recorderlib, github zhaolewei/ZlwAudioRecorder), not served by any registry.
package com.zlw.main.recorderlib.recorder.listener;

import java.io.File;

/** Gets the finished recording. */
public interface RecordResultListener {
    void onResult(File result);
}
