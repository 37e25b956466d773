// Stand-in for Android-PickerView (com.bigkoo.pickerview / com.contrarywind, github Bigkoo/Android-PickerView 4.1.x), not served by any registry.
package com.contrarywind.interfaces;

/** An option that gives its own text for the picker wheel. */
public interface IPickerViewData {
    String getPickerViewText();
}
