/*
 * Holds a friend list as plain data: each friend has a user id and an int type whose two constants
 * are grouped by the Type annotation. @Keep protects both classes from shrinking.
 */
package com.evdarex.datacenter.http.modules.base.user.friend.beans;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class FriendsBean
{
    /**
     * Null until setFriends is called. The getter returns the stored reference.
     */
    private FriendBean[] friends;

    public FriendBean[] getFriends()
    {
        return friends;
    }

    public void setFriends(FriendBean[] friends)
    {
        this.friends = friends;
    }

    @Keep
    public static class FriendBean
    {
        /**
         * An unset type field is 0, so it reads as TYPE_NORMAL.
         */
        public static final int TYPE_NORMAL = 0;
        public static final int TYPE_CHANNEL = 1;

        private int type;
        private long userId;

        public int getType()
        {
            return type;
        }

        public long getUserId()
        {
            return userId;
        }

        public void setType(int type)
        {
            this.type = type;
        }

        public void setUserId(long userId)
        {
            this.userId = userId;
        }

        /**
         * Kept only in source for lint; no check happens at runtime.
         */
        @Retention(RetentionPolicy.SOURCE)
        @IntDef({
                TYPE_NORMAL,
                TYPE_CHANNEL
        })
        public @interface Type
        {
        }
    }
}
