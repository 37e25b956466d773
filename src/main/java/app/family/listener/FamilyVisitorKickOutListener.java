/*
 * Forwards a click on a visitor row to the static FamilyMemberListFragment.kickOutVisitorClick,
 * handing over the fragment, the MoLiaoFamilyVisitorListBean.VisitorBean, the adapter and the row
 * position fixed at construction, plus the clicked view.
 */
package app.family.listener;

import android.view.View;

import com.evdarex.datacenter.repository.beans.MoLiaoFamilyVisitorListBean;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.chad.library.adapter.base.BaseQuickAdapter;

public final class FamilyVisitorKickOutListener implements ThrottleClickListener {
    public final FamilyMemberListFragment owner;
    /**
     * A visitor bean rather than the member bean the member listeners hold, though the owner is
     * the same FamilyMemberListFragment.
     */
    public final MoLiaoFamilyVisitorListBean.VisitorBean visitorBean;
    public final BaseQuickAdapter helper;
    /**
     * Saved at construction and not refreshed, so later inserts or removals in the adapter leave
     * it unchanged.
     */
    public final int position;

    public FamilyVisitorKickOutListener(
            FamilyMemberListFragment owner,
            MoLiaoFamilyVisitorListBean.VisitorBean visitorBean,
            BaseQuickAdapter helper,
            int position) {
        this.owner = owner;
        this.visitorBean = visitorBean;
        this.helper = helper;
        this.position = position;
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
        FamilyMemberListFragment.kickOutVisitorClick(owner, visitorBean, helper, position, view);
    }
}
