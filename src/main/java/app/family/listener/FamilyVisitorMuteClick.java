/*
 * Click listener bound to one VisitorBean. A tap goes to ClickThrottle first, and the action calls
 * FamilyMemberListFragment.muteVisitorClick with the held fragment, that visitor and the view.
 */
package app.family.listener;

import android.view.View;

import com.evdarex.datacenter.repository.beans.MoLiaoFamilyVisitorListBean;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class FamilyVisitorMuteClick implements ThrottleClickListener {
    public final FamilyMemberListFragment activity;
    /**
     * Fixed at construction, so each visitor row needs its own instance carrying its own visitor.
     */
    public final MoLiaoFamilyVisitorListBean.VisitorBean bean;

    public FamilyVisitorMuteClick(FamilyMemberListFragment activity, MoLiaoFamilyVisitorListBean.VisitorBean bean) {
        this.activity = activity;
        this.bean = bean;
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
    public final void onThrottleClick(View view) {
        FamilyMemberListFragment.muteVisitorClick(activity, bean, view);
    }
}
