package app.user.click;

import android.view.View;

import com.evdarex.sliao.ui.user.CustomGPreviewActivity;

import app.util.ThrottleClickListener;

/**
 * Album-edit preview listener; it holds the activity and differs only in its static target.
 */
public final class CustomPreviewAlbumEditClickListener implements ThrottleClickListener {
    public final CustomGPreviewActivity activity;

    public CustomPreviewAlbumEditClickListener(CustomGPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onThrottleClick(View view) {
        CustomGPreviewActivity.dispatchAlbumEditClick(activity, view);
    }
}
