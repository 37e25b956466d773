/*
 * Opens a user's home from a throttled click by calling UserCardVirtualHelper.openUserHome with
 * the helper, the TUser held since construction and the clicked view.
 */
package com.evdarex.sliao.ui.im2;

import android.view.View;

import com.evdarex.datacenter.db.entity.TUser;

import app.util.ThrottleClickListener;

public final class UserCardHomeClickListener implements ThrottleClickListener {
    public final UserCardVirtualHelper helper;

    /**
     * Stored as given; onThrottleClick uses this same TUser object.
     */
    public final TUser user;

    public UserCardHomeClickListener(UserCardVirtualHelper helper, TUser user) {
        this.helper = helper;

        this.user = user;
    }

    @Override
    public void onClick(View view) {
        ThrottleClickListener.super.onClick(view);
    }

    @Override
    public final void onThrottleClick(View view) {
        UserCardVirtualHelper.openUserHome(helper, user, view);
    }
}
