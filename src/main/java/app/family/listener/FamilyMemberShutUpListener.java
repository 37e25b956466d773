/*
 * Forwards a click to the static FamilyMemberListFragment.shutUpMemberClick with the fragment and
 * member bean captured at construction plus the clicked view.
 */
package app.family.listener;

import android.view.View;

import com.evdarex.datacenter.repository.beans.MoLiaoFamilyMemberListBean;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class FamilyMemberShutUpListener implements ThrottleClickListener {
    public final FamilyMemberListFragment owner;
    /**
     * Final and set once; each listener instance is tied to a single member, and the same
     * reference reaches shutUpMemberClick on every forwarded click.
     */
    public final MoLiaoFamilyMemberListBean.MemberBean memberBean;

    public FamilyMemberShutUpListener(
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
        FamilyMemberListFragment.shutUpMemberClick(owner, memberBean, view);
    }
}
