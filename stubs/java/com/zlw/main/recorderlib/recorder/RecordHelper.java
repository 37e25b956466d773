// Stand-in for ZlwAudioRecorder (com.zlw.main.recorderlib, github zhaolewei/ZlwAudioRecorder), not served by any registry.
package com.zlw.main.recorderlib.recorder;

import android.annotation.SuppressLint;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records from the microphone with AudioRecord on its own thread into the configured folder.
 * WAV and PCM are written as asked; MP3 needs the native LAME encoder, which the stand-in lacks,
 * so an MP3 recording is written as WAV (with the .wav extension).
 */
public class RecordHelper {
    public enum RecordState {
        IDLE, RECORDING, PAUSE, STOP, FINISH
    }

    private static final RecordHelper INSTANCE = new RecordHelper();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile RecordState state = RecordState.IDLE;
    private RecordStateListener stateListener;
    private RecordResultListener resultListener;
    private RecordSoundSizeListener soundSizeListener;

    public static RecordHelper getInstance() {
        return INSTANCE;
    }

    public RecordState getState() {
        return state;
    }

    public void setRecordStateListener(RecordStateListener listener) {
        stateListener = listener;
    }

    public void setRecordResultListener(RecordResultListener listener) {
        resultListener = listener;
    }

    public void setRecordSoundSizeListener(RecordSoundSizeListener listener) {
        soundSizeListener = listener;
    }

    @SuppressLint("MissingPermission")
    public void start(RecordConfig config) {
        if (state == RecordState.RECORDING || state == RecordState.PAUSE) {
            return;
        }
        File dir = new File(config.getRecordDir() == null ? "." : config.getRecordDir());
        if (!dir.isDirectory() && !dir.mkdirs()) {
            notifyError("Cannot create the record folder " + dir);
            return;
        }
        boolean pcm = config.getFormat() == RecordConfig.RecordFormat.PCM;
        String name = "record_" + new SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.US).format(new Date());
        File file = new File(dir, name + (pcm ? ".pcm" : ".wav"));
        int bufferSize = AudioRecord.getMinBufferSize(config.getSampleRate(), config.getChannelConfig(), config.getEncodingConfig());
        AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, config.getSampleRate(),
                    config.getChannelConfig(), config.getEncodingConfig(), Math.max(bufferSize, 4096));
            record.startRecording();
        } catch (RuntimeException e) {
            notifyError("Cannot start recording: " + e.getMessage());
            return;
        }
        changeState(RecordState.RECORDING);
        new Thread(() -> record(record, file, config, pcm, Math.max(bufferSize, 4096)), "RecordHelper").start();
    }

    private void record(AudioRecord record, File file, RecordConfig config, boolean pcm, int bufferSize) {
        byte[] buffer = new byte[bufferSize];
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!pcm) {
                out.write(new byte[44]);
            }
            while (state == RecordState.RECORDING || state == RecordState.PAUSE) {
                int n = record.read(buffer, 0, buffer.length);
                if (n <= 0 || state == RecordState.PAUSE) {
                    continue;
                }
                out.write(buffer, 0, n);
                notifySoundSize(buffer, n, config);
            }
        } catch (IOException e) {
            notifyError("Recording failed: " + e.getMessage());
        } finally {
            try {
                record.stop();
            } catch (IllegalStateException ignored) {
                // already stopped
            }
            record.release();
        }
        if (!pcm) {
            try {
                writeWavHeader(file, config);
            } catch (IOException e) {
                notifyError("Recording failed: " + e.getMessage());
                return;
            }
        }
        mainHandler.post(() -> {
            changeState(RecordState.FINISH);
            if (resultListener != null) {
                resultListener.onResult(file);
            }
            changeState(RecordState.IDLE);
        });
    }

    private static void writeWavHeader(File file, RecordConfig config) throws IOException {
        long dataLength = file.length() - 44;
        int channels = config.getChannelCount();
        int bits = config.getRealEncoding();
        long byteRate = (long) config.getSampleRate() * channels * bits / 8;
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.seek(0);
            raf.writeBytes("RIFF");
            raf.writeInt(Integer.reverseBytes((int) (dataLength + 36)));
            raf.writeBytes("WAVEfmt ");
            raf.writeInt(Integer.reverseBytes(16));
            raf.writeShort(Short.reverseBytes((short) 1));
            raf.writeShort(Short.reverseBytes((short) channels));
            raf.writeInt(Integer.reverseBytes(config.getSampleRate()));
            raf.writeInt(Integer.reverseBytes((int) byteRate));
            raf.writeShort(Short.reverseBytes((short) (channels * bits / 8)));
            raf.writeShort(Short.reverseBytes((short) bits));
            raf.writeBytes("data");
            raf.writeInt(Integer.reverseBytes((int) dataLength));
        }
    }

    /** Loudness of the buffer in dB (from the RMS of 16-bit samples). */
    private void notifySoundSize(byte[] buffer, int length, RecordConfig config) {
        if (soundSizeListener == null || config.getRealEncoding() != 16) {
            return;
        }
        double sum = 0;
        int samples = length / 2;
        for (int i = 0; i + 1 < length; i += 2) {
            short sample = (short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8));
            sum += sample * (double) sample;
        }
        double rms = samples == 0 ? 0 : Math.sqrt(sum / samples);
        int db = rms > 1 ? (int) (20 * Math.log10(rms)) : 0;
        mainHandler.post(() -> {
            if (soundSizeListener != null) {
                soundSizeListener.onSoundSize(db);
            }
        });
    }

    public void pause() {
        if (state == RecordState.RECORDING) {
            changeState(RecordState.PAUSE);
        }
    }

    public void resume() {
        if (state == RecordState.PAUSE) {
            changeState(RecordState.RECORDING);
        }
    }

    /** Ends the recording; the file comes to the result listener once written. */
    public void stop() {
        if (state == RecordState.RECORDING || state == RecordState.PAUSE) {
            changeState(RecordState.STOP);
        }
    }

    private void changeState(RecordState newState) {
        state = newState;
        mainHandler.post(() -> {
            if (stateListener != null) {
                stateListener.onStateChange(newState);
            }
        });
    }

    private void notifyError(String error) {
        mainHandler.post(() -> {
            if (stateListener != null) {
                stateListener.onError(error);
            }
        });
    }
}
