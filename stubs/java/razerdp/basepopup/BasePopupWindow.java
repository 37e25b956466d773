// Stand-in for BasePopup (razerdp, io.github.razerdp:BasePopup 3.x), not served by any registry.
package razerdp.basepopup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

/**
 * A popup that covers the window with a dimmed background and places its content view by its
 * gravity: on the screen, or next to an anchor view. Plays the show and dismiss animations on the
 * content view; a touch outside the content or the back key dismisses it unless turned off.
 */
public abstract class BasePopupWindow implements PopupWindow.OnDismissListener {
    public static final int DEFAULT_BACKGROUND_COLOR = Color.parseColor("#8f000000");

    public enum GravityMode {
        /** The gravity places the popup beside the anchor: BOTTOM puts it under the anchor. */
        RELATIVE_TO_ANCHOR,
        /** The gravity aligns the popup's edge with the anchor's edge: BOTTOM aligns the bottoms. */
        ALIGN_TO_ANCHOR_SIDE
    }

    private final Context context;
    private final Dialog ownerDialog;
    private final PopupRoot root;
    private final PopupWindow window;
    private View contentView;
    private int width;
    private int height;
    private int popupGravity = Gravity.NO_GRAVITY;
    private GravityMode horizontalMode = GravityMode.RELATIVE_TO_ANCHOR;
    private GravityMode verticalMode = GravityMode.RELATIVE_TO_ANCHOR;
    private int offsetX;
    private int offsetY;
    private boolean outSideDismiss = true;
    private boolean outSideTouchable;
    private Animation showAnimation;
    private Animation dismissAnimation;
    private boolean dismissing;
    private View anchorView;
    private int[] showPosition;
    private OnDismissListener onDismissListener;
    private Drawable background = new ColorDrawable(DEFAULT_BACKGROUND_COLOR);
    private boolean blurBackground;
    private boolean alignBackground;
    private int alignBackgroundGravity = Gravity.NO_GRAVITY;

    public BasePopupWindow(Context context) {
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public BasePopupWindow(Context context, int width, int height) {
        this(context, null, width, height);
    }

    public BasePopupWindow(Fragment fragment) {
        this(fragment, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public BasePopupWindow(Fragment fragment, int width, int height) {
        this(fragment.requireActivity(), null, width, height);
    }

    public BasePopupWindow(Dialog dialog) {
        this(dialog, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public BasePopupWindow(Dialog dialog, int width, int height) {
        this(dialog.getContext(), dialog, width, height);
    }

    private BasePopupWindow(Context context, Dialog dialog, int width, int height) {
        this.context = context;
        this.ownerDialog = dialog;
        this.width = width;
        this.height = height;
        root = new PopupRoot(context);
        root.setWillNotDraw(false);
        window = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setClippingEnabled(false);
        window.setOnDismissListener(this);
    }

    public void setContentView(int layoutResId) {
        setContentView(LayoutInflater.from(context).inflate(layoutResId, root, false));
    }

    public void setContentView(View view) {
        root.removeAllViews();
        contentView = view;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int w = width != ViewGroup.LayoutParams.WRAP_CONTENT || lp == null ? width : lp.width;
        int h = height != ViewGroup.LayoutParams.WRAP_CONTENT || lp == null ? height : lp.height;
        root.addView(view, new FrameLayout.LayoutParams(w, h));
        onViewCreated(view);
    }

    /** Called once the content view is set: look up its children here. */
    public void onViewCreated(View contentView) {
    }

    /** Inflates a layout for setContentView, with the popup's root as the parent of its layout params. */
    public View createPopupById(int layoutResId) {
        return layoutResId == 0 ? null : LayoutInflater.from(context).inflate(layoutResId, root, false);
    }

    public Context getContext() {
        return context;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return contentView == null ? null : (T) contentView.findViewById(id);
    }

    // ---- animations ----

    protected Animation onCreateShowAnimation() {
        return null;
    }

    protected Animation onCreateShowAnimation(int width, int height) {
        return onCreateShowAnimation();
    }

    protected Animation onCreateDismissAnimation() {
        return null;
    }

    protected Animation onCreateDismissAnimation(int width, int height) {
        return onCreateDismissAnimation();
    }

    public BasePopupWindow setShowAnimation(Animation animation) {
        showAnimation = animation;
        return this;
    }

    public BasePopupWindow setDismissAnimation(Animation animation) {
        dismissAnimation = animation;
        return this;
    }

    // ---- placement and behaviour ----

    public BasePopupWindow setPopupGravity(int gravity) {
        popupGravity = gravity;
        return this;
    }

    public BasePopupWindow setPopupGravity(GravityMode mode, int gravity) {
        setPopupGravityMode(mode, mode);
        popupGravity = gravity;
        return this;
    }

    public BasePopupWindow setPopupGravityMode(GravityMode mode) {
        return setPopupGravityMode(mode, mode);
    }

    public BasePopupWindow setPopupGravityMode(GravityMode horizontalMode, GravityMode verticalMode) {
        this.horizontalMode = horizontalMode;
        this.verticalMode = verticalMode;
        return this;
    }

    public BasePopupWindow setOffsetX(int offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    public BasePopupWindow setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    public BasePopupWindow setWidth(int width) {
        this.width = width;
        if (contentView != null) {
            contentView.getLayoutParams().width = width;
            contentView.requestLayout();
        }
        return this;
    }

    public BasePopupWindow setHeight(int height) {
        this.height = height;
        if (contentView != null) {
            contentView.getLayoutParams().height = height;
            contentView.requestLayout();
        }
        return this;
    }

    public BasePopupWindow setBackground(Drawable background) {
        this.background = background;
        root.invalidate();
        return this;
    }

    public BasePopupWindow setBackground(int drawableRes) {
        return setBackground(drawableRes == 0 ? null : context.getResources().getDrawable(drawableRes));
    }

    public BasePopupWindow setBackgroundColor(int color) {
        return setBackground(new ColorDrawable(color));
    }

    /** Whether the screen behind the popup is blurred (needs Android 12; earlier it is only dimmed). */
    public BasePopupWindow setBlurBackgroundEnable(boolean blurBackground) {
        this.blurBackground = blurBackground;
        if (window.isShowing()) {
            applyBlur();
        }
        return this;
    }

    /** Whether the background starts at the popup's edge (see setAlignBackgroundGravity) instead of covering the screen. */
    public BasePopupWindow setAlignBackground(boolean alignBackground) {
        this.alignBackground = alignBackground;
        root.invalidate();
        return this;
    }

    /**
     * The sides of the background aligned to the popup: BOTTOM lets the background start at the popup's top and run
     * down, TOP ends it at the popup's bottom, LEFT/RIGHT likewise. NO_GRAVITY uses the popup gravity.
     */
    public BasePopupWindow setAlignBackgroundGravity(int gravity) {
        this.alignBackgroundGravity = gravity;
        root.invalidate();
        return this;
    }

    /** Whether a touch outside the content view dismisses the popup. */
    public BasePopupWindow setOutSideDismiss(boolean outSideDismiss) {
        this.outSideDismiss = outSideDismiss;
        return this;
    }

    public BasePopupWindow setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
        return this;
    }

    // ---- show and dismiss ----

    public void showPopupWindow() {
        showPopupWindow((View) null);
    }

    /** Shows the popup with its top-left corner at this point of the screen. */
    public void showPopupWindow(int x, int y) {
        showPopupWindow((View) null);
        showPosition = new int[]{x, y};
        root.requestLayout();
    }

    public void showPopupWindow(View anchorView) {
        View parent = ownerDialog != null && ownerDialog.getWindow() != null
                ? ownerDialog.getWindow().getDecorView() : null;
        if (parent == null) {
            Activity activity = findActivity(context);
            if (activity == null || activity.isFinishing()) {
                return;
            }
            parent = activity.getWindow().getDecorView();
        }
        this.anchorView = anchorView;
        showPosition = null;
        dismissing = false;
        window.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        applyBlur();
        if (contentView != null) {
            contentView.clearAnimation();
            Animation animation = showAnimation != null ? showAnimation
                    : onCreateShowAnimation(root.getWidth(), root.getHeight());
            if (animation != null) {
                contentView.startAnimation(animation);
            }
        }
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void dismiss() {
        dismiss(true);
    }

    public void dismiss(boolean animateDismiss) {
        if (!window.isShowing() || dismissing) {
            return;
        }
        Animation animation = !animateDismiss || contentView == null ? null
                : dismissAnimation != null ? dismissAnimation
                : onCreateDismissAnimation(root.getWidth(), root.getHeight());
        if (animation == null) {
            window.dismiss();
            return;
        }
        dismissing = true;
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                contentView.post(window::dismiss);
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        contentView.startAnimation(animation);
    }

    @Override
    public void onDismiss() {
        dismissing = false;
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    public boolean onOutSideTouch() {
        if (outSideDismiss) {
            dismiss();
            return true;
        }
        return false;
    }

    private void applyBlur() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return;
        }
        View popupRoot = root.getRootView();
        if (!(popupRoot.getLayoutParams() instanceof WindowManager.LayoutParams)) {
            return;
        }
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) popupRoot.getLayoutParams();
        if (blurBackground) {
            lp.flags |= WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
            lp.setBlurBehindRadius(Math.round(20 * context.getResources().getDisplayMetrics().density));
        } else {
            lp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
            lp.setBlurBehindRadius(0);
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.updateViewLayout(popupRoot, lp);
    }

    /** Draws the background over the whole screen or, when aligned, from the popup's edges on. */
    private void drawBackground(Canvas canvas, int width, int height) {
        if (background == null) {
            return;
        }
        int left = 0;
        int top = 0;
        int right = width;
        int bottom = height;
        if (alignBackground && contentView != null) {
            int gravity = alignBackgroundGravity != Gravity.NO_GRAVITY ? alignBackgroundGravity : popupGravity;
            gravity = Gravity.getAbsoluteGravity(gravity, root.getLayoutDirection());
            int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
            if (vertical == Gravity.BOTTOM) {
                top = contentView.getTop();
            } else if (vertical == Gravity.TOP) {
                bottom = contentView.getBottom();
            }
            if (horizontal == Gravity.RIGHT) {
                left = contentView.getLeft();
            } else if (horizontal == Gravity.LEFT) {
                right = contentView.getRight();
            }
        }
        background.setBounds(left, top, right, bottom);
        background.draw(canvas);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Places the content: at its gravity within the screen, or beside/aligned to the anchor. */
    private void placeContent(int parentWidth, int parentHeight) {
        if (contentView == null) {
            return;
        }
        int w = contentView.getMeasuredWidth();
        int h = contentView.getMeasuredHeight();
        int gravity = Gravity.getAbsoluteGravity(popupGravity, root.getLayoutDirection());
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        int x;
        int y;
        if (showPosition != null) {
            int[] rootOnScreen = new int[2];
            root.getLocationOnScreen(rootOnScreen);
            x = showPosition[0] - rootOnScreen[0];
            y = showPosition[1] - rootOnScreen[1];
        } else if (anchorView == null || !anchorView.isAttachedToWindow()) {
            // Without an anchor, no gravity means the middle of the screen.
            x = horizontal == Gravity.LEFT ? 0 : horizontal == Gravity.RIGHT ? parentWidth - w : (parentWidth - w) / 2;
            y = vertical == Gravity.TOP ? 0 : vertical == Gravity.BOTTOM ? parentHeight - h : (parentHeight - h) / 2;
        } else {
            int[] rootOnScreen = new int[2];
            int[] anchorOnScreen = new int[2];
            root.getLocationOnScreen(rootOnScreen);
            anchorView.getLocationOnScreen(anchorOnScreen);
            Rect anchor = new Rect(anchorOnScreen[0] - rootOnScreen[0], anchorOnScreen[1] - rootOnScreen[1], 0, 0);
            anchor.right = anchor.left + anchorView.getWidth();
            anchor.bottom = anchor.top + anchorView.getHeight();
            if (popupGravity == Gravity.NO_GRAVITY) {
                // No gravity: like a drop-down, under the anchor from its left edge.
                horizontal = Gravity.LEFT;
                vertical = Gravity.BOTTOM;
            }
            boolean alignX = horizontalMode == GravityMode.ALIGN_TO_ANCHOR_SIDE
                    || (popupGravity == Gravity.NO_GRAVITY);
            boolean alignY = verticalMode == GravityMode.ALIGN_TO_ANCHOR_SIDE;
            if (horizontal == Gravity.LEFT) {
                x = alignX ? anchor.left : anchor.left - w;
            } else if (horizontal == Gravity.RIGHT) {
                x = alignX ? anchor.right - w : anchor.right;
            } else {
                x = anchor.centerX() - w / 2;
            }
            if (vertical == Gravity.TOP) {
                y = alignY ? anchor.top : anchor.top - h;
            } else if (vertical == Gravity.BOTTOM) {
                y = alignY ? anchor.bottom - h : anchor.bottom;
            } else {
                y = anchor.centerY() - h / 2;
            }
        }
        x = Math.max(0, Math.min(x + offsetX, parentWidth - w));
        y = Math.max(0, Math.min(y + offsetY, parentHeight - h));
        contentView.layout(x, y, x + w, y + h);
    }

    /** Listener for the popup's dismissal. */
    public abstract static class OnDismissListener implements PopupWindow.OnDismissListener {
    }

    private final class PopupRoot extends FrameLayout {
        PopupRoot(Context context) {
            super(context);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            placeContent(right - left, bottom - top);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            drawBackground(canvas, getWidth(), getHeight());
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN && contentView != null) {
                Rect bounds = new Rect(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
                if (!bounds.contains((int) event.getX(), (int) event.getY())) {
                    boolean handled = onOutSideTouch();
                    return handled || !outSideTouchable;
                }
            }
            return !outSideTouchable || super.onTouchEvent(event);
        }
    }
}
