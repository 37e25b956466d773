/*
 * Blurs a bitmap with the RenderScript blur intrinsic and copies the result back into that same
 * bitmap, which is then returned. Each call creates its own context, input and output allocations
 * and script, and the finally block releases the ones that were created, even when a step throws.
 */
package app.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Blurs a bitmap in place with RenderScript's intrinsic blur.
 */
public abstract class RenderScriptBlur {
    public static Bitmap blurBitmap(Context context, Bitmap sourceBitmap, int radius) {
        Allocation input = null;
        Allocation output = null;
        RenderScript renderScript = null;
        ScriptIntrinsicBlur blur = null;

        try {
            renderScript = RenderScript.create(context);
            renderScript.setMessageHandler(new RenderScript.RSMessageHandler());
            input = Allocation.createFromBitmap(renderScript, sourceBitmap, Allocation.MipmapControl.MIPMAP_NONE,
                    Allocation.USAGE_SCRIPT);
            output = Allocation.createTyped(renderScript, input.getType());

            // U8_4 expects four 8-bit channels per pixel, which matches ARGB_8888 bitmaps. The
            // intrinsic accepts only radii above 0 and up to 25.
            blur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            blur.setInput(input);
            blur.setRadius(radius);
            blur.forEach(output);
            // This overwrites the source bitmap, so it must be mutable.
            output.copyTo(sourceBitmap);
        } finally {
            if (renderScript != null) {
                // From Android M the context is released through releaseAllContexts, which
                // releases every context this process created with create. Earlier versions
                // destroy only this one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    RenderScript.releaseAllContexts();
                } else {
                    renderScript.destroy();
                }
            }
            if (input != null) {
                input.destroy();
            }
            if (output != null) {
                output.destroy();
            }
            if (blur != null) {
                blur.destroy();
            }
        }
        return sourceBitmap;
    }
}
