/*
 * Draws a downward arrow that fills its bounds and caches the outline path, rebuilding it only
 * when the bounds size changes.
 */
package app.tooltip;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

import app.ui.spinner.BaseDrawable;

public class ArrowDrawable extends BaseDrawable {
    public final Path path = new Path();
    public int lastWidth = 0;
    public int lastHeight = 0;

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();

        // Both cached sizes start at 0, so the first draw with non-empty bounds builds the path
        // and later draws at the same size reuse it.
        if (lastWidth != width || lastHeight != height) {
            // The stem width is width * 30 / 225 in integer math, so a width of 225 gives 30.
            // edgeOffset (radius * cos 45°) and stemOffset (radius / cos 45°) set the slanted wing
            // edges and where the stem meets them.
            int radius = (width * 30) / 225;
            float edgeOffset = radius * 0.70710677f;
            float stemOffset = radius / 0.70710677f;

            this.path.reset();
            this.path.moveTo(width / 2f, height);
            this.path.lineTo(0f, height / 2f);
            this.path.lineTo(edgeOffset, (height / 2f) - edgeOffset);
            this.path.lineTo((width / 2f) - (radius / 2f), (height - stemOffset) - (radius / 2f));
            this.path.lineTo((width / 2f) - (radius / 2f), 0f);
            this.path.lineTo((width / 2f) + (radius / 2f), 0f);
            this.path.lineTo((width / 2f) + (radius / 2f), (height - stemOffset) - (radius / 2f));
            this.path.lineTo(width - edgeOffset, (height / 2f) - edgeOffset);
            this.path.lineTo(width, height / 2f);
            this.path.close();
            this.lastWidth = width;
            this.lastHeight = height;
        }

        canvas.drawPath(this.path, this.paint);
    }
}
