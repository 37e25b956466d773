/*
 * Forwards taps on a view to RoomGoldenEggsBuyHammerDialog.onBuyClickStatic for the one dialog
 * given at construction, sending each raw click through ClickThrottle with ClickThrottle's default
 * interval.
 */
package com.evdarex.sliao.ui.room.games.eggs;

import android.view.View;

import app.util.ThrottleClickListener;
import app.util.ClickThrottle;

public final class BuyHammerClickListener implements ThrottleClickListener {
    public final RoomGoldenEggsBuyHammerDialog dialog;

    public BuyHammerClickListener(RoomGoldenEggsBuyHammerDialog roomGoldenEggsBuyHammerDialog) {
        this.dialog = roomGoldenEggsBuyHammerDialog;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        // The buy action is not run here; it sits in onThrottleClick, which this class never calls
        // itself.
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        RoomGoldenEggsBuyHammerDialog.onBuyClickStatic(this.dialog, view);
    }
}
