/*
 * Returns one frame from the video at time 0 using MediaMetadataRetriever.
 */
package app.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/**
 * 名称: VideoFrameExtractor
 */
public abstract class VideoFrameExtractor {
    /** 提取视频首帧 */
    public static Bitmap extractVideoFrame(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            return retriever.getFrameAtTime(0L, 2);
        } finally {
            try {
                // Release runs even when setDataSource throws, and its own exceptions are
                // swallowed so they never hide the return value or the original exception.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
