/*
 * Hands a click to the static FamilyDetailActivity.onJoinClick, passing the activity and the
 * MoLiaoFamilyDetailBean given to the constructor together with the clicked view.
 */
package app.family.listener;

import android.view.View;

import com.evdarex.datacenter.repository.beans.MoLiaoFamilyDetailBean;
import com.evdarex.sliao.ui.message.family.FamilyDetailActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class FamilyDetailJoinListener implements ThrottleClickListener {
    public final FamilyDetailActivity activity;
    /**
     * Final, so the bean given to onJoinClick is the one present when the listener was created; a
     * refreshed bean needs a new listener.
     */
    public final MoLiaoFamilyDetailBean detailBean;

    public FamilyDetailJoinListener(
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
        FamilyDetailActivity.onJoinClick(activity, detailBean, view);
    }
}
