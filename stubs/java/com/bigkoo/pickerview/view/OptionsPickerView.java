// Stand-in for Android-PickerView (com.bigkoo.pickerview / com.contrarywind, github Bigkoo/Android-PickerView 4.1.x), not served by any registry.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One to three option wheels. With setPicker the later wheels depend on the earlier choice (e.g.
 * cities of the chosen province); with setNPicker each wheel has its own fixed list.
 */
public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener selectListener;
    private final OnOptionsSelectChangeListener changeListener;
    private final boolean restoreItem;
    private List<T> options1Items = Collections.emptyList();
    private List<List<T>> options2Linked;
    private List<List<List<T>>> options3Linked;
    private List<T> options2Fixed;
    private List<T> options3Fixed;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private int option1;
    private int option2;
    private int option3;
    private String[] labels;
    private boolean centerLabel = true;

    public OptionsPickerView(Context context, OnOptionsSelectListener selectListener,
            OnOptionsSelectChangeListener changeListener, boolean restoreItem, int textSize, int itemVisibleCount, int[] selectOptions, Integer outSideColor) {
        super(context);
        if (outSideColor != null) {
            setOutSideColor(outSideColor);
        }
        this.selectListener = selectListener;
        this.changeListener = changeListener;
        this.restoreItem = restoreItem;
        this.textSize = textSize;
        this.itemVisibleCount = itemVisibleCount;
        option1 = selectOptions[0];
        option2 = selectOptions[1];
        option3 = selectOptions[2];
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options1Items = options1Items == null ? Collections.emptyList() : options1Items;
        options2Linked = options2Items;
        options3Linked = options3Items;
        options2Fixed = null;
        options3Fixed = null;
        buildWheels();
    }

    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        this.options1Items = options1Items == null ? Collections.emptyList() : options1Items;
        options2Linked = null;
        options3Linked = null;
        options2Fixed = options2Items;
        options3Fixed = options3Items;
        buildWheels();
    }

    /** Unit texts of the wheels: beside each wheel (centerLabel) or after each of its items. */
    public void setLabels(String[] labels, boolean centerLabel) {
        this.labels = labels;
        this.centerLabel = centerLabel;
    }

    private String label(int column) {
        return labels == null || labels[column] == null ? "" : labels[column];
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1, option2, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        refreshWheels();
    }

    private void buildWheels() {
        super.wheels.removeAllViews();
        boolean hasSecond = options2Linked != null || options2Fixed != null;
        boolean hasThird = options3Linked != null || options3Fixed != null;
        int count = hasSecond ? (hasThird ? 3 : 2) : 1;
        for (int i = 0; i < 3; i++) {
            final int column = i;
            wheels[i] = i < count ? addWheel() : null;
            if (wheels[i] != null) {
                wheels[i].setOnValueChangedListener((picker, oldVal, newVal) -> onWheelChanged(column, newVal));
                if (centerLabel && !label(i).isEmpty()) {
                    android.widget.TextView labelView = new android.widget.TextView(context);
                    labelView.setText(label(i));
                    super.wheels.addView(labelView);
                }
            }
        }
        refreshWheels();
    }

    private void onWheelChanged(int column, int value) {
        if (column == 0) {
            option1 = value;
            if (restoreItem && options2Linked != null) {
                option2 = 0;
                option3 = 0;
            }
        } else if (column == 1) {
            option2 = value;
            if (restoreItem && options3Linked != null) {
                option3 = 0;
            }
        } else {
            option3 = value;
        }
        refreshWheels();
        if (changeListener != null) {
            changeListener.onOptionsSelectChanged(option1, option2, option3);
        }
    }

    private List<T> secondItems() {
        if (options2Fixed != null) {
            return options2Fixed;
        }
        if (options2Linked == null || option1 >= options2Linked.size()) {
            return Collections.emptyList();
        }
        return options2Linked.get(option1);
    }

    private List<T> thirdItems() {
        if (options3Fixed != null) {
            return options3Fixed;
        }
        if (options3Linked == null || option1 >= options3Linked.size()
                || option2 >= options3Linked.get(option1).size()) {
            return Collections.emptyList();
        }
        return options3Linked.get(option1).get(option2);
    }

    private void refreshWheels() {
        option1 = fill(wheels[0], options1Items, option1, 0);
        option2 = fill(wheels[1], secondItems(), option2, 1);
        option3 = fill(wheels[2], thirdItems(), option3, 2);
    }

    /** Shows the items on the wheel and selects the index (kept within the list); returns it. */
    private int fill(NumberPicker wheel, List<T> items, int selected, int column) {
        if (wheel == null) {
            return selected;
        }
        List<String> texts = new ArrayList<>();
        String suffix = centerLabel ? "" : label(column);
        for (T item : items) {
            texts.add((item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item)) + suffix);
        }
        if (texts.isEmpty()) {
            texts.add("");
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.size() - 1);
        wheel.setDisplayedValues(texts.toArray(new String[0]));
        wheel.setWrapSelectorWheel(false);
        int index = Math.max(0, Math.min(selected, texts.size() - 1));
        wheel.setValue(index);
        return index;
    }

    @Override
    public void returnData(View v) {
        if (selectListener != null && !options1Items.isEmpty()) {
            selectListener.onOptionsSelect(option1, option2, option3, v);
        }
    }
}
