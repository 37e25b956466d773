/*
 * Danmaku cache stuffer that draws each item's background as a rounded outline in the item's
 * borderColor and draws no text stroke. The shared spanTextCleaner proxy does nothing before
 * drawing and, on release, replaces Spanned item text with an empty string.
 */
package ui.exitdialog;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Spanned;
import android.text.TextPaint;

import app.util.DensityUtils;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class RoundRectBackgroundSpan extends SpannedCacheStuffer {

    public static BaseCacheStuffer.Proxy spanTextCleaner = new BaseCacheStuffer.Proxy() {
        @Override
        public void prepareDrawing(BaseDanmaku span, boolean selected) {
        }
        @Override
        public void releaseResource(BaseDanmaku span) {
            // Only Spanned text is dropped; plain string text is left as it is.
            if(span.text instanceof Spanned){
                span.text = "";
            }
        }
    };
    /**
     * One paint is reused for every background, so its style and colour are set again on each
     * draw.
     */
    public final Paint strokePaint = new Paint();

    @Override
    public void measure(BaseDanmaku spanInfo, TextPaint paint, boolean selected) {

        //可简单设置比背景矩形大的值，形成一圈背景
        spanInfo.padding = 10;
        super.measure(spanInfo, paint, selected);

    }

    /**
     * Left empty, so no stroke is drawn around the text.
     */
    @Override
    public void drawStroke(BaseDanmaku spanInfo, String text, Canvas canvas, float startX, float baseLineY, Paint paint) {

    }

    @Override
    public void drawBackground(BaseDanmaku spanInfo, Canvas canvas, float startX, float bottomY) {
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(spanInfo.borderColor);
        // The rectangle starts at bottomY and extends down by paintHeight. For example, startX 10,
        // bottomY 0, paintWidth 100 and paintHeight 40 give the rectangle (10, 0, 110, 40).
        RectF rectF =  new RectF(startX, bottomY, startX + spanInfo.paintWidth, bottomY + spanInfo.paintHeight);
        // Both corner radii are 80 dp, converted to pixels.
        canvas.drawRoundRect(rectF, DensityUtils.dp2px(80f), DensityUtils.dp2px(80f), strokePaint);

        //背景画完了即可把背景画笔的颜色设置为透明
        spanInfo.borderColor = Color.TRANSPARENT;
        // save followed at once by restore leaves the canvas state unchanged.
        canvas.save();
        canvas.restore();
    }
}
