// Stand-in for DanmakuFlameMaster (master.flame.danmaku, github bilibili/DanmakuFlameMaster 0.9.x), not served by any registry.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * Measures and draws danmaku text (styled text too) as one line block with padding: background,
 * then stroke, then text. Subclasses change the background or stroke.
 */
public class SpannedCacheStuffer extends BaseCacheStuffer {
    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        CharSequence text = danmaku.text == null ? "" : danmaku.text;
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
        StaticLayout layout = new StaticLayout(text, paint, Math.max(width, 1), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        danmaku.paintWidth = width + 2 * danmaku.padding;
        danmaku.paintHeight = layout.getHeight() + 2 * danmaku.padding;
    }

    @Override
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, boolean fromWorkerThread,
            TextPaint paint) {
        if (proxy != null) {
            proxy.prepareDrawing(danmaku, fromWorkerThread);
        }
        if (danmaku.paintWidth < 0) {
            measure(danmaku, paint, fromWorkerThread);
        }
        drawBackground(danmaku, canvas, left, top);
        CharSequence text = danmaku.text == null ? "" : danmaku.text;
        drawStroke(danmaku, text.toString(), canvas, left + danmaku.padding, top + danmaku.padding - paint.ascent(), paint);
        StaticLayout layout = new StaticLayout(text, paint, (int) Math.max(1, danmaku.paintWidth - 2 * danmaku.padding),
                Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        canvas.save();
        canvas.translate(left + danmaku.padding, top + danmaku.padding);
        layout.draw(canvas);
        canvas.restore();
    }

    /** Draws the text's outline; the base draws a 1 px dark outline under the text. */
    public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
        Paint stroke = new Paint(paint);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(1);
        stroke.setColor(0x99000000);
        canvas.drawText(lineText, left, top, stroke);
    }

    /** Draws behind the text; the base draws the border when the danmaku has a border colour. */
    public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
        if (danmaku.borderColor != 0) {
            Paint border = new Paint();
            border.setStyle(Paint.Style.STROKE);
            border.setColor(danmaku.borderColor);
            canvas.drawRect(left, top, left + danmaku.paintWidth, top + danmaku.paintHeight, border);
        }
    }
}
