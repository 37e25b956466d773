// Stand-in for EasyFloat (com.lzf.easyfloat, github princekin-f/EasyFloat 2.x), not served by any registry.
package com.lzf.easyfloat.interfaces;

import android.view.View;

/** Gets the float's inflated layout, to set it up. */
public interface OnInvokeView {
    void invoke(View view);
}
