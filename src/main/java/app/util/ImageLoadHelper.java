package app.util;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Small view helpers: sizes, margins, positions and image loading. A float size or margin is in
 * dp and converted with {@link DensityUtils}; an int one is already in pixels.
 */
public final class ImageLoadHelper {

    private ImageLoadHelper() {
    }

    /**
     * Loads the image source (a url, a path, a file, a uri or a drawable resource id) into the view.
     */
    public static void load(ImageView view, Object source) {
        Glide.with(view).load(source).into(view);
    }

    public static void setWidth(View view, int px) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = px;
        view.setLayoutParams(params);
    }

    public static void setWidth(View view, float dp) {
        setWidth(view, DensityUtils.dp2px(dp));
    }

    public static void setHeight(View view, int px) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = px;
        view.setLayoutParams(params);
    }

    public static void setHeight(View view, float dp) {
        setHeight(view, DensityUtils.dp2px(dp));
    }

    public static void setSize(View view, int px) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = px;
        params.height = px;
        view.setLayoutParams(params);
    }

    public static void setMarginTop(View view, int px) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = px;
        view.setLayoutParams(params);
    }

    public static void setMarginTop(View view, float dp) {
        setMarginTop(view, DensityUtils.dp2px(dp));
    }

    public static void setMarginBottom(View view, int px) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.bottomMargin = px;
        view.setLayoutParams(params);
    }

    public static void setMarginLeft(View view, int px) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.leftMargin = px;
        view.setLayoutParams(params);
    }

    public static void setMarginStart(View view, float dp) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMarginStart(DensityUtils.dp2px(dp));
        view.setLayoutParams(params);
    }

    public static void setTopPadding(View view, int px) {
        view.setPadding(view.getPaddingLeft(), px, view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * Sets the text size in sp.
     */
    public static void setTextSize(TextView view, float sp) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public static void setElevation(View view, int px) {
        view.setElevation(px);
    }

    public static void setX(View view, float x) {
        view.setX(x);
    }

    public static void setY(View view, float y) {
        view.setY(y);
    }

    public static void moveTo(View view, float x, float y) {
        view.setX(x);
        view.setY(y);
    }

    public static void setTranslationX(View view, float px) {
        view.setTranslationX(px);
    }

    public static void setTranslationY(View view, float px) {
        view.setTranslationY(px);
    }
}
