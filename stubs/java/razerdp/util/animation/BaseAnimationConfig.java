// Stand-in for BasePopup (razerdp, io.github.razerdp:BasePopup 3.x), not served by any registry.
package razerdp.util.animation;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

/** One motion of a popup animation. A preset describes either a showing or a dismissing motion. */
public abstract class BaseAnimationConfig<T extends BaseAnimationConfig<T>> {
    public static final long DEFAULT_DURATION = 300;

    long duration = DEFAULT_DURATION;
    final boolean forDismiss;

    protected BaseAnimationConfig(boolean forDismiss) {
        this.forDismiss = forDismiss;
    }

    @SuppressWarnings("unchecked")
    public T duration(long duration) {
        this.duration = duration;
        return (T) this;
    }

    /** Builds the motion; reversed when the preset's direction is not the one asked for. */
    Animation build(boolean toDismiss) {
        Animation animation = create(toDismiss != forDismiss);
        animation.setDuration(duration);
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;
    }

    protected abstract Animation create(boolean reverse);
}
