/*
 * Turns the right compound drawable from the style or attributes into a clear button: it shows
 * only while the field has focus and non-empty text, and an ACTION_UP on it empties the field. The
 * view is its own focus, touch and text listener; the public setters only store an outside
 * listener, which is called after its own handling.
 */
package com.evdarex.uikit.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public final class ClearEditText
        extends RegexEditText
        implements View.OnTouchListener, View.OnFocusChangeListener, TextWatcher {
    public Drawable clearDrawable;
    public OnTouchListener touchListener;
    public OnFocusChangeListener focusChangeListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Index 2 is the right drawable; without one, setBounds throws NullPointerException, as
        // Java asserts are off by default.
        clearDrawable = getCompoundDrawables()[2];
        assert null != clearDrawable;
        // setCompoundDrawables uses the drawable's own bounds, so they are set to its intrinsic
        // size first.
        clearDrawable.setBounds(
                0,
                0,
                clearDrawable.getIntrinsicWidth(),
                clearDrawable.getIntrinsicHeight()
        );
        clearDrawable.setVisible(false, false);
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], null, drawables[3]);
        // super is needed because the overridden setters would only store this in the
        // outside-listener fields.
        super.setOnFocusChangeListener(this);
        super.setOnTouchListener(this);
        addTextChangedListener(this);
    }

    private void setDrawableVisible(boolean visible) {
        if (clearDrawable.isVisible() == visible) {
            return;
        }
        clearDrawable.setVisible(visible, false);
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(
                drawables[0],
                drawables[1],
                visible ? clearDrawable : null,
                drawables[3]
        );
    }

    @Override
    public void onFocusChange(
            View view,
            boolean hasFocus) {
        if (hasFocus && null != getText()) {
            setDrawableVisible(getText().length() > 0);
        } else {
            setDrawableVisible(false);
        }
        if (null != focusChangeListener) {
            focusChangeListener.onFocusChange(view, hasFocus);
        }
    }

    @Override
    public void onTextChanged(
            CharSequence text,
            int start,
            int before,
            int count) {
        // Text set while unfocused, for example by setText from code, leaves the button hidden.
        if (isFocused()) {
            setDrawableVisible(text.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(
            CharSequence text,
            int start,
            int count,
            int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public boolean onTouch(
            View view,
            MotionEvent motionEvent) {
        final int x = (int) motionEvent.getX();

        // The hit zone is the whole column right of width - paddingRight - drawable width: for
        // 300, 16 and 48 that is x above 236. Every event in it is consumed, so the outside
        // listener never sees it and only ACTION_UP clears.
        if (clearDrawable.isVisible() && x > getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth()) {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                // Emptying the text hides the button through onTextChanged.
                setText("");
            }
            return true;
        }
        if (null != touchListener && touchListener.onTouch(view, motionEvent)) {
            return true;
        }

        return false;
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        focusChangeListener = listener;
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        touchListener = listener;
    }
}
