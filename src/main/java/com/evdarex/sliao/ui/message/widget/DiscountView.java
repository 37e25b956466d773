/*
 * Draws a discount badge: a fixed 27dp icon with a small bold white label laid over it and tilted,
 * whose number setDiscount derives from a fraction.
 */
package com.evdarex.sliao.ui.message.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.Utils;
import com.xinuo.qiyu.R;

import app.util2.NumberFormatter;
import app.util.DensityUtils;

public class DiscountView extends FrameLayout {

    public ImageView iconView;
    public TextView discountText;

    public DiscountView(@NonNull Context context) {
        this(context, null);
    }

    public DiscountView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscountView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * All constructors funnel into this one, so the children are built exactly once whichever
     * inflation path is used.
     */
    public DiscountView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    public final void initViews(@NonNull Context context) {
        iconView = new ImageView(context);
        iconView.setImageResource(R.mipmap.app_chat_input_gift_discount);
        LayoutParams iconLayoutParams = new LayoutParams(DensityUtils.dp2pxWithContext(context, 27), DensityUtils.dp2pxWithContext(context, 27));
        addView(iconView, iconLayoutParams);
        discountText = new TextView(context);
        discountText.setTextColor(getResources().getColor(R.color.app_color_white));
        discountText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        discountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 6);
        // Pivots on the left edge, so the -17 degree tilt swings the label around its start, where
        // the 8dp start margin places it.
        discountText.setPivotX(0);
        discountText.setRotation(-17F);
        discountText.setGravity(Gravity.CENTER);
        // Only the layout editor shows sample text; at runtime the label stays empty until
        // setDiscount is called.
        if (isInEditMode()) {
            discountText.setText(context.getString(R.string.app_chat_gift_discount));
        }
        LayoutParams discountLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2pxWithContext(context, 10.3F));
        discountLayoutParams.topMargin = DensityUtils.dp2pxWithContext(context, 9.86F);
        discountLayoutParams.setMarginStart(DensityUtils.dp2pxWithContext(context, 8));
        addView(discountText, discountLayoutParams);
    }

    public void setDiscount(float discount) {
        // The cast truncates the fraction times 100, then drops a single trailing zero. So 0.8
        // gives 80 then 8, 0.85 gives 85, 0.05 gives 5, and 1.0 gives 100 then 10.
        int discountTen = (int) (discount * 100);
        if (discountTen % 10 == 0) {
            discountTen /= 10;
        }
        // Formats the resulting number into the discount string, read through the application
        // context.
        discountText.setText(NumberFormatter.format(Utils.getApp().getString(R.string.app_chat_gift_discount), discountTen));
    }
}
