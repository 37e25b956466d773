/*
 * Click listener bound to one settings bean. A tap goes to ClickThrottle first, and the action
 * calls FamilySettingActivity.onShowNoticeClicked with the activity, that bean and the view.
 */
package app.family.listener;

import android.view.View;

import com.evdarex.datacenter.repository.beans.MoLiaoFamilySettingInfoBean;
import com.evdarex.sliao.ui.message.family.FamilySettingActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class FamilySettingBeanClickR implements ThrottleClickListener {
    public final FamilySettingActivity activity;
    /**
     * Captured at construction and passed unchanged on each action call, so it reflects whatever
     * bean the listener was built with.
     */
    public final MoLiaoFamilySettingInfoBean bean;

    public FamilySettingBeanClickR(FamilySettingActivity activity, MoLiaoFamilySettingInfoBean bean) {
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
        FamilySettingActivity.onShowNoticeClicked(activity, bean, view);
    }
}
