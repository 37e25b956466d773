package app.util;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Decides whether a touch should close the soft keyboard: it does when an input field has the
 * focus and the touch lands outside that field.
 */
public final class ViewTouchUtils {

    private ViewTouchUtils() {
    }

    public static boolean isOutsideFocusedView(View focused, MotionEvent event) {
        if (!(focused instanceof EditText)) {
            return false;
        }
        int[] location = {0, 0};
        focused.getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        int right = left + focused.getWidth();
        int bottom = top + focused.getHeight();
        return !(event.getX() > left && event.getX() < right
                && event.getY() > top && event.getY() < bottom);
    }
}
