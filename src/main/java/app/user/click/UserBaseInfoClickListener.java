/*
 * Forwards a click to the static UserBaseInformationActivity.onBackClicked, handing over the
 * activity stored at construction along with the clicked view.
 */
package app.user.click;

import android.view.View;

import com.evdarex.sliao.ui.user.UserBaseInformationActivity;

import app.util.ThrottleClickListener;

public final class UserBaseInfoClickListener implements ThrottleClickListener {
    public final UserBaseInformationActivity activity;

    public UserBaseInfoClickListener(UserBaseInformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onThrottleClick(View view) {
        UserBaseInformationActivity.onBackClicked(activity, view);
    }
}
