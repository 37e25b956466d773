/*
 * Forwards a click to the static FamilyDetailActivity.onVisitorJoinClick with the activity and the
 * MoLiaoFamilyDetailBean captured by the constructor plus the clicked view.
 */
package app.family.listener;

import android.view.View;

import com.evdarex.datacenter.repository.beans.MoLiaoFamilyDetailBean;
import com.evdarex.sliao.ui.message.family.FamilyDetailActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class FamilyDetailVisitorJoinListener implements ThrottleClickListener {
    public final FamilyDetailActivity activity;
    public final MoLiaoFamilyDetailBean detailBean;

    public FamilyDetailVisitorJoinListener(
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
        // The click enters ClickThrottle.throttleClick together with this listener; within this
        // class onVisitorJoinClick is called only from onThrottleClick.
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public void onThrottleClick(View view) {
        FamilyDetailActivity.onVisitorJoinClick(activity, detailBean, view);
    }
}
