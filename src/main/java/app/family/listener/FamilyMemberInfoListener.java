/*
 * Forwards a click to the static FamilyMemberListFragment.viewMemberInfoClick, passing the
 * fragment and MoLiaoFamilyMemberListBean.MemberBean held since construction along with the
 * clicked view.
 */
package app.family.listener;

import android.view.View;

import com.evdarex.datacenter.repository.beans.MoLiaoFamilyMemberListBean;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class FamilyMemberInfoListener implements ThrottleClickListener {
    public final FamilyMemberListFragment owner;
    /**
     * Kept final; one listener serves one member, so each row needs its own instance.
     */
    public final MoLiaoFamilyMemberListBean.MemberBean memberBean;

    public FamilyMemberInfoListener(
            FamilyMemberListFragment owner,
            MoLiaoFamilyMemberListBean.MemberBean memberBean) {
        this.owner = owner;
        this.memberBean = memberBean;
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
        FamilyMemberListFragment.viewMemberInfoClick(owner, memberBean, view);
    }
}
