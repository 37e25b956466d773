package audio;

import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;

/**
 * Records voice clips with the recorder the Application sets up (MP3, 44100 Hz, into the record
 * directory). One recording at a time; the finished file goes to the result listener.
 */
public class AudioRecorder {
    private static volatile AudioRecorder instance;

    public static AudioRecorder getInstance() {
        if (instance == null) {
            synchronized (AudioRecorder.class) {
                if (instance == null) {
                    instance = new AudioRecorder();
                }
            }
        }
        return instance;
    }

    public void startRecord() {
        RecordManager.getInstance().start();
    }

    /**
     * Ends the recording; the file then reaches the result listener.
     */
    public void stopRecord() {
        RecordManager.getInstance().stop();
    }

    public void setOnFileRecordedListener(RecordResultListener listener) {
        RecordManager.getInstance().setRecordResultListener(listener);
    }

    /**
     * Receives the input level while recording.
     */
    public void setOnLevelListener(RecordSoundSizeListener listener) {
        RecordManager.getInstance().setRecordSoundSizeListener(listener);
    }
}
