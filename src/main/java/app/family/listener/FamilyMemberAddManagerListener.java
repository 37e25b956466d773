/*
 * Forwards a click on a member row to the static FamilyMemberListFragment.addManagerClick with
 * four values fixed at construction, the fragment, the member bean, the adapter and the row
 * position, plus the clicked view.
 */
package app.family.listener;

import android.view.View;

import com.evdarex.datacenter.repository.beans.MoLiaoFamilyMemberListBean;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.chad.library.adapter.base.BaseQuickAdapter;

public final class FamilyMemberAddManagerListener implements ThrottleClickListener {
    public final FamilyMemberListFragment owner;
    public final MoLiaoFamilyMemberListBean.MemberBean memberBean;
    public final BaseQuickAdapter helper;
    /**
     * Stored as given and never updated, so the handler receives the position from when the
     * listener was made even if rows are added or removed afterward.
     */
    public final int position;

    public FamilyMemberAddManagerListener(
            FamilyMemberListFragment owner,
            MoLiaoFamilyMemberListBean.MemberBean memberBean,
            BaseQuickAdapter helper,
            int position) {
        this.owner = owner;
        this.memberBean = memberBean;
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
        // Argument order matches the constructor, with the view appended last.
        FamilyMemberListFragment.addManagerClick(owner, memberBean, helper, position, view);
    }
}
