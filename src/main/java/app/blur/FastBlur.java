/*
 * Blurs an ARGB bitmap in two passes, first along rows and then along columns, using a sliding
 * window whose pixels are weighted in a triangle that peaks at the centre. The row pass reads the
 * pixel array and writes per-channel results into redSums, greenSums and blueSums. The column pass
 * reads those arrays and writes the final values back into the pixel array, keeping each pixel's
 * alpha. A ring buffer, running sums and a division lookup table keep the cost per output pixel
 * the same for any radius.
 */
package app.blur;

import android.graphics.Bitmap;

/**
 * Software blur that works directly on the bitmap's pixel array.
 */
public abstract class FastBlur {
    /**
     * With canReuseInBitmap true, the passed bitmap is overwritten and returned, so it must be
     * mutable for setPixels at the end. Otherwise a mutable copy with the same config is blurred
     * and the input is left unchanged.
     */
    public static Bitmap blurBitmap(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap;
        if (canReuseInBitmap) {
            bitmap = sentBitmap;
        } else {
            bitmap = sentBitmap.copy(sentBitmap.getConfig(), true);
        }

        // A radius below 1 returns null rather than a bitmap, so callers must handle null; any
        // copy made above is dropped.
        if (radius < 1) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        int widthMinusOne = width - 1;
        int heightMinusOne = height - 1;
        int windowDiameter = radius + radius + 1;

        int[] redSums = new int[width * height];
        int[] greenSums = new int[width * height];
        int[] blueSums = new int[width * height];
        // In the row pass this holds, for each column, the clamped index of the pixel entering the
        // window. In the column pass it holds, for each row, the clamped offset of the entering
        // row. Both are filled on the first row or column and reused after that.
        int[] left = new int[Math.max(width, height)];

        // The sum of the triangular weights is (radius + 1) squared. For radius 2 the window is 5
        // wide, (5 + 1) >> 1 is 3, and 3 * 3 = 9, which equals 1+2+3+2+1.
        int divisor = (windowDiameter + 1) >> 1;
        divisor *= divisor;

        // Lookup table that replaces a division: a weighted sum of 8-bit values is at most 255 *
        // divisor, so 256 * divisor entries cover every index, and dv[s] is s / divisor rounded
        // down.
        int[] dv = new int[256 * divisor];
        for (int i = 0; i < dv.length; i++) {
            dv[i] = (i / divisor);
        }

        // Ring buffer of the channel values now in the window, one slot per position; stackPointer
        // marks the centre slot.
        int[][] stack = new int[windowDiameter][3];
        int radiusPlusOne = radius + 1;

        int sumRed, sumGreen, sumBlue;
        int nextPixels;
        int[] sir;
        int pixel1;
        int stackPointer;
        int rInSum, gInSum, bInSum;
        int rOutSum, gOutSum, bOutSum;
        int yw = 0;
        // start of the current row in the pixel array
        int rowStart = 0;

        for (int y = 0; y < height; y++) {
            sumRed = sumGreen = sumBlue = 0;
            rInSum = gInSum = bInSum = 0;
            rOutSum = gOutSum = bOutSum = 0;

            // Primes the window for x = 0. Positions left of the image clamp to pixel 0, so the
            // edge pixel repeats. Each value gets weight radius + 1 - |i|; values right of centre
            // go into the in sums, and the centre and left half go into the out sums.
            for (int i = -radius; i <= radius; i++) {
                nextPixels = pixels[yw + Math.min(widthMinusOne, Math.max(i, 0))];
                sir = stack[i + radius];
                sir[0] = (nextPixels & 0xff0000) >> 16;
                sir[1] = (nextPixels & 0x00ff00) >> 8;
                sir[2] = (nextPixels & 0x0000ff);

                int rbs = radiusPlusOne - Math.abs(i);
                sumRed += sir[0] * rbs;
                sumGreen += sir[1] * rbs;
                sumBlue += sir[2] * rbs;

                if (i > 0) {
                    rInSum += sir[0];
                    gInSum += sir[1];
                    bInSum += sir[2];
                } else {
                    rOutSum += sir[0];
                    gOutSum += sir[1];
                    bOutSum += sir[2];
                }
            }
            stackPointer = radius;

            for (int x = 0; x < width; x++) {
                redSums[yw] = dv[sumRed];
                greenSums[yw] = dv[sumGreen];
                blueSums[yw] = dv[sumBlue];

                // To slide right, subtracting the out sums lowers by one the weight of each value
                // in the left half and centre. The oldest slot is then taken out of the out sums
                // and refilled with the entering pixel. For radius 2 and stackPointer 2, the
                // oldest slot is (0 + 5) % 5 = 0.
                sumRed -= rOutSum;
                sumGreen -= gOutSum;
                sumBlue -= bOutSum;

                sir = stack[((stackPointer - radius) + windowDiameter) % windowDiameter];

                rOutSum -= sir[0];
                gOutSum -= sir[1];
                bOutSum -= sir[2];

                // The entering column, x + radius + 1 clamped to the last column, is the same for
                // every row, so it is computed only while y is 0.
                if (y == 0) {
                    left[x] = Math.min(x + radius + 1, widthMinusOne);
                }
                pixel1 = pixels[rowStart + left[x]];

                sir[0] = (pixel1 & 0xff0000) >> 16;
                sir[1] = (pixel1 & 0x00ff00) >> 8;
                sir[2] = (pixel1 & 0x0000ff);

                rInSum += sir[0];
                gInSum += sir[1];
                bInSum += sir[2];

                // Adding the in sums, which now include the entering pixel, raises each right-half
                // weight by one. After the pointer advances, the slot that became the centre moves
                // from the in sums to the out sums.
                sumRed += rInSum;
                sumGreen += gInSum;
                sumBlue += bInSum;

                stackPointer = (stackPointer + 1) % windowDiameter;
                sir = stack[stackPointer % windowDiameter];

                rOutSum += sir[0];
                gOutSum += sir[1];
                bOutSum += sir[2];

                rInSum -= sir[0];
                gInSum -= sir[1];
                bInSum -= sir[2];

                yw++;
            }
            rowStart += width;
        }

        // Column pass: it mirrors the row pass but reads the row-pass results instead of the
        // original pixels.
        for (int x = 0; x < width; x++) {
            int rinsum, ginsum, binsum;
            rinsum = ginsum = binsum = 0;
            rOutSum = gOutSum = bOutSum = 0;
            sumRed = sumGreen = sumBlue = 0;

            // yi walks row offsets starting radius rows above the top, and Math.max clamps those
            // rows to row 0. yi stops growing once i reaches the last row index, so positions past
            // the bottom repeat the last row.
            int yi = -radius * width;
            for (int i = -radius; i <= radius; i++) {
                yw = Math.max(0, yi) + x;
                sir = stack[i + radius];
                sir[0] = redSums[yw];
                sir[1] = greenSums[yw];
                sir[2] = blueSums[yw];

                int rbs = radiusPlusOne - Math.abs(i);
                sumRed += redSums[yw] * rbs;
                sumGreen += greenSums[yw] * rbs;
                sumBlue += blueSums[yw] * rbs;

                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    rOutSum += sir[0];
                    gOutSum += sir[1];
                    bOutSum += sir[2];
                }

                if (i < heightMinusOne) {
                    yi += width;
                }
            }
            stackPointer = radius;

            for (int y = 0; y < height; y++) {
                // The original alpha byte is kept, and the three blurred channels replace the rest
                // of the pixel.
                pixels[x + y * width] = (pixels[x + y * width] & 0xff000000)
                        | (dv[sumRed] << 16)
                        | (dv[sumGreen] << 8)
                        | dv[sumBlue];

                sumRed -= rOutSum;
                sumGreen -= gOutSum;
                sumBlue -= bOutSum;
                sir = stack[((stackPointer - radius) + windowDiameter) % windowDiameter];
                rOutSum -= sir[0];
                gOutSum -= sir[1];
                bOutSum -= sir[2];

                if (x == 0) {
                    // Stores a row offset (row index times width), not a row index, clamped to the
                    // last row.
                    left[y] = Math.min(y + radiusPlusOne, heightMinusOne) * width;
                }
                pixel1 = x + left[y];

                sir[0] = redSums[pixel1];
                sir[1] = greenSums[pixel1];
                sir[2] = blueSums[pixel1];

                rinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];

                sumRed += rinsum;
                sumGreen += ginsum;
                sumBlue += binsum;

                stackPointer = (stackPointer + 1) % windowDiameter;
                sir = stack[stackPointer];

                rOutSum += sir[0];
                gOutSum += sir[1];
                bOutSum += sir[2];

                rinsum -= sir[0];
                ginsum -= sir[1];
                binsum -= sir[2];
            }
        }

        // setPixels throws on an immutable bitmap.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
