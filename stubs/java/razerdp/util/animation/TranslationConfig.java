// Stand-in for BasePopup (razerdp, io.github.razerdp:BasePopup 3.x), not served by any registry.
package razerdp.util.animation;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/** Slides the content in from one side (FROM_*) or out to one side (TO_*), by its own size. */
public class TranslationConfig extends BaseAnimationConfig<TranslationConfig> {
    public static final TranslationConfig FROM_LEFT = new TranslationConfig(-1f, 0f, false);
    public static final TranslationConfig FROM_TOP = new TranslationConfig(0f, -1f, false);
    public static final TranslationConfig FROM_RIGHT = new TranslationConfig(1f, 0f, false);
    public static final TranslationConfig FROM_BOTTOM = new TranslationConfig(0f, 1f, false);
    public static final TranslationConfig TO_LEFT = new TranslationConfig(-1f, 0f, true);
    public static final TranslationConfig TO_TOP = new TranslationConfig(0f, -1f, true);
    public static final TranslationConfig TO_RIGHT = new TranslationConfig(1f, 0f, true);
    public static final TranslationConfig TO_BOTTOM = new TranslationConfig(0f, 1f, true);

    /** The far end of the slide, as a fraction of the content's own width and height. */
    private final float sideX;
    private final float sideY;

    public TranslationConfig(float sideX, float sideY, boolean forDismiss) {
        super(forDismiss);
        this.sideX = sideX;
        this.sideY = sideY;
    }

    @Override
    protected Animation create(boolean reverse) {
        // A showing preset slides from the side to rest; a dismissing one from rest to the side.
        boolean fromSide = forDismiss == reverse;
        float startX = fromSide ? sideX : 0f;
        float endX = fromSide ? 0f : sideX;
        float startY = fromSide ? sideY : 0f;
        float endY = fromSide ? 0f : sideY;
        return new TranslateAnimation(Animation.RELATIVE_TO_SELF, startX, Animation.RELATIVE_TO_SELF, endX,
                Animation.RELATIVE_TO_SELF, startY, Animation.RELATIVE_TO_SELF, endY);
    }
}
