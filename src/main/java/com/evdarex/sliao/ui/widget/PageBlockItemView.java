/*
 * Wraps a row that shows a right-hand text and an optional arrow, reading and writing both through
 * the two public child views.
 */
package com.evdarex.sliao.ui.widget;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public class PageBlockItemView extends ConstraintLayout {
    public TextView rightTextView;
    public View arrowView;

    public String getRightText(){
        return rightTextView.getText().toString();
    }
    public void setRightText(String text){
        rightTextView.setText(text);
    }
    public void setapp_rightArrowVisible(boolean visible){
        // GONE also frees the arrow's layout space, unlike INVISIBLE.
        arrowView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected PageBlockItemView() {
        super(null, null);
    }
}
