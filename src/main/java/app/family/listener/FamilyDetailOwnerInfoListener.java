/*
 * Passes a click to the static FamilyDetailActivity.openOwnerProfile with the stored activity, the
 * stored MoLiaoFamilyDetailBean and the clicked view.
 */
package app.family.listener;

import android.view.View;

import com.evdarex.datacenter.repository.beans.MoLiaoFamilyDetailBean;
import com.evdarex.sliao.ui.message.family.FamilyDetailActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class FamilyDetailOwnerInfoListener implements ThrottleClickListener {
    public final FamilyDetailActivity activity;
    public final MoLiaoFamilyDetailBean detailBean;

    public FamilyDetailOwnerInfoListener(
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
        // Makes the same call, with the same arguments, as FamilyDetailOwnerProfileListener, so a
        // change to one has to be matched in the other if both are to stay alike.
        FamilyDetailActivity.openOwnerProfile(activity, detailBean, view);
    }
}
