// Stand-in for Google WebRTC (org.webrtc): shared renderer types, with the layout measure that
// sizes a video view to its frames.
package org.webrtc;

import android.graphics.Point;
import android.view.View;

public class RendererCommon {

    /** Draws a frame's texture; the stand-in renderer draws with a Canvas instead. */
    public interface GlDrawer {
        void release();
    }

    public enum ScalingType {
        SCALE_ASPECT_FIT,
        SCALE_ASPECT_FILL,
        SCALE_ASPECT_BALANCED
    }

    public static class VideoLayoutMeasure {
        private ScalingType scalingType = ScalingType.SCALE_ASPECT_BALANCED;

        public void setScalingType(ScalingType scalingType) {
            this.scalingType = scalingType;
        }

        /**
         * With a frame size known and a dimension not fixed by its spec, the view keeps the frame's
         * aspect ratio inside the space it may take; fill scaling takes all of it.
         */
        public Point measure(int widthSpec, int heightSpec, int frameWidth, int frameHeight) {
            int maxWidth = View.getDefaultSize(Integer.MAX_VALUE, widthSpec);
            int maxHeight = View.getDefaultSize(Integer.MAX_VALUE, heightSpec);
            if (frameWidth == 0 || frameHeight == 0 || maxWidth == 0 || maxHeight == 0
                    || scalingType == ScalingType.SCALE_ASPECT_FILL) {
                return new Point(maxWidth, maxHeight);
            }
            float frameAspect = frameWidth / (float) frameHeight;
            int width = maxWidth;
            int height = maxHeight;
            if (maxWidth / (float) maxHeight > frameAspect) {
                width = Math.round(maxHeight * frameAspect);
            } else {
                height = Math.round(maxWidth / frameAspect);
            }
            Point size = new Point(maxWidth, maxHeight);
            if (View.MeasureSpec.getMode(widthSpec) != View.MeasureSpec.EXACTLY) {
                size.x = width;
            }
            if (View.MeasureSpec.getMode(heightSpec) != View.MeasureSpec.EXACTLY) {
                size.y = height;
            }
            return size;
        }
    }
}
