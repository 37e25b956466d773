/*
 * Watches the one-shot effectView playback started by EffectLoaderCallback: from frame 10 it
 * starts the icon overlay, and when playback finishes it hides effectView.
 */
package gift;

import android.view.View;

import com.opensource.svgaplayer.SVGACallback;

public class VideoPlaybackCallback implements SVGACallback {
    public final EffectLoaderCallback loaderCallback;

    public VideoPlaybackCallback(EffectLoaderCallback effectLoaderCallback) {
        this.loaderCallback = effectLoaderCallback;
    }

    @Override
    public void onFinished() {
        // Only hides the view; the finish callback comes from the end of the icon overlay.
        this.loaderCallback.animator.effectView.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onRepeat() {
    }

    @Override
    public void onStep(int frame, double percentage) {
        // From frame 10 on, show the icon animation unless it is already running
        if (frame >= 10 && (this.loaderCallback.animator.iconAnimator == null || !this.loaderCallback.animator.iconAnimator.isStarted())) {
            // showIconAnimation starts iconAnimator, so later steps skip this call while the
            // overlay runs.
            this.loaderCallback.animator.showIconAnimation(this.loaderCallback.bean, this.loaderCallback.callback);
        }
    }
}
