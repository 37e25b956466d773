// Stand-in for EasyFloat (com.lzf.easyfloat, github princekin-f/EasyFloat 2.x), not served by any registry.
package com.lzf.easyfloat.interfaces;

import android.view.MotionEvent;
import android.view.View;

/** Told of the float's creation, showing, hiding, dismissal, touches and drags. */
public interface OnFloatCallbacks {
    void createdResult(boolean isCreated, String msg, View view);

    void show(View view);

    void hide(View view);

    void dismiss();

    void touchEvent(View view, MotionEvent event);

    void drag(View view, MotionEvent event);

    void dragEnd(View view);
}
