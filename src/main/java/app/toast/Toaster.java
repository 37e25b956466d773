/*
 * Toast abstraction: set the text or view, duration, gravity, offsets and margins, then show or
 * cancel the toast.
 */
package app.toast;

import android.view.View;

public interface Toaster {
    void cancel();

    void setDuration(int duration);

    void setGravity(int gravity, int xOffset, int yOffset);

    void setMargin(float horizontalMargin, float verticalMargin);

    void setText(CharSequence text);

    void setView(View view);

    void show();
}
