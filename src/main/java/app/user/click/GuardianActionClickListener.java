/*
 * Binds one guard-list entry to its UserGuardianActivity, so a click on that entry's action view
 * reaches the static UserGuardianActivity.bridgeGuardTa with the activity, the entry and the
 * clicked view.
 */
package app.user.click;

import android.view.View;

import com.evdarex.datacenter.repository.beans.MoLiaoGuardListBean;
import com.evdarex.sliao.ui.user.UserGuardianActivity;

import app.util.ThrottleClickListener;

public final class GuardianActionClickListener implements ThrottleClickListener {
    public final UserGuardianActivity activity;
    /**
     * Captured per listener, so each row needs its own instance carrying its own entry.
     */
    public final MoLiaoGuardListBean.ItemBean item;

    public GuardianActionClickListener(UserGuardianActivity activity, MoLiaoGuardListBean.ItemBean item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onThrottleClick(View view) {
        UserGuardianActivity.bridgeGuardTa(activity, item, view);
    }
}
