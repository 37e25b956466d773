// Stand-in for android-gif-drawable (pl.droidsonroids.gif), whose GIF decoder is a native library.
// GifImageView is a plain ImageView here: a GIF given to it (android:src or setImageResource) is
// decoded by the platform like any image, so the view shows the GIF's first frame.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
