/*
 * Forwards a click to the static HomeFamilyActivity.bridgeOpenFamilyDetail with the activity and
 * MoLiaoFamilyDetailBean given to the constructor plus the clicked view.
 */
package app.family.listener;

import android.view.View;

import com.evdarex.datacenter.repository.beans.MoLiaoFamilyDetailBean;
import com.evdarex.sliao.ui.message.family.HomeFamilyActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class HomeFamilyOpenDetailListener implements ThrottleClickListener {
    public final HomeFamilyActivity activity;
    /**
     * Fixed for the listener's lifetime; each forwarded click passes this same bean, so acting on
     * a different bean needs a new listener.
     */
    public final MoLiaoFamilyDetailBean detailBean;

    public HomeFamilyOpenDetailListener(
            HomeFamilyActivity activity,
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
        HomeFamilyActivity.bridgeOpenFamilyDetail(activity, detailBean, view);
    }
}
