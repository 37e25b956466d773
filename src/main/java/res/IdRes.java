package res;

import com.xinuo.qiyu.R;

/**
 * View ids of the video play view.
 */
public final class IdRes {
    public static final int textureView = R.id.texture_view;

    private IdRes() {
    }
}
