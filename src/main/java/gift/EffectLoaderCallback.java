/*
 * Receives the decoded SVGA of a type-2 effect for GiftEffectAnimator. On success it plays the
 * animation once on effectView and hands itself to a VideoPlaybackCallback, which reaches the
 * animator, the effect and the finish callback through it. On failure it calls the finish
 * callback.
 */
package gift;

import com.evdarex.sliao.ui.room.model.beans.RoomEffectBean;

import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

public class EffectLoaderCallback implements SVGAParser.ParseCompletion {
    public final GiftEffectAnimator animator;
    public final RoomEffectBean bean;
    public final GiftEffectAnimator.FinishCallback callback;

    public EffectLoaderCallback(GiftEffectAnimator giftEffectAnimator, RoomEffectBean roomEffectBean, GiftEffectAnimator.FinishCallback finishCallback) {
        this.animator = giftEffectAnimator;
        this.bean = roomEffectBean;
        this.callback = finishCallback;
    }

    @Override
    public void onComplete(SVGAVideoEntity videoItem) {
        // This identity check drops results for an effect that has already been replaced or
        // cleared, so a late decode never takes over effectView.
        if (this.animator.currentEffect == this.bean) {
            this.animator.effectView.setVideoItem(videoItem);
            this.animator.effectView.setLoops(1);
            this.animator.effectView.startAnimation();
            this.animator.effectView.setCallback(new VideoPlaybackCallback(this));
        }
    }

    @Override
    public void onError() {
        if (this.animator.currentEffect == this.bean) {
            this.callback.onFinish();
        }
    }
}
