/*
 * Builds a canonical PCM WAV header and writes bytes over the start of an existing file.
 * createWavHeader wraps the four audio parameters in a WavHeader and serializes its thirteen
 * fields, from "RIFF" to the data size, in fixed order via ByteUtils. overwriteFileStart opens the
 * file in read-write mode and writes at offset zero, so a header can replace the first bytes of a
 * file that already holds audio data. Neither method throws: a missing file is skipped silently,
 * and I/O errors are only logged under TAG.
 */
package app.audio.wav;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import app.tools.ByteUtils;
import util.FileUtils;
import app.tools.LogUtils;

public abstract class WavUtils {
    /**
     * Log tag passed to LogUtils.logError for every error this class reports.
     */
    public static final String TAG;

    static {
        TAG = "a";
    }

    /**
     * Channel count and bit depth are narrowed to short, so values above 32767 wrap. rawDataSize
     * becomes both the data chunk size and, plus 36, the RIFF chunk size.
     */
    public static byte[] createWavHeader(int rawDataSize, int sampleRate, int channels, int bitsPerSample) {
        return new WavHeader(rawDataSize, sampleRate, (short) channels, (short) bitsPerSample).toBytes();
    }

    /** Writes the given bytes over the beginning of an existing file. */
    public static void overwriteFileStart(File file, byte[] bytes) {
        // A missing file is not created; the call returns without writing anything.
        if (!FileUtils.isFileExists(file)) {
            return;
        }
        RandomAccessFile randomAccessFile = null;
        try {
            // Mode "rw" keeps the existing content; only the first bytes.length bytes are
            // replaced, and the file grows if the array is longer than the file.
            randomAccessFile = new RandomAccessFile(file, "rw");
            randomAccessFile.seek(0L);
            randomAccessFile.write(bytes);
            randomAccessFile.close();
        } catch (Exception e) {
            // Failures are logged and swallowed, so the caller cannot tell whether the write
            // happened.
            LogUtils.logError(e, TAG, e.getMessage());
        } finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    LogUtils.logError(e, TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * Mutable holder for one WAV header; the constructor derives byteRate and blockAlign from the
     * format, and toBytes serializes every field in header order.
     */
    public static class WavHeader {
        public final int fmtChunkSize;
        public final short audioFormat;
        public final String riffId = "RIFF";
        public final String waveId = "WAVE";
        public final String fmtId = "fmt ";
        public final String dataId = "data";

        public int chunkSize;
        public short channels;
        public short blockAlign;
        public short bitsPerSample;
        public int sampleRate;
        public int byteRate;
        public int dataSize;

        public WavHeader(int chunkSize, int sampleRate, short channels, short bitsPerSample) {
            // A fmt chunk size of 16 and audio format 1 are the standard values for uncompressed
            // PCM in the WAV format.
            this.fmtChunkSize = 16;
            this.audioFormat = (short) 1;
            // The RIFF chunk size counts the 36 header bytes after its field plus the data.
            this.chunkSize = chunkSize + 36;
            this.channels = channels;
            this.sampleRate = sampleRate;
            // Bytes per second. For 44100 Hz, 16 bits and 2 channels: 44100 * 16 = 705600, / 8 =
            // 88200, * 2 = 176400. The multiplication is done in int before dividing, so very
            // large rates can overflow.
            this.byteRate = sampleRate * bitsPerSample / 8 * channels;
            // Bytes per sample frame across all channels; 2 channels at 16 bits give 32 / 8 = 4.
            this.blockAlign = (short) ((channels * bitsPerSample) / 8);
            this.bitsPerSample = bitsPerSample;
            // The data chunk size is the raw PCM data size
            this.dataSize = chunkSize;
        }

        public byte[] toBytes() {
            // The innermost concat runs first, so bytes come out in nesting order: RIFF id,
            // chunkSize, WAVE id, fmt id, fmt size, format, channels, rate, byteRate, blockAlign,
            // bits, data id, dataSize. For 1000 bytes of raw data, chunkSize is 1036 and dataSize
            // is 1000.
            return ByteUtils.concat(ByteUtils.concat(ByteUtils.concat(ByteUtils.concat(ByteUtils.concat(ByteUtils.concat(ByteUtils.concat(ByteUtils.concat(ByteUtils.concat(ByteUtils.concat(ByteUtils.concat(ByteUtils.concat(ByteUtils.stringToBytes(this.riffId),
                    ByteUtils.intToBytes(this.chunkSize)), ByteUtils.stringToBytes(this.waveId)), ByteUtils.stringToBytes(this.fmtId)), ByteUtils.intToBytes(this.fmtChunkSize)), ByteUtils.shortToBytes(this.audioFormat)),
                    ByteUtils.shortToBytes(this.channels)), ByteUtils.intToBytes(this.sampleRate)), ByteUtils.intToBytes(this.byteRate)), ByteUtils.shortToBytes(this.blockAlign)), ByteUtils.shortToBytes(this.bitsPerSample)), ByteUtils.stringToBytes(this.dataId)),
                    ByteUtils.intToBytes(this.dataSize));
        }
    }
}
