/*
 * Forwards a click to the static FamilyMemberListFragment.muteMemberClick with the fragment and
 * member bean fixed at construction and the tapped view.
 */
package app.family.listener;

import android.view.View;

import com.evdarex.datacenter.repository.beans.MoLiaoFamilyMemberListBean;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class FamilyMemberMuteListener implements ThrottleClickListener {
    public final FamilyMemberListFragment owner;
    /**
     * Unlike the kick-out and manager listeners, no adapter or position is held, so
     * muteMemberClick gets only fragment, member and view.
     */
    public final MoLiaoFamilyMemberListBean.MemberBean memberBean;

    public FamilyMemberMuteListener(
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
        FamilyMemberListFragment.muteMemberClick(owner, memberBean, view);
    }
}
