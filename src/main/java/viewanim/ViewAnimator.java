package viewanim;

import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * Chains a property animation of one view: set the targets and the duration, then start.
 */
public final class ViewAnimator {
    private final ViewPropertyAnimator animator;

    private ViewAnimator(View view) {
        animator = view.animate();
    }

    public static ViewAnimator animate(View view) {
        return new ViewAnimator(view);
    }

    public ViewAnimator alpha(float value) {
        animator.alpha(value);
        return this;
    }

    public ViewAnimator duration(long millis) {
        animator.setDuration(millis);
        return this;
    }

    public void start() {
        animator.start();
    }
}
