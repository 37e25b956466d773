/*
 * Forwards every onThrottleClick to the static VideoCallRefuseTipDialog.forwardRecallClick with
 * the dialog stored in the constructor, leaving the recall behaviour entirely to that dialog's own
 * handler.
 */
package app.dialog2;

import android.view.View;

import androidx.annotation.NonNull;

import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.widget.VideoCallRefuseTipDialog;

public final class VideoCallRefuseRecallClickListener implements ThrottleClickListener {
    public final VideoCallRefuseTipDialog dialog;

    public VideoCallRefuseRecallClickListener(VideoCallRefuseTipDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onThrottleClick(@NonNull View view) {
        VideoCallRefuseTipDialog.forwardRecallClick(dialog, view);
    }
}
