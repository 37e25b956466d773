package util;

import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import com.blankj.utilcode.util.SpanUtils;

/**
 * Builds styled text piece by piece: each style call applies to the piece appended last. Built
 * for a TextView (with), create also sets the text on the view.
 */
public class SpanTextBuilder {
    private final SpanUtils spans;

    /**
     * Builds text without a view; create returns it.
     */
    public SpanTextBuilder() {
        spans = new SpanUtils();
    }

    private SpanTextBuilder(TextView textView) {
        spans = SpanUtils.with(textView);
    }

    public static SpanTextBuilder with(TextView textView) {
        return new SpanTextBuilder(textView);
    }

    public SpanTextBuilder append(CharSequence text) {
        spans.append(text);
        return this;
    }

    public SpanTextBuilder appendImage(@DrawableRes int resId) {
        spans.appendImage(resId);
        return this;
    }

    public SpanTextBuilder setForegroundColor(@ColorInt int color) {
        spans.setForegroundColor(color);
        return this;
    }

    /**
     * The size in pixels.
     */
    public SpanTextBuilder setFontSize(int size) {
        spans.setFontSize(size);
        return this;
    }

    public SpanTextBuilder setFontSize(int size, boolean isSp) {
        spans.setFontSize(size, isSp);
        return this;
    }

    public SpanTextBuilder setBold() {
        spans.setBold();
        return this;
    }

    /**
     * A quote stripe of the colour before the piece; the stripe width and the gap after it in pixels.
     */
    public SpanTextBuilder setQuoteColor(@ColorInt int color, int stripeWidth, int gapWidth) {
        spans.setQuoteColor(color, stripeWidth, gapWidth);
        return this;
    }

    public SpanTextBuilder setClickSpan(ClickableSpan span) {
        spans.setClickSpan(span);
        return this;
    }

    public SpanTextBuilder setClickSpan(@ColorInt int color, boolean underline, View.OnClickListener listener) {
        spans.setClickSpan(color, underline, listener);
        return this;
    }

    /**
     * Sets the built text on the view and returns it.
     */
    public SpannableStringBuilder create() {
        return spans.create();
    }
}
