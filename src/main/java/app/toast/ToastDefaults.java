/*
 * Default toast placement: gravity 17 (Gravity.CENTER) with zero offsets and margins; the style
 * argument is ignored.
 */
package app.toast;

public abstract class ToastDefaults {
    public static int defaultGravity(ToastStyle style) {
        return 17;
    }

    public static int defaultXOffset(ToastStyle style) {
        return 0;
    }

    public static int defaultYOffset(ToastStyle style) {
        return 0;
    }

    public static float defaultHorizontalMargin(ToastStyle style) {
        return 0.0f;
    }

    public static float defaultVerticalMargin(ToastStyle style) {
        return 0.0f;
    }
}
