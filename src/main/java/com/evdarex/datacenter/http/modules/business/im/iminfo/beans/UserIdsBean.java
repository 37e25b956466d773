/*
 * Models a list of user entries, each tying a numeric user id to an IM id string and a status
 * code. The outer bean only holds the array, and @Keep keeps these classes and members through
 * code shrinking.
 */
package com.evdarex.datacenter.http.modules.business.im.iminfo.beans;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class UserIdsBean
{
    /**
     * Null until setUsers is called; the getter returns the stored array itself, not a copy.
     */
    private UserBean[] users;

    public UserBean[] getUsers()
    {
        return users;
    }

    public void setUsers(UserBean[] users)
    {
        this.users = users;
    }

    @Keep
    public static class UserBean
    {
        private long userId;
        private String imId;
        /**
         * Code is SOURCE-retained, so it guides lint only; setCode stores any int it is given.
         */
        @Code
        private int code;

        public int getCode()
        {
            return code;
        }

        public String getImId()
        {
            return imId;
        }

        public long getUserId()
        {
            return userId;
        }

        public void setCode(int code)
        {
            this.code = code;
        }

        public void setImId(String imId)
        {
            this.imId = imId;
        }

        public void setUserId(long userId)
        {
            this.userId = userId;
        }

        /**
         * An entry whose code was never set reads 0, the same as CODE_SUCCESS.
         */
        public static final int CODE_SUCCESS = 0;
        public static final int CODE_NOT_FOUND = 1;

        @Retention(RetentionPolicy.SOURCE)
        @IntDef({CODE_SUCCESS, CODE_NOT_FOUND})
        public @interface Code
        {
        }
    }
}
