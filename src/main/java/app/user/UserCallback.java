package app.user;

import com.evdarex.datacenter.db.entity.TUser;

public interface UserCallback{
    /**
     * Receives the TUser whose state changed.
     */
    void onUserChanged(TUser user);
}
