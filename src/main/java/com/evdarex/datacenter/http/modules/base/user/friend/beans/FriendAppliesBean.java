/*
 * Holds a list of friend applications as plain data. Each entry carries a message, a time, a user
 * id and an int state that is limited at compile time to three constants. @Keep on both classes
 * stops code shrinking from stripping or renaming them or their members.
 */
package com.evdarex.datacenter.http.modules.base.user.friend.beans;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class FriendAppliesBean
{
    /**
     * Null until setApplies is called. The getter hands back this same array reference rather than
     * a copy.
     */
    private FriendApplyBean[] applies;

    public FriendApplyBean[] getApplies()
    {
        return applies;
    }

    public void setApplies(FriendApplyBean[] applies)
    {
        this.applies = applies;
    }

    @Keep
    public static class FriendApplyBean
    {
        /**
         * The int field defaults to 0, so an entry whose state was never set reads as STATE_WAIT.
         */
        public static final int STATE_WAIT = 0;
        public static final int STATE_AGREE = 1;
        public static final int STATE_REFUSE = 2;

        private String applyMsg;
        private long applyTime;
        private int state;
        private long userId;

        public String getApplyMsg()
        {
            return applyMsg;
        }

        public long getApplyTime()
        {
            return applyTime;
        }

        @State
        public int getState()
        {
            return state;
        }

        public long getUserId()
        {
            return userId;
        }

        public void setApplyMsg(String applyMsg)
        {
            this.applyMsg = applyMsg;
        }

        public void setApplyTime(long applyTime)
        {
            this.applyTime = applyTime;
        }

        public void setState(@State int state)
        {
            this.state = state;
        }

        public void setUserId(long userId)
        {
            this.userId = userId;
        }

        /**
         * SOURCE retention drops this annotation after compilation, so it only feeds lint.
         */
        @Retention(RetentionPolicy.SOURCE)
        @IntDef({
                STATE_WAIT,
                STATE_AGREE,
                STATE_REFUSE
        })
        public @interface State
        {
        }
    }
}
