// Stand-in for EasyFloat (com.lzf.easyfloat, github princekin-f/EasyFloat 2.x), not served by any registry.
package com.lzf.easyfloat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lzf.easyfloat.data.FloatConfig;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatAnimator;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.interfaces.OnInvokeView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Floating windows by tag: shown over the current activity, or over everything through an overlay
 * window (needs the overlay permission), draggable, sticking to a side after a drag if asked.
 */
public final class EasyFloat {
    private static final String DEFAULT_TAG = "default";
    private static final Map<String, FloatWindow> FLOATS = new HashMap<>();
    private static boolean watchingActivities;

    private EasyFloat() {
    }

    public static Builder with(Context activity) {
        return new Builder(activity);
    }

    public static void dismiss(String tag) {
        dismiss(tag, false);
    }

    /** Closes the float; with force, at once without its exit animation. */
    public static void dismiss(String tag, boolean force) {
        FloatWindow window = FLOATS.get(key(tag));
        if (window != null) {
            window.dismiss(force);
        }
    }

    public static void hide(String tag) {
        FloatWindow window = FLOATS.get(key(tag));
        if (window != null) {
            window.setVisible(false);
        }
    }

    public static void show(String tag) {
        FloatWindow window = FLOATS.get(key(tag));
        if (window != null) {
            window.setVisible(true);
        }
    }

    public static boolean isShow(String tag) {
        FloatWindow window = FLOATS.get(key(tag));
        return window != null && window.config.isShow();
    }

    private static String key(String tag) {
        return tag == null ? DEFAULT_TAG : tag;
    }

    /** Collects a float's settings; show() creates it. */
    public static final class Builder {
        private final Context context;
        private final FloatConfig config = new FloatConfig();
        private final Set<String> filters = new HashSet<>();

        Builder(Context context) {
            this.context = context;
        }

        public Builder setLayout(int layoutId) {
            return setLayout(layoutId, null);
        }

        public Builder setLayout(int layoutId, OnInvokeView invokeView) {
            config.setLayoutId(layoutId);
            config.setInvokeView(invokeView);
            return this;
        }

        public Builder setShowPattern(ShowPattern showPattern) {
            config.setShowPattern(showPattern);
            return this;
        }

        public Builder setSidePattern(SidePattern sidePattern) {
            config.setSidePattern(sidePattern);
            return this;
        }

        public Builder setTag(String floatTag) {
            config.setFloatTag(floatTag);
            return this;
        }

        public Builder setDragEnable(boolean dragEnable) {
            config.setDragEnable(dragEnable);
            return this;
        }

        /** A float with an EditText takes the keyboard focus. */
        public Builder hasEditText(boolean hasEditText) {
            config.setHasEditText(hasEditText);
            return this;
        }

        /** Fixed start position; wins over the gravity. */
        public Builder setLocation(int x, int y) {
            config.setLocation(x, y);
            return this;
        }

        public Builder setGravity(int gravity) {
            return setGravity(gravity, 0, 0);
        }

        public Builder setGravity(int gravity, int offsetX, int offsetY) {
            config.setGravity(gravity);
            config.setOffset(offsetX, offsetY);
            return this;
        }

        public Builder setMatchParent(boolean widthMatch, boolean heightMatch) {
            config.setWidthMatch(widthMatch);
            config.setHeightMatch(heightMatch);
            return this;
        }

        public Builder setAnimator(OnFloatAnimator floatAnimator) {
            config.setFloatAnimator(floatAnimator);
            return this;
        }

        /** Activities over which the float hides (it shows again when they pause). */
        public Builder setFilter(Class<?>... classes) {
            for (Class<?> c : classes) {
                filters.add(c.getName());
            }
            return this;
        }

        public Builder registerCallbacks(OnFloatCallbacks callbacks) {
            config.setCallbacks(callbacks);
            return this;
        }

        public void show() {
            OnFloatCallbacks callbacks = config.getCallbacks();
            if (config.getLayoutId() == null) {
                throw new IllegalStateException("No layout set for the float");
            }
            if (FLOATS.containsKey(key(config.getFloatTag()))) {
                if (callbacks != null) {
                    callbacks.createdResult(false, "A float with this tag already exists", null);
                }
                return;
            }
            boolean overlay = config.getShowPattern() != ShowPattern.CURRENT_ACTIVITY;
            if (overlay && Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(context)) {
                if (context instanceof Activity) {
                    context.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + context.getPackageName())));
                }
                if (callbacks != null) {
                    callbacks.createdResult(false, "No permission to show a system float", null);
                }
                return;
            }
            if (!overlay && !(context instanceof Activity)) {
                if (callbacks != null) {
                    callbacks.createdResult(false, "An activity float needs an activity context", null);
                }
                return;
            }
            new FloatWindow(context, config, overlay, filters).create();
            watchActivities(context);
        }
    }

    /** Hides each float while one of its filtered activities is in front. */
    private static void watchActivities(Context context) {
        if (watchingActivities) {
            return;
        }
        watchingActivities = true;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityResumed(Activity activity) {
                        for (FloatWindow window : FLOATS.values().toArray(new FloatWindow[0])) {
                            if (window.filters.contains(activity.getClass().getName()) && window.config.isShow()) {
                                window.setVisible(false);
                            }
                        }
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        for (FloatWindow window : FLOATS.values().toArray(new FloatWindow[0])) {
                            if (window.filters.contains(activity.getClass().getName()) && !window.config.isShow()) {
                                window.setVisible(true);
                            }
                        }
                    }

                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                    }
                });
    }

    /** One float: its view in a WindowManager window, dragged by touch. */
    private static final class FloatWindow {
        final FloatConfig config;
        final WindowManager windowManager;
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        final Context context;
        final Set<String> filters;
        /** Made over one of its filtered activities: it starts hidden (before createdResult, where the app may show it). */
        final boolean filterSelf;
        FrameLayout root;
        boolean dismissing;

        FloatWindow(Context context, FloatConfig config, boolean overlay, Set<String> filters) {
            this.config = config;
            this.filters = filters;
            this.filterSelf = context instanceof Activity && filters.contains(context.getClass().getName());
            this.context = overlay ? context.getApplicationContext() : context;
            this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
            params.type = overlay
                    ? (Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE)
                    : WindowManager.LayoutParams.TYPE_APPLICATION;
            if (!overlay) {
                params.token = ((Activity) context).getWindow().getDecorView().getWindowToken();
            }
            params.format = PixelFormat.RGBA_8888;
            params.gravity = Gravity.START | Gravity.TOP;
            params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | (config.getHasEditText() ? 0 : WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            params.width = config.getWidthMatch() ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = config.getHeightMatch() ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        @SuppressLint("ClickableViewAccessibility")
        void create() {
            root = new FrameLayout(context) {
                private float lastX;
                private float lastY;
                private boolean dragged;

                @Override
                public boolean onInterceptTouchEvent(MotionEvent event) {
                    handleTouch(event);
                    return dragged;
                }

                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    handleTouch(event);
                    return true;
                }

                private void handleTouch(MotionEvent event) {
                    OnFloatCallbacks callbacks = config.getCallbacks();
                    if (callbacks != null) {
                        callbacks.touchEvent(config.getLayoutView(), event);
                    }
                    if (!config.getDragEnable()) {
                        return;
                    }
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            lastX = event.getRawX();
                            lastY = event.getRawY();
                            dragged = false;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            float dx = event.getRawX() - lastX;
                            float dy = event.getRawY() - lastY;
                            if (!dragged && Math.hypot(dx, dy) < 8) {
                                break;
                            }
                            dragged = true;
                            lastX = event.getRawX();
                            lastY = event.getRawY();
                            params.x += (int) dx;
                            params.y += (int) dy;
                            windowManager.updateViewLayout(root, params);
                            if (callbacks != null) {
                                callbacks.drag(config.getLayoutView(), event);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            if (dragged) {
                                stickToSide();
                                if (callbacks != null) {
                                    callbacks.dragEnd(config.getLayoutView());
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
            View view = LayoutInflater.from(context).inflate(config.getLayoutId(), root, false);
            root.addView(view);
            config.setLayoutView(view);
            if (config.getInvokeView() != null) {
                config.getInvokeView().invoke(view);
            }
            placeAtStart(view);
            try {
                windowManager.addView(root, params);
            } catch (RuntimeException e) {
                if (config.getCallbacks() != null) {
                    config.getCallbacks().createdResult(false, e.toString(), null);
                }
                return;
            }
            FLOATS.put(key(config.getFloatTag()), this);
            root.setVisibility(filterSelf ? View.GONE : View.VISIBLE);
            config.setShow(!filterSelf);
            if (config.getCallbacks() != null) {
                config.getCallbacks().createdResult(true, null, view);
            }
            OnFloatAnimator animator = config.getFloatAnimator();
            Animator enter = animator == null ? null : animator.enterAnim(root, params, windowManager, config.getSidePattern());
            if (enter != null) {
                enter.start();
            }
        }

        private void placeAtStart(View view) {
            if (config.getLocationX() != null) {
                params.x = config.getLocationX();
                params.y = config.getLocationY();
                return;
            }
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int gravity = Gravity.getAbsoluteGravity(config.getGravity(), View.LAYOUT_DIRECTION_LTR);
            int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
            int freeX = metrics.widthPixels - view.getMeasuredWidth();
            int freeY = metrics.heightPixels - view.getMeasuredHeight();
            params.x = (horizontal == Gravity.RIGHT ? freeX : horizontal == Gravity.CENTER_HORIZONTAL ? freeX / 2 : 0)
                    + config.getOffsetX();
            params.y = (vertical == Gravity.BOTTOM ? freeY : vertical == Gravity.CENTER_VERTICAL ? freeY / 2 : 0)
                    + config.getOffsetY();
        }

        /** With RESULT_HORIZONTAL, slides to the nearer left or right side after a drag. */
        private void stickToSide() {
            if (config.getSidePattern() != SidePattern.RESULT_HORIZONTAL) {
                return;
            }
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            int target = params.x + root.getWidth() / 2 < screenWidth / 2 ? 0 : screenWidth - root.getWidth();
            ValueAnimator slide = ValueAnimator.ofInt(params.x, target);
            slide.setDuration(200);
            slide.addUpdateListener(a -> {
                if (root.isAttachedToWindow()) {
                    params.x = (int) a.getAnimatedValue();
                    windowManager.updateViewLayout(root, params);
                }
            });
            slide.start();
        }

        void setVisible(boolean visible) {
            root.setVisibility(visible ? View.VISIBLE : View.GONE);
            config.setShow(visible);
            OnFloatCallbacks callbacks = config.getCallbacks();
            if (callbacks != null) {
                if (visible) {
                    callbacks.show(config.getLayoutView());
                } else {
                    callbacks.hide(config.getLayoutView());
                }
            }
        }

        void dismiss(boolean force) {
            if (dismissing) {
                return;
            }
            dismissing = true;
            OnFloatAnimator animator = config.getFloatAnimator();
            Animator exit = force || animator == null ? null
                    : animator.exitAnim(root, params, windowManager, config.getSidePattern());
            if (exit == null) {
                remove();
                return;
            }
            exit.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    remove();
                }
            });
            exit.start();
        }

        private void remove() {
            FLOATS.remove(key(config.getFloatTag()));
            config.setShow(false);
            if (root.isAttachedToWindow()) {
                windowManager.removeView(root);
            }
            if (config.getCallbacks() != null) {
                config.getCallbacks().dismiss();
            }
        }
    }
}
