/*
 * Click listener that holds a UserCardVirtualHelper and the TUser shown on the card. Taps go
 * through ClickThrottle.throttleClick, and onThrottleClick passes both, with the view, to
 * UserCardVirtualHelper.openUserAlbum.
 */
package com.evdarex.sliao.ui.im2;

import android.view.View;

import com.evdarex.datacenter.db.entity.TUser;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public final class UserCardClickListener implements ThrottleClickListener {

    public final UserCardVirtualHelper helper;
    public final TUser user;

    public UserCardClickListener(UserCardVirtualHelper helper, TUser user) {
        this.helper = helper;
        this.user = user;
    }

    @Override
    public int getThrottleTime() {
        // The throttle interval is ClickThrottle's default for this listener.
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View v) {
        ClickThrottle.throttleClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        UserCardVirtualHelper.openUserAlbum(helper, user, v);
    }
}
