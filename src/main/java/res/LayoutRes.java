package res;

import com.xinuo.qiyu.R;

/**
 * Layout of the video play view.
 */
public final class LayoutRes {
    public static final int videoPlayView = R.layout.uikit_view_video_play;

    private LayoutRes() {
    }
}
