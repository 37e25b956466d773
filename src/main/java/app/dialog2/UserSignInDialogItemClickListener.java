/*
 * Routes item child clicks from a BaseQuickAdapter to a UserSignInDialog. onItemChildClick hands
 * the adapter, view and position, together with this callback, to
 * ThrottledTouchDispatch.dispatchThrottledTouch. onThrottledTouch passes those same three values
 * to UserSignInDialog.forwardDayClick for the dialog held since construction. getThrottleTime
 * returns ThrottledTouchDispatch's default.
 */
package app.dialog2;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.util.ThrottledTouchCallback;
import app.util.ThrottledTouchDispatch;

import com.evdarex.sliao.ui.widget.UserSignInDialog;

public final class UserSignInDialogItemClickListener implements ThrottledTouchCallback {
    public final UserSignInDialog dialog;

    public UserSignInDialogItemClickListener(UserSignInDialog userSignInDialog) {
        this.dialog = userSignInDialog;
    }

    @Override
    public final void onThrottledTouch(BaseQuickAdapter adapterItem, View view, int position) {
        UserSignInDialog.forwardDayClick(this.dialog, adapterItem, view, position);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapterItem, View view, int position) {
        ThrottledTouchDispatch.dispatchThrottledTouch(this, adapterItem, view, position);
    }

    @Override
    public int getThrottleTime() {
        return ThrottledTouchDispatch.getDefaultThrottle(this);
    }
}
