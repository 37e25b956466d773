/*
 * Throttled click listener for an album-edit fragment. Raw clicks go to
 * ClickThrottle.throttleClick using the default throttle time, and onThrottleClick hands the held
 * fragment and the clicked view to UserAlbumEditFragment.dispatchAddPhotoClick.
 */
package app.user.click;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class AddPhotoClickListener
implements ThrottleClickListener {
   public final UserAlbumEditFragment owner;

   public AddPhotoClickListener(UserAlbumEditFragment owner) {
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
      UserAlbumEditFragment.dispatchAddPhotoClick(this.owner, view);
   }
}
