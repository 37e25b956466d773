/*
 * Fits an image's pixel size into a box given in dp and returns the resulting width and height
 * converted back to dp.
 */
package app.util;

/**
 * 名称: ScaledSizeCalculator
 */
public abstract class ScaledSizeCalculator {
    /** 按最大 dp 尺寸计算缩放后的宽高（返回 dp） */
    public static float[] computeScaledSize(int imgW, int imgH, float maxDpW, float maxDpH) {
        int maxW = DensityUtils.dp2px(maxDpW);
        int maxH = DensityUtils.dp2px(maxDpH);
        float imgRatio = imgW / 1.0f / imgH;
        float maxRatio = maxW / 1.0f / maxH;
        int scaledW = imgW;
        int scaledH = imgH;

        // Branches traced in px with a 100x200 box: 10x100 (ratio 0.1 < 0.5) takes the full box,
        // 300x100 (ratio 3 > 2) takes it swapped as 200x100, and 40x50 widens to 100 with height
        // floor(100/40*50) = 125.
        if (imgRatio < maxRatio) {
            scaledW = maxW;
            scaledH = maxH;
        } else if (imgRatio > maxH / 1.0f / maxW) {
            scaledW = maxH;
            scaledH = maxW;
        } else if (imgW < imgH) {
            if (imgW < maxW) {
                scaledW = maxW;
                scaledH = (int) Math.floor(maxW / 1.0f / imgW * imgH);
            } else if (imgH > maxH) {
                scaledW = (int) Math.floor(maxH / 1.0f / imgH * imgW);
                scaledH = maxH;
            }
        } else if (imgH < maxW) {
            scaledW = (int) Math.floor(maxW / 1.0f / imgH * imgW);
            scaledH = maxW;
        } else if (imgW > maxH) {
            scaledW = maxH;
            scaledH = (int) Math.floor(maxH / 1.0f / imgW * imgH);
        }

        return new float[]{DensityUtils.px2dp(scaledW), DensityUtils.px2dp(scaledH)};
    }
}
