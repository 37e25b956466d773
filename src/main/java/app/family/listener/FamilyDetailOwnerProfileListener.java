/*
 * Sends a click to the static FamilyDetailActivity.openOwnerProfile, handing over the activity and
 * MoLiaoFamilyDetailBean fixed in the constructor plus the clicked view.
 */
package app.family.listener;

import android.view.View;

import com.evdarex.datacenter.repository.beans.MoLiaoFamilyDetailBean;
import com.evdarex.sliao.ui.message.family.FamilyDetailActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class FamilyDetailOwnerProfileListener implements ThrottleClickListener {
    public final FamilyDetailActivity activity;
    public final MoLiaoFamilyDetailBean detailBean;

    public FamilyDetailOwnerProfileListener(
            FamilyDetailActivity activity,
            MoLiaoFamilyDetailBean detailBean) {
        this.activity = activity;
        this.detailBean = detailBean;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public void onThrottleClick(View view) {
        // FamilyDetailOwnerInfoListener forwards to this same openOwnerProfile with the same
        // argument kinds; the two differ only in class name.
        FamilyDetailActivity.openOwnerProfile(activity, detailBean, view);
    }
}
