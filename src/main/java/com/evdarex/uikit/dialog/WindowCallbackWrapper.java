/*
 * Wraps a Window.Callback and forwards every call to it with the same arguments, returning its
 * result unchanged. Before forwarding key, key-shortcut, generic-motion and trackball events, and
 * touch events whose action is ACTION_DOWN, it calls the activity's onUserInteraction. All other
 * callbacks pass straight through. The wrapped callback is dereferenced on every call, while a
 * null activity only skips the notification.
 */
package com.evdarex.uikit.dialog;

import android.app.Activity;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

public class WindowCallbackWrapper implements Window.Callback {

    /**
     * Every method delegates to this, so a null value makes the first forwarded call throw
     * NullPointerException.
     */
    public final Window.Callback callback;
    /**
     * Optional; when null, events are still forwarded but onUserInteraction is never called.
     */
    public final Activity activity;

    public WindowCallbackWrapper(Activity activity, Window.Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        if(activity != null){
            activity.onUserInteraction();
        }
        return callback.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(activity != null){
            activity.onUserInteraction();
        }
        return callback.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        if(activity != null){
            activity.onUserInteraction();
        }
        return callback.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // Accessibility population is forwarded without calling onUserInteraction, as are all the
        // menu, panel, window and action-mode callbacks below.
        return callback.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN notifies, so a gesture of one down, many moves and an up calls
        // onUserInteraction once, whereas each key, trackball or generic-motion event notifies on
        // its own.
        if(event.getAction() == MotionEvent.ACTION_DOWN && activity != null){
            activity.onUserInteraction();
        }
        return callback.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        if(activity != null){
            activity.onUserInteraction();
        }
        return callback.dispatchTrackballEvent(event);
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        callback.onActionModeFinished(mode);
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        callback.onActionModeStarted(mode);
    }

    @Override
    public void onAttachedToWindow() {
        callback.onAttachedToWindow();
    }

    @Override
    public void onContentChanged() {
        callback.onContentChanged();
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return callback.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public View onCreatePanelView(int featureId) {
        return callback.onCreatePanelView(featureId);
    }

    @Override
    public void onDetachedFromWindow() {
        callback.onDetachedFromWindow();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return callback.onMenuItemSelected(featureId, item);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return callback.onMenuOpened(featureId, menu);
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        callback.onPanelClosed(featureId, menu);
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return callback.onPreparePanel(featureId, view, menu);
    }

    @Override
    public boolean onSearchRequested() {
        return callback.onSearchRequested();
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        callback.onWindowAttributesChanged(attrs);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        callback.onWindowFocusChanged(hasFocus);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        // The parameter named callback shadows the field, so this.callback is needed to reach the
        // wrapped Window.Callback rather than the ActionMode.Callback argument.
        return this.callback.onWindowStartingActionMode(callback);
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        return callback.onSearchRequested(searchEvent);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        // Same shadowing as the one-argument overload; the action-mode type is passed through
        // exactly as given.
        return this.callback.onWindowStartingActionMode(callback, type);
    }
}
