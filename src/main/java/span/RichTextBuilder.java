package span;

import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.blankj.utilcode.util.SpanUtils;

/**
 * Builds styled text piece by piece: each style call applies to the piece appended last. Built
 * for a TextView (with/into), create also sets the text on it.
 */
public class RichTextBuilder {
    private final SpanUtils spans;

    public RichTextBuilder() {
        spans = new SpanUtils();
    }

    private RichTextBuilder(TextView textView) {
        spans = SpanUtils.with(textView);
    }

    public static RichTextBuilder with(TextView textView) {
        return new RichTextBuilder(textView);
    }

    public static RichTextBuilder into(TextView textView) {
        return with(textView);
    }

    public RichTextBuilder append(CharSequence text) {
        spans.append(text);
        return this;
    }

    public RichTextBuilder setForegroundColor(@ColorInt int color) {
        spans.setForegroundColor(color);
        return this;
    }

    public RichTextBuilder setColor(@ColorInt int color) {
        return setForegroundColor(color);
    }

    public RichTextBuilder color(@ColorInt int color) {
        return setForegroundColor(color);
    }

    /**
     * The size in pixels.
     */
    public RichTextBuilder setFontSize(int size) {
        spans.setFontSize(size);
        return this;
    }

    public RichTextBuilder setFontSize(int size, boolean isSp) {
        spans.setFontSize(size, isSp);
        return this;
    }

    public RichTextBuilder size(int size, boolean isSp) {
        return setFontSize(size, isSp);
    }

    public RichTextBuilder setBold() {
        spans.setBold();
        return this;
    }

    /**
     * A quote stripe of the colour before the piece; the stripe width and the gap after it in pixels.
     */
    public RichTextBuilder setQuoteColor(@ColorInt int color, int stripeWidth, int gapWidth) {
        spans.setQuoteColor(color, stripeWidth, gapWidth);
        return this;
    }

    public RichTextBuilder setClickSpan(ClickableSpan span) {
        spans.setClickSpan(span);
        return this;
    }

    public RichTextBuilder setClickSpan(@ColorInt int color, boolean underline, View.OnClickListener listener) {
        spans.setClickSpan(color, underline, listener);
        return this;
    }

    public RichTextBuilder clickable(ClickableSpan span) {
        return setClickSpan(span);
    }

    public SpannableStringBuilder create() {
        return spans.create();
    }

    public SpannableStringBuilder build() {
        return create();
    }
}
