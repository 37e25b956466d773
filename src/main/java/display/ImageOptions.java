package display;

import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.blankj.utilcode.util.Utils;
import com.evdarex.sliao.util.AppKvStore;

/**
 * Sizes for showing images: the screen size, and the size full-screen previews are cropped to;
 * and the background image of the chat message area.
 */
public final class ImageOptions {

    private static final String KEY_MESSAGE_BACKGROUND = "message_background";

    private ImageOptions() {
    }

    private static DisplayMetrics metrics() {
        return Utils.getApp().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /**
     * The background of the chat message area: the url, path or uri kept in the app store, or null
     * when none is set, which leaves the view empty.
     */
    public static Object getMessageBackground() {
        String background = AppKvStore.getAppKv().decodeString(KEY_MESSAGE_BACKGROUND);
        return TextUtils.isEmpty(background) ? null : background;
    }
}
