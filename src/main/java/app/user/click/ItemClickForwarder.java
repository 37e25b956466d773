/*
 * Throttled item-child click callback for a BaseQuickAdapter list. onItemChildClick passes the
 * adapter, view and position to ThrottledTouchDispatch.dispatchThrottledTouch using the default
 * throttle, and onThrottledTouch forwards those same three values, with the held fragment, to
 * UserAlbumEditFragment.onPhotoClickStatic.
 */
package app.user.click;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.util.ThrottledTouchCallback;
import app.util.ThrottledTouchDispatch;

public final class ItemClickForwarder
implements ThrottledTouchCallback {
   public final UserAlbumEditFragment host;

   public ItemClickForwarder(UserAlbumEditFragment host) {
      this.host = host;
   }

   @Override
   public final void onThrottledTouch(BaseQuickAdapter adapter, View view, int position) {
      UserAlbumEditFragment.onPhotoClickStatic(this.host, adapter, view, position);
   }

   @Override
   public int getThrottleTime() {
      return ThrottledTouchDispatch.getDefaultThrottle(this);
   }

   @Override
   public void onItemChildClick(BaseQuickAdapter adapter, View sender, int position) {
      ThrottledTouchDispatch.dispatchThrottledTouch(this, adapter, sender, position);
   }
}
