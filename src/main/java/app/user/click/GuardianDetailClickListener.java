/*
 * Pairs a UserGuardianActivity with one guard-list entry and, on click, hands both plus the
 * clicked view to the static UserGuardianActivity.bridgeOpenProfile.
 */
package app.user.click;

import android.view.View;

import com.evdarex.datacenter.repository.beans.MoLiaoGuardListBean;
import com.evdarex.sliao.ui.user.UserGuardianActivity;

import app.util.ThrottleClickListener;

public final class GuardianDetailClickListener implements ThrottleClickListener {
    public final UserGuardianActivity activity;
    /**
     * The entry is fixed at construction and cannot be swapped later, so each entry needs its own
     * listener.
     */
    public final MoLiaoGuardListBean.ItemBean item;

    public GuardianDetailClickListener(UserGuardianActivity activity, MoLiaoGuardListBean.ItemBean item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onThrottleClick(View view) {
        UserGuardianActivity.bridgeOpenProfile(activity, item, view);
    }
}
