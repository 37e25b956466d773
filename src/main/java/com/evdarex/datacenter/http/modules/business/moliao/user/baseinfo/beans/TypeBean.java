/*
 * Data holder for a list of users, each pairing a long user id with an int kind marker. @Keep
 * stops code shrinking from removing or renaming these classes and their members.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class TypeBean {
    /**
     * Null until setUsers is called. The getter returns this same array, so a caller that changes
     * its elements changes this bean.
     */
    private UserBean[] users;

    public UserBean[] getUsers() {
        return users;
    }

    public void setUsers(UserBean[] users) {
        this.users = users;
    }

    @Keep
    public static class UserBean{
        public static final int TYPE_NORMAL = 0;
        public static final int TYPE_ROBOT = 1;
        /**
         * SOURCE retention means only lint checks callers against the two constants at compile
         * time. The type field and setter take a plain int, so any value is stored as given.
         */
        @Retention(RetentionPolicy.SOURCE)
        @IntDef({TYPE_NORMAL, TYPE_ROBOT})
        public @interface Type{

        }

        private long userId;
        private int type;

        public int getType() {
            return type;
        }

        public long getUserId() {
            return userId;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }
    }
}
