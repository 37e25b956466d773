package app.user;

import com.evdarex.datacenter.db.entity.TUser;

public interface UserListener{
    /**
     * Both callbacks receive the TUser that was added or removed.
     */
    void onUserAdded(TUser user);
    void onUserRemoved(TUser user);
}
