/*
 * Converts between coordinates relative to a view's top-left on screen and absolute screen
 * coordinates; each method returns a new two-element array. For example, a view at screen (100,
 * 50) maps local (10, 5) to (110, 55), and back.
 */
package app.util;

import android.view.View;

/**
 * view 内坐标与屏幕坐标之间的转换。
 */
public abstract  class ViewLocationUtils {

    public static int[] addLocation(View view, int[] location){
        int[] loc0 = new int[2];
        view.getLocationOnScreen(loc0);
        loc0[0] = loc0[0] + location[0];
        loc0[1] = loc0[1] + location[1];
        return loc0;
    }

    public static int[] subtractLocation(View viewLocation, int[] location) {
        int[] loc0 = new int[2];
        viewLocation.getLocationOnScreen(loc0);
        loc0[0] = location[0] - loc0[0];
        loc0[1] = location[1] - loc0[1];
        return loc0;
    }
    /**
     * Goes through screen coordinates: from local to from, to screen, then relative to to.
     */
    public static int[] translateToView(View from, View to, int[] loc) {
        int[] loc0 = addLocation(from, loc);
        return subtractLocation(to,loc0);
    }
}
