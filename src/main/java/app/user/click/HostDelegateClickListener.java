/*
 * Sends a click to the static UserDataFragment.onProfileClick, passing the fragment held since
 * construction and the clicked view.
 */
package app.user.click;

import android.view.View;

import app.util.ThrottleClickListener;

public final class HostDelegateClickListener implements ThrottleClickListener {
    public final UserDataFragment host;

    public HostDelegateClickListener(UserDataFragment host) {
        this.host = host;
    }

    @Override
    public final void onThrottleClick(View view) {
        UserDataFragment.onProfileClick(host, view);
    }
}
