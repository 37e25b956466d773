/*
 * Static helper that builds a plain ImageView showing the given icon resource, with the throttled
 * listener attached as its click handler.
 */
package app.chat.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import app.util.ThrottleClickListener;

public abstract class IconViewFactory {

    public static View createIconView(Context context, int iconRes, ThrottleClickListener listener) {
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        icon.setOnClickListener(listener);
        return icon;
    }
}
