/*
 * Routes a click into the static FamilyDetailActivity.onSignClick, passing the activity, the
 * MoLiaoFamilyDetailBean given at construction and the clicked view.
 */
package app.family.listener;

import android.view.View;

import com.evdarex.datacenter.repository.beans.MoLiaoFamilyDetailBean;
import com.evdarex.sliao.ui.message.family.FamilyDetailActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class FamilyDetailSignListener implements ThrottleClickListener {
    public final FamilyDetailActivity activity;
    /**
     * Held as final; each forwarded click passes this same bean reference, so to act on a
     * different bean build a new listener.
     */
    public final MoLiaoFamilyDetailBean detailBean;

    public FamilyDetailSignListener(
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
        FamilyDetailActivity.onSignClick(activity, detailBean, view);
    }
}
