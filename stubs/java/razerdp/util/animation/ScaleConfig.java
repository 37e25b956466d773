// Stand-in for BasePopup (razerdp, io.github.razerdp:BasePopup 3.x), not served by any registry.
package razerdp.util.animation;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/** Grows the content from nothing (when showing) about a pivot; dismissing shrinks it back. */
public class ScaleConfig extends BaseAnimationConfig<ScaleConfig> {
    public static final ScaleConfig CENTER = new ScaleConfig(0f, 0f, 0.5f, 0.5f);
    public static final ScaleConfig LEFT_TO_RIGHT = new ScaleConfig(0f, 1f, 0f, 0.5f);
    public static final ScaleConfig RIGHT_TO_LEFT = new ScaleConfig(0f, 1f, 1f, 0.5f);
    public static final ScaleConfig TOP_TO_BOTTOM = new ScaleConfig(1f, 0f, 0.5f, 0f);
    public static final ScaleConfig BOTTOM_TO_TOP = new ScaleConfig(1f, 0f, 0.5f, 1f);
    public static final ScaleConfig LEFT_TOP_TO_RIGHT_BOTTOM = new ScaleConfig(0f, 0f, 0f, 0f);
    public static final ScaleConfig RIGHT_BOTTOM_TO_LEFT_TOP = new ScaleConfig(0f, 0f, 1f, 1f);
    public static final ScaleConfig LEFT_BOTTOM_TO_RIGHT_TOP = new ScaleConfig(0f, 0f, 0f, 1f);
    public static final ScaleConfig RIGHT_TOP_TO_LEFT_BOTTOM = new ScaleConfig(0f, 0f, 1f, 0f);

    private final float fromX;
    private final float fromY;
    private final float pivotX;
    private final float pivotY;

    public ScaleConfig(float fromX, float fromY, float pivotX, float pivotY) {
        super(false);
        this.fromX = fromX;
        this.fromY = fromY;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    @Override
    protected Animation create(boolean reverse) {
        return reverse
                ? new ScaleAnimation(1f, fromX, 1f, fromY, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY)
                : new ScaleAnimation(fromX, 1f, fromY, 1f, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
    }
}
