package transition;

import screen.ScreenUtils;

/**
 * Offsets for the shared-element style transition into the image preview.
 */
public final class TransactionHelper {

    private TransactionHelper() {
    }

    /**
     * How far the preview's bounds lie below the visible rect of a list item: the status bar,
     * which the full-screen preview covers.
     */
    public static int getTopOffset() {
        return ScreenUtils.getStatusBarHeight();
    }
}
