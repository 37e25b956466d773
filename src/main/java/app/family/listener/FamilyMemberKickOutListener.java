/*
 * Forwards a click to the static FamilyMemberListFragment.kickOutMemberClick with the fragment,
 * member bean, adapter and row position captured by the constructor, plus the clicked view.
 */
package app.family.listener;

import android.view.View;

import com.evdarex.datacenter.repository.beans.MoLiaoFamilyMemberListBean;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.chad.library.adapter.base.BaseQuickAdapter;

public final class FamilyMemberKickOutListener implements ThrottleClickListener {
    public final FamilyMemberListFragment owner;
    public final MoLiaoFamilyMemberListBean.MemberBean memberBean;
    public final BaseQuickAdapter helper;
    /**
     * The index as it was when this listener was built; it is passed on unchanged, so it is not
     * adjusted if the adapter's data shifts later.
     */
    public final int position;

    public FamilyMemberKickOutListener(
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
        // Clicks reach kickOutMemberClick through onThrottleClick, never directly from here.
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public void onThrottleClick(View view) {
        FamilyMemberListFragment.kickOutMemberClick(owner, memberBean, helper, position, view);
    }
}
