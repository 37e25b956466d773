package com.evdarex.sliao.ui.user.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.Indicator;

/**
 * Banner indicator shown as text, "current/total" (e.g. "2/5"), in the banner's selected colour.
 * It is placed in the layout itself, not drawn on the banner.
 */
public class TextViewIndicator extends AppCompatTextView implements Indicator {
    private final IndicatorConfig config = new IndicatorConfig();

    public TextViewIndicator(Context context) {
        super(context);
    }

    public TextViewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @NonNull
    @Override
    public View getIndicatorView() {
        return this;
    }

    @Override
    public IndicatorConfig getIndicatorConfig() {
        return config;
    }

    @Override
    public void onPageChanged(int count, int currentPosition) {
        config.setIndicatorSize(count);
        config.setCurrentPosition(currentPosition);
        updateText();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        config.setCurrentPosition(position);
        updateText();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void updateText() {
        int count = config.getIndicatorSize();
        // A single page needs no indicator.
        setVisibility(count > 1 ? VISIBLE : GONE);
        if (config.getSelectedColor() != 0) {
            setTextColor(config.getSelectedColor());
        }
        setText((config.getCurrentPosition() + 1) + "/" + count);
    }
}
