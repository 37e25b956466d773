/*
 * Throttled click listener tied to a UserHomeActivity. Raw clicks go to
 * ClickThrottle.throttleClick with the default throttle time, and onThrottleClick passes the held
 * activity and the clicked view to UserHomeActivity.dispatchEditProfileClick.
 */
package app.user.click;

import android.view.View;

import com.evdarex.sliao.ui.user.UserHomeActivity;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class UserHomeEditProfileClickListener
implements ThrottleClickListener {
   public final UserHomeActivity activity;

   public UserHomeEditProfileClickListener(UserHomeActivity activity) {
      this.activity = activity;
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
      UserHomeActivity.dispatchEditProfileClick(this.activity, view);
   }
}
