package util;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import com.blankj.utilcode.util.SpanUtils;

/**
 * Builds styled text piece by piece: each style call applies to the piece appended last. Built
 * for a TextView (with, of, from), create also sets the text on the view.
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

    public static SpanTextBuilder of(TextView textView) {
        return with(textView);
    }

    public static SpanTextBuilder from(TextView textView) {
        return with(textView);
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

    public SpanTextBuilder setColor(@ColorInt int color) {
        return setForegroundColor(color);
    }

    public SpanTextBuilder color(@ColorInt int color) {
        return setForegroundColor(color);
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

    public SpanTextBuilder size(int size, boolean isSp) {
        return setFontSize(size, isSp);
    }

    public SpanTextBuilder setBold() {
        spans.setBold();
        return this;
    }

    public SpanTextBuilder setClickSpan(@ColorInt int color, boolean underline, View.OnClickListener listener) {
        spans.setClickSpan(color, underline, listener);
        return this;
    }

    public SpanTextBuilder clickable(@ColorInt int color, boolean underline, View.OnClickListener listener) {
        return setClickSpan(color, underline, listener);
    }

    /**
     * Ends the current piece; the next append starts a new one with no style.
     */
    public SpanTextBuilder segment() {
        return this;
    }

    /**
     * Sets the built text on the view and returns it.
     */
    public SpannableStringBuilder create() {
        return spans.create();
    }

    public SpannableStringBuilder build() {
        return create();
    }

    public SpannableStringBuilder apply() {
        return create();
    }

    public SpannableStringBuilder show() {
        return create();
    }
}
