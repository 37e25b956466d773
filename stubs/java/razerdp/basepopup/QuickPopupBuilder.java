// Stand-in for BasePopup (razerdp, io.github.razerdp:BasePopup 3.x), not served by any registry.
package razerdp.basepopup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/** Builds a QuickPopup from a layout and a QuickPopupConfig, and shows it. */
public class QuickPopupBuilder {
    private final Context context;
    private int layoutResId;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private QuickPopupConfig config = new QuickPopupConfig();

    private QuickPopupBuilder(Context context) {
        this.context = context;
    }

    public static QuickPopupBuilder with(Context context) {
        return new QuickPopupBuilder(context);
    }

    public static QuickPopupBuilder with(Fragment fragment) {
        return new QuickPopupBuilder(fragment.requireActivity());
    }

    public QuickPopupBuilder contentView(int layoutResId) {
        this.layoutResId = layoutResId;
        return this;
    }

    public QuickPopupBuilder width(int width) {
        this.width = width;
        return this;
    }

    public QuickPopupBuilder height(int height) {
        this.height = height;
        return this;
    }

    public QuickPopupBuilder config(QuickPopupConfig config) {
        if (config != null) {
            this.config = config;
        }
        return this;
    }

    public QuickPopup build() {
        return new QuickPopup(context, config, layoutResId, width, height);
    }

    public QuickPopup show() {
        return show(null);
    }

    /** Shows the popup beside the anchor (or at its gravity on screen when the anchor is null). */
    public QuickPopup show(View anchor) {
        QuickPopup popup = build();
        popup.showPopupWindow(anchor);
        return popup;
    }
}
