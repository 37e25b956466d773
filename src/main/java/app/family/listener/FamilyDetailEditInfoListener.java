/*
 * Forwards a click to the static FamilyDetailActivity.openFamilyInfoEditor with two values fixed
 * at construction, the activity and a MoLiaoFamilyDetailBean, plus the clicked view.
 */
package app.family.listener;

import android.view.View;

import com.evdarex.datacenter.repository.beans.MoLiaoFamilyDetailBean;
import com.evdarex.sliao.ui.message.family.FamilyDetailActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class FamilyDetailEditInfoListener implements ThrottleClickListener {
    public final FamilyDetailActivity activity;
    /**
     * Set once at construction and passed unchanged to openFamilyInfoEditor on each forwarded
     * click; build a new listener to point at a different bean.
     */
    public final MoLiaoFamilyDetailBean detailBean;

    public FamilyDetailEditInfoListener(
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
        FamilyDetailActivity.openFamilyInfoEditor(activity, detailBean, view);
    }
}
