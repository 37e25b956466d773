package upload;

import android.text.TextUtils;

import com.luck.picture.lib.entity.LocalMedia;

/**
 * The file to upload for a picked picture or video: the compressed file if it was compressed
 * (made from the cropped one when both), else the cropped file, else the original file.
 */
public final class MediaPathUtils {

    private MediaPathUtils() {
    }

    public static String getMediaPath(LocalMedia media) {
        if (media.isCompressed() && !TextUtils.isEmpty(media.getCompressPath())) {
            return media.getCompressPath();
        }
        if (media.isCut() && !TextUtils.isEmpty(media.getCutPath())) {
            return media.getCutPath();
        }
        if (!TextUtils.isEmpty(media.getRealPath())) {
            return media.getRealPath();
        }
        return media.getPath();
    }
}
