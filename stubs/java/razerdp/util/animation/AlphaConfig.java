// Stand-in for BasePopup (razerdp, io.github.razerdp:BasePopup 3.x), not served by any registry.
package razerdp.util.animation;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/** Fade in or out. */
public class AlphaConfig extends BaseAnimationConfig<AlphaConfig> {
    public static final AlphaConfig IN = new AlphaConfig(0f, 1f, false);
    public static final AlphaConfig OUT = new AlphaConfig(1f, 0f, true);

    private final float from;
    private final float to;

    public AlphaConfig(float from, float to, boolean forDismiss) {
        super(forDismiss);
        this.from = from;
        this.to = to;
    }

    @Override
    protected Animation create(boolean reverse) {
        return reverse ? new AlphaAnimation(to, from) : new AlphaAnimation(from, to);
    }
}
