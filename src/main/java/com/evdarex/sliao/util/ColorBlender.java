/*
 * Linearly interpolates each ARGB channel of two packed colors by ratio.
 */
package com.evdarex.sliao.util;

public abstract class ColorBlender {

    public static int blendColors(float ratio, int from, int to) {
        int startA = (from >> 24) & 0xff;
        int startR = (from >> 16) & 0xff;
        int startG = (from >> 8) & 0xff;
        int startB = from & 0xff;

        int endA = (to >> 24) & 0xff;
        int endR = (to >> 16) & 0xff;
        int endG = (to >> 8) & 0xff;
        int endB = to & 0xff;

        // Each channel is start plus the truncated difference times ratio. Example: from
        // 0xFF000000 to 0xFFFFFFFF at 0.5 gives 0xFF7F7F7F; ratio 0 gives from, 1 gives to.
        return ((startA + (int) (ratio * (endA - startA))) << 24) |
                ((startR + (int) (ratio * (endR - startR))) << 16) |
                ((startG + (int) (ratio * (endG - startG))) << 8) |
                (startB + (int) (ratio * (endB - startB)));
    }

}
