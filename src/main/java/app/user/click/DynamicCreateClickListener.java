/*
 * Throttled click listener for a dynamic-list fragment. Raw clicks are passed to
 * ClickThrottle.throttleClick using the default throttle time, and onThrottleClick hands the held
 * fragment and the view to UserDynamicFragment.handleCreateClick.
 */
package app.user.click;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class DynamicCreateClickListener
implements ThrottleClickListener {
   public final UserDynamicFragment owner;

   public DynamicCreateClickListener(UserDynamicFragment owner) {
      this.owner = owner;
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
      UserDynamicFragment.handleCreateClick(this.owner, view);
   }
}
