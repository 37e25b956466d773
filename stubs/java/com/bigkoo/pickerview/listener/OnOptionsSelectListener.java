// Stand-in for Android-PickerView (com.bigkoo.pickerview / com.contrarywind, github Bigkoo/Android-PickerView 4.1.x), not served by any registry.
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Gets the indices chosen on the wheels when the picker is confirmed. */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
