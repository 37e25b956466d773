/*
 * Click listener for one home-page family member. A tap goes to ClickThrottle first, and the
 * action calls HomeFamilyActivity.onMemberClicked with the activity, that MemberBean and the view.
 */
package app.family.listener;

import android.view.View;

import com.evdarex.datacenter.repository.beans.MoLiaoFamilyDetailBean;
import com.evdarex.sliao.ui.message.family.HomeFamilyActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class HomeFamilyMemberClick implements ThrottleClickListener {
    public final HomeFamilyActivity activity;
    /**
     * Bound once, so each member's view needs its own instance carrying that member's bean.
     */
    public final MoLiaoFamilyDetailBean.MemberBean bean;

    public HomeFamilyMemberClick(HomeFamilyActivity activity, MoLiaoFamilyDetailBean.MemberBean bean) {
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
        HomeFamilyActivity.onMemberClicked(activity, bean, view);
    }
}
