/*
 * Computes the scale and translation that place an image of a given size inside a view for an
 * ImageView.ScaleType, and stores the results in fields for callers to read. applyScaleType first
 * calls reset. For most types it then picks one uniform scale, either the width ratio or the
 * height ratio depending on how the image and view aspect ratios compare, and offsets the scaled
 * image to center or align it. FIT_XY instead scales each axis separately. flipped is true in the
 * branches that take scale from the width ratio and false in the others.
 */
package app.pool;

import android.widget.ImageView;

import java.util.Objects;

public final class ScaleHelper {
    /**
     * Fields start at identity values, with scale 1 and no translation, which are the same values
     * reset restores.
     */
    public float scale = 1.0F;
    public float scaleX = 1.0F;
    public float scaleY = 1.0F;
    public float translateX;
    public float translateY;
    public boolean flipped;

    public final boolean isFlipped() {
        return this.flipped;
    }

    public final float getScaleX() {
        return this.scaleX;
    }

    public final float getScaleY() {
        return this.scaleY;
    }

    public final float getTranslateX() {
        return this.translateX;
    }

    public final float getTranslateY() {
        return this.translateY;
    }

    public final void applyScaleType(float viewWidth, float viewHeight, float imageWidth, float imageHeight, ImageView.ScaleType scaleType) {
        // A null scaleType throws NullPointerException whose message is "scaleType".
        Objects.requireNonNull(scaleType, "scaleType");
        // If any dimension is zero the method returns before reset, so the fields keep the
        // previous call's result. This check also keeps the divisions below from dividing by zero.
        if (viewWidth != 0.0F && viewHeight != 0.0F && imageWidth != 0.0F && imageHeight != 0.0F) {
            this.reset();
            // Offsets that center the unscaled image, negative on an axis where the image is
            // larger than the view.
            float paddingX = (viewWidth - imageWidth) / 2.0F;
            float paddingY = (viewHeight - imageHeight) / 2.0F;
            // imageRatio > viewRatio means the image is relatively wider than the view, which
            // decides which axis limits the fit.
            float imageRatio = imageWidth / imageHeight;
            float viewRatio = viewWidth / viewHeight;
            // View-to-image ratios per axis. Scaling by the smaller one fits the whole image, and
            // scaling by the larger one covers the view.
            float hratio = viewHeight / imageHeight;
            float wratio = viewWidth / imageWidth;
            switch (scaleType) {
                // No scaling, only centering. For example, a 50x40 image in a 200x100 view gives
                // translate (75, 30).
                case CENTER:
                    this.translateX = paddingX;
                    this.translateY = paddingY;
                    break;
                // Uses the larger ratio so the image covers the view, and centers the overflow.
                // For a 200x100 view and a 100x100 image, 1 is not > 2, so scale = wratio 2 and
                // translateY = (100 - 200) / 2 = -50, cropping 50 from the top and 50 from the
                // bottom.
                case CENTER_CROP:
                    if (imageRatio > viewRatio) {
                        this.scale = hratio;
                        this.flipped = false;
                        this.scaleX = hratio;
                        this.scaleY = hratio;
                        this.translateX = (viewWidth - imageWidth * hratio) / 2.0F;
                    } else {
                        this.scale = wratio;
                        this.flipped = true;
                        this.scaleX = wratio;
                        this.scaleY = wratio;
                        this.translateY = (viewHeight - imageHeight * wratio) / 2.0F;
                    }
                    break;
                case CENTER_INSIDE:
                    // Only an image strictly smaller on both axes is just centered, and equality
                    // on one axis counts as not smaller. Otherwise the smaller ratio is used,
                    // which is at most 1 here, so the image is never enlarged.
                    if (imageWidth < viewWidth && imageHeight < viewHeight) {
                        this.translateX = paddingX;
                        this.translateY = paddingY;
                    } else {
                        if (imageRatio > viewRatio) {
                            this.scale = wratio;
                            this.flipped = true;
                            this.scaleX = wratio;
                            this.scaleY = wratio;
                            this.translateY = (viewHeight - imageHeight * wratio) / 2.0F;
                        } else {
                            this.scale = hratio;
                            this.flipped = false;
                            this.scaleX = hratio;
                            this.scaleY = hratio;
                            this.translateX = (viewWidth - imageWidth * hratio) / 2.0F;
                        }
                    }
                    break;
                // Uses the smaller ratio so the whole image fits, and centers it along the axis
                // with room to spare. For a 200x100 view and a 100x100 image, scale = hratio 1 and
                // translateX = (200 - 100) / 2 = 50.
                case FIT_CENTER:
                    if (imageRatio > viewRatio) {
                        this.scale = wratio;
                        this.flipped = true;
                        this.scaleX = wratio;
                        this.scaleY = wratio;
                        this.translateY = (viewHeight - imageHeight * wratio) / 2.0F;
                    } else {
                        this.scale = hratio;
                        this.flipped = false;
                        this.scaleX = hratio;
                        this.scaleY = hratio;
                        this.translateX = (viewWidth - imageWidth * hratio) / 2.0F;
                    }
                    break;
                // Same scale as FIT_CENTER but with no translation, so the image sits at the
                // top-left.
                case FIT_START:
                    if (imageRatio > viewRatio) {
                        this.scale = wratio;
                        this.flipped = true;
                        this.scaleX = wratio;
                        this.scaleY = wratio;
                    } else {
                        this.scale = hratio;
                        this.flipped = false;
                        this.scaleX = hratio;
                        this.scaleY = hratio;
                    }
                    break;
                // Same scale as FIT_CENTER with all the spare room placed before the image,
                // pushing it to the right or bottom. In the example above, translateX = 200 - 100
                // = 100.
                case FIT_END:
                    if (imageRatio > viewRatio) {
                        this.scale = wratio;
                        this.flipped = true;
                        this.scaleX = wratio;
                        this.scaleY = wratio;
                        this.translateY = viewHeight - imageHeight * wratio;
                    } else {
                        this.scale = hratio;
                        this.flipped = false;
                        this.scaleX = hratio;
                        this.scaleY = hratio;
                        this.translateX = viewWidth - imageWidth * hratio;
                    }
                    break;
                // Stretches each axis independently to fill the view. scale reports the larger
                // ratio, and flipped is true only when the width ratio is strictly larger.
                case FIT_XY:
                    this.scale = Math.max(wratio, hratio);
                    this.flipped = wratio > hratio;
                    this.scaleX = wratio;
                    this.scaleY = hratio;
                    break;
                // Among the platform's scale types only MATRIX reaches here, and it scales
                // uniformly by the width ratio with no translation.
                default:
                    this.scale = wratio;
                    this.flipped = true;
                    this.scaleX = wratio;
                    this.scaleY = wratio;
            }
        }
    }

    /**
     * Any field that a branch of applyScaleType leaves untouched keeps these identity values.
     */
    public final void reset() {
        this.scale = 1.0F;
        this.scaleX = 1.0F;
        this.scaleY = 1.0F;
        this.translateX = 0.0F;
        this.translateY = 0.0F;
        this.flipped = false;
    }
}
