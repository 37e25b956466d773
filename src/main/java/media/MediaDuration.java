package media;

import android.media.MediaMetadataRetriever;

/**
 * The length of an audio or video file.
 */
public final class MediaDuration {

    private MediaDuration() {
    }

    /**
     * The duration in milliseconds, or 0 when the file cannot be read.
     */
    public static long getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
