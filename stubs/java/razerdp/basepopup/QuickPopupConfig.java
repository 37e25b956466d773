// Stand-in for BasePopup (razerdp, io.github.razerdp:BasePopup 3.x), not served by any registry.
package razerdp.basepopup;

import android.view.Gravity;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

/** Settings of a QuickPopup: gravity, offsets, animations and click handlers of content views. */
public class QuickPopupConfig {
    int gravity = Gravity.CENTER;
    int offsetX;
    int offsetY;
    Integer backgroundColor;
    boolean outSideDismiss = true;
    BasePopupWindow.OnDismissListener dismissListener;
    final Map<Integer, ClickHandler> clicks = new LinkedHashMap<>();

    static final class ClickHandler {
        final View.OnClickListener listener;
        final boolean dismissWhenClick;

        ClickHandler(View.OnClickListener listener, boolean dismissWhenClick) {
            this.listener = listener;
            this.dismissWhenClick = dismissWhenClick;
        }
    }

    public QuickPopupConfig gravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public QuickPopupConfig offsetX(int offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    public QuickPopupConfig offsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    public QuickPopupConfig backgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public QuickPopupConfig outSideDismiss(boolean outSideDismiss) {
        this.outSideDismiss = outSideDismiss;
        return this;
    }

    public QuickPopupConfig dismissListener(BasePopupWindow.OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    public QuickPopupConfig withClick(int viewId, View.OnClickListener listener) {
        return withClick(viewId, listener, false);
    }

    /** Calls the listener when the view with this id is clicked, then dismisses if asked to. */
    public QuickPopupConfig withClick(int viewId, View.OnClickListener listener, boolean dismissWhenClick) {
        clicks.put(viewId, new ClickHandler(listener, dismissWhenClick));
        return this;
    }
}
