/*
 * Resolves the theme's overlay switch, overlay color and surface color plus the display density
 * once at construction, then tints colors by a ratio that grows logarithmically with the given
 * value. applyTint and tintFor blend only when the overlay is enabled and the color, with its
 * alpha ignored, equals the surface color; in every other case the input comes back unchanged.
 */
package app.color;

import android.content.Context;
import android.graphics.Color;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

import androidx.core.graphics.ColorUtils;

public class ColorBlender {
    public final boolean enabled;
    public final int tintColor;
    public final int blendColor;
    public final float density;

    public ColorBlender(Context context) {
        this.enabled = MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
        this.blendColor = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
        this.tintColor = MaterialColors.getColor(context, R.attr.colorSurface, 0);
        this.density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Returns 0 for a non-positive density or input; otherwise ratio = (ln(1 + elapsed/density) *
     * 4.5 + 2) / 100, capped at 1. Example: density 2 and elapsed 2 give ln 2 * 4.5 + 2 ≈ 5.12, so
     * 0.0512.
     */
    public float computeBlendRatio(float elapsed) {
        float density = this.density;
        if (density <= 0.0f || elapsed <= 0.0f) {
            return 0.0f;
        }
        float ratio = (float) Math.log1p(elapsed / density) * 4.5f + 2.0f;
        return Math.min(ratio / 100.0f, 1.0f);
    }

    public int blend(int color, float elapsed) {
        float ratio = computeBlendRatio(elapsed);
        // The input's alpha is read before blending and passed to the final ColorUtils.setAlphaComponent call.
        int alpha = Color.alpha(color);
        return ColorUtils.setAlphaComponent(MaterialColors.layer(ColorUtils.setAlphaComponent(color, 255), this.blendColor, ratio), alpha);
    }

    public int applyTint(int color, float elapsed) {
        if (!this.enabled || !matchesTint(color)) {
            return color;
        }
        return blend(color, elapsed);
    }

    public int tintFor(float elapsed) {
        return applyTint(this.tintColor, elapsed);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public final boolean matchesTint(int color) {
        return ColorUtils.setAlphaComponent(color, 255) == this.tintColor;
    }
}
