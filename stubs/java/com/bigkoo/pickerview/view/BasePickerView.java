// Stand-in for Android-PickerView (com.bigkoo.pickerview / com.contrarywind, github Bigkoo/Android-PickerView 4.1.x), not served by any registry.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * A picker shown as a bottom sheet: a bar with Cancel, the title and OK, under it one wheel (NumberPicker) per
 * column. OK hands the choice to the listener; both buttons close it.
 */
public abstract class BasePickerView {
    protected final Context context;
    protected final LinearLayout wheels;
    private final Dialog dialog;
    private final TextView title;
    private View.OnClickListener cancelListener;
    protected int textSize;
    protected int itemVisibleCount;

    protected BasePickerView(Context context) {
        this.context = context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context, null, android.R.attr.borderlessButtonStyle);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
            dismiss();
        });
        Button submit = new Button(context, null, android.R.attr.borderlessButtonStyle);
        submit.setText(android.R.string.ok);
        submit.setOnClickListener(v -> {
            returnData(v);
            dismiss();
        });
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submit);
        root.addView(bar);
        wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Hands the wheels' current choice to the select listener. */
    public abstract void returnData(View v);

    protected void setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    protected void setOutSideColor(int color) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setDimAmount(((color >>> 24) & 0xff) / 255f);
        }
    }

    /** Adds a wheel in the builder's text size, as tall as the visible item count asks. */
    protected NumberPicker addWheel() {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if (textSize > 0 && Build.VERSION.SDK_INT >= 29) {
            wheel.setTextSize(textSize * context.getResources().getDisplayMetrics().scaledDensity);
        }
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (itemVisibleCount > 0) {
            height = (int) (itemVisibleCount * 40 * context.getResources().getDisplayMetrics().density);
        }
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, height, 1f));
        return wheel;
    }

    /** Text in the middle of the bar above the wheels. */
    public void setTitleText(String text) {
        title.setText(text);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
