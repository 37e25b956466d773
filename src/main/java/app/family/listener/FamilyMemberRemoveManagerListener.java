/*
 * Forwards a click to the static FamilyMemberListFragment.removeManagerClick, handing over the
 * fragment, member bean, adapter and row position stored by the constructor and the clicked view.
 */
package app.family.listener;

import android.view.View;

import com.evdarex.datacenter.repository.beans.MoLiaoFamilyMemberListBean;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.chad.library.adapter.base.BaseQuickAdapter;

public final class FamilyMemberRemoveManagerListener implements ThrottleClickListener {
    public final FamilyMemberListFragment owner;
    public final MoLiaoFamilyMemberListBean.MemberBean memberBean;
    /**
     * Typed as the raw BaseQuickAdapter, so no item type is checked here; whatever adapter the
     * caller supplied is passed straight on.
     */
    public final BaseQuickAdapter helper;
    public final int position;

    public FamilyMemberRemoveManagerListener(
            FamilyMemberListFragment owner,
            MoLiaoFamilyMemberListBean.MemberBean memberBean,
            BaseQuickAdapter helper,
            int position) {
        this.owner = owner;
        this.memberBean = memberBean;
        this.helper = helper;
        // Copied once; rows inserted or removed later do not change this value.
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
        FamilyMemberListFragment.removeManagerClick(owner, memberBean, helper, position, view);
    }
}
