/*
 * Click listener for one family member. A tap goes to ClickThrottle first, and the action calls
 * FamilyDetailActivity.openMemberProfile with the activity, the MemberBean and the view.
 */
package app.family.listener;

import android.view.View;

import com.evdarex.datacenter.repository.beans.MoLiaoFamilyDetailBean;
import com.evdarex.sliao.ui.message.family.FamilyDetailActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class FamilyDetailMemberProfileClick implements ThrottleClickListener {
    public final FamilyDetailActivity activity;
    /**
     * Bound once, so each member's view needs its own instance carrying that member's bean.
     */
    public final MoLiaoFamilyDetailBean.MemberBean bean;

    public FamilyDetailMemberProfileClick(FamilyDetailActivity activity, MoLiaoFamilyDetailBean.MemberBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public int getThrottleTime() {
        // The interval comes from ClickThrottle's default rather than a value set here.
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        FamilyDetailActivity.openMemberProfile(activity, bean, view);
    }
}
