package upload;

import android.text.TextUtils;

import com.luck.picture.lib.entity.LocalMedia;

/**
 * The file to upload for a picked picture or video: the cropped file if it was cropped, else the
 * compressed file if it was compressed, else the original file.
 */
public final class MediaPathUtils {

    private MediaPathUtils() {
    }

    public static String getPath(LocalMedia media) {
        if (media.isCut() && !TextUtils.isEmpty(media.getCutPath())) {
            return media.getCutPath();
        }
        if (media.isCompressed() && !TextUtils.isEmpty(media.getCompressPath())) {
            return media.getCompressPath();
        }
        if (!TextUtils.isEmpty(media.getRealPath())) {
            return media.getRealPath();
        }
        return media.getPath();
    }

    public static String getMediaPath(LocalMedia media) {
        return getPath(media);
    }
}
