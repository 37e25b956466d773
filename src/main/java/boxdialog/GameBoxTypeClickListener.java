/*
 * Throttled click listener bound to one RoomBoxDialog; each click that passes the throttle goes to
 * that dialog's static onBoxTypeClicked with the clicked view.
 */
package boxdialog;

import android.view.View;

import com.evdarex.sliao.ui.room.games.box.RoomBoxDialog;

import app.util.ThrottleClickListener;

public final class GameBoxTypeClickListener implements ThrottleClickListener {
    public final RoomBoxDialog owner;

    public GameBoxTypeClickListener(RoomBoxDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onThrottleClick(View v) {
        RoomBoxDialog.onBoxTypeClicked(owner, v);
    }
}
