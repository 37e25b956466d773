package ui.exitdialog;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Spanned;
import android.text.TextPaint;

import app.util.DensityUtils;
import render.drawer.DrawerBase;
import render.drawer.TextDrawer;
import render.model.TextItem;

public class RoundRectBackgroundSpan extends TextDrawer {

    /**
     * On release, Spanned text is replaced with an empty string. Plain strings are left unchanged.
     */
    public static DrawerBase.Callback spanTextCleaner = new DrawerBase.Callback() {
        @Override
        public void prepare(TextItem span, boolean selected) {
        }
        @Override
        public void release(TextItem span) {
            if(span.text instanceof Spanned){
                span.text = "";
            }
        }
    };
    public final Paint strokePaint = new Paint();

    @Override
    public void measure(TextItem spanInfo, TextPaint paint, boolean selected) {

        //可简单设置比背景矩形大的值，形成一圈背景
        spanInfo.padding = 10;
        super.measure(spanInfo, paint, selected);

    }

    /**
     * Left empty so the text is drawn without a stroke outline.
     */
    @Override
    public void drawStroke(TextItem spanInfo, String text, Canvas canvas, float startX, float baseLineY, Paint paint) {

    }

    /**
     * Draws only an outline with 80 dp corners, sized by the measured paint width and height.
     * borderColor is then cleared to transparent.
     */
    @Override
    public void drawBackground(TextItem spanInfo, Canvas canvas, float startX, float bottomY) {
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(spanInfo.borderColor);
        RectF rectF =  new RectF(startX, bottomY, startX + spanInfo.paintWidth, bottomY + spanInfo.paintHeight);
        canvas.drawRoundRect(rectF, DensityUtils.dp2px(80f), DensityUtils.dp2px(80f), strokePaint);

        //背景画完了即可把背景画笔的颜色设置为透明
        spanInfo.borderColor = Color.TRANSPARENT;
        canvas.save();
    }
}
