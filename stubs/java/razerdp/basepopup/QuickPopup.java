// Stand-in for BasePopup (razerdp, io.github.razerdp:BasePopup 3.x), not served by any registry.
package razerdp.basepopup;

import android.content.Context;
import android.view.View;

import java.util.Map;

/** The popup that QuickPopupBuilder builds: its layout with the settings of a QuickPopupConfig. */
public class QuickPopup extends BasePopupWindow {
    private final QuickPopupConfig config;

    public QuickPopup(Context context, QuickPopupConfig config, int layoutResId, int width, int height) {
        super(context, width, height);
        this.config = config;
        setPopupGravityMode(GravityMode.RELATIVE_TO_ANCHOR);
        setPopupGravity(config.gravity);
        setOffsetX(config.offsetX);
        setOffsetY(config.offsetY);
        setOutSideDismiss(config.outSideDismiss);
        if (config.backgroundColor != null) {
            setBackgroundColor(config.backgroundColor);
        }
        setOnDismissListener(config.dismissListener);
        setContentView(layoutResId);
    }

    @Override
    public void onViewCreated(View contentView) {
        for (Map.Entry<Integer, QuickPopupConfig.ClickHandler> entry : config.clicks.entrySet()) {
            View view = contentView.findViewById(entry.getKey());
            if (view == null) {
                continue;
            }
            QuickPopupConfig.ClickHandler handler = entry.getValue();
            view.setOnClickListener(v -> {
                if (handler.listener != null) {
                    handler.listener.onClick(v);
                }
                if (handler.dismissWhenClick) {
                    dismiss();
                }
            });
        }
    }

    public QuickPopupConfig getConfig() {
        return config;
    }
}
