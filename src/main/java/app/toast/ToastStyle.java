/*
 * Supplies a toast's view and the gravity, offsets and margins that place it.
 */
package app.toast;

import android.content.Context;
import android.view.View;

public interface ToastStyle {
    View createView(Context context);

    int getGravity();

    int getXOffset();

    int getYOffset();

    float getHorizontalMargin();

    float getVerticalMargin();
}
