package richtext;

import android.text.Spanned;

import androidx.core.text.HtmlCompat;

/**
 * Parses the HTML rich text of system notices and announcements; the callers show it as plain
 * text in previews and notifications.
 */
public final class RichTextParser {
    private final Spanned spanned;

    private RichTextParser(Spanned spanned) {
        this.spanned = spanned;
    }

    /**
     * Null content parses as empty text.
     */
    public static RichTextParser parse(String content) {
        return new RichTextParser(HtmlCompat.fromHtml(content == null ? "" : content, HtmlCompat.FROM_HTML_MODE_LEGACY));
    }

    /**
     * The text without markup, trimmed.
     */
    public String toPlainText() {
        return spanned.toString().trim();
    }
}
