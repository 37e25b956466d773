// Stand-in for BasePopup (razerdp, io.github.razerdp:BasePopup 3.x), not served by any registry.
package razerdp.util.animation;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import java.util.ArrayList;
import java.util.List;

/** Builds popup show/dismiss animations from alpha, scale and translation presets. */
public final class AnimationHelper {
    private AnimationHelper() {
    }

    public static AnimationBuilder asAnimation() {
        return new AnimationBuilder();
    }

    /** Lets the caller adjust each built animation (duration, interpolator) before it is used. */
    public abstract static class OnAnimationCreateListener {
        public abstract void onAnimationCreated(Animation animation);
    }

    public static class AnimationBuilder {
        private final List<BaseAnimationConfig<?>> configs = new ArrayList<>();

        public AnimationBuilder withScale(ScaleConfig config) {
            configs.add(config);
            return this;
        }

        public Animation toShow() {
            return toShow(null);
        }

        public Animation toShow(OnAnimationCreateListener listener) {
            return build(false, listener);
        }

        public Animation toDismiss() {
            return toDismiss(null);
        }

        public Animation toDismiss(OnAnimationCreateListener listener) {
            return build(true, listener);
        }

        private Animation build(boolean toDismiss, OnAnimationCreateListener listener) {
            AnimationSet set = new AnimationSet(false);
            for (BaseAnimationConfig<?> config : configs) {
                Animation animation = config.build(toDismiss);
                if (listener != null) {
                    listener.onAnimationCreated(animation);
                }
                set.addAnimation(animation);
            }
            if (toDismiss) {
                set.setFillAfter(true);
            }
            return set;
        }
    }
}
