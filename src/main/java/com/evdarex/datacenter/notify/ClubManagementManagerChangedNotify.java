/*
 * Carries the payload of a club manager change: the user who made it, the member it applies to,
 * and whether that member was set as or removed from manager. The class passes this payload type
 * to BaseNotify as its type argument.
 */
package com.evdarex.datacenter.notify;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 群管理员修改通知
 */
@Keep
public class ClubManagementManagerChangedNotify extends BaseNotify<ClubManagementManagerChangedNotify.ClubManagementManagerChangedData> {
    @Keep
    public static class ClubManagementManagerChangedData {
        // 设置
        public static final int TYPE_SET = 0;
        // 移除
        public static final int TYPE_REMOVE = 1;

        /**
         * SOURCE retention drops this annotation at compile time, so type is never checked at
         * runtime and setType accepts any int.
         */
        @Retention(RetentionPolicy.SOURCE)
        @IntDef({
                TYPE_SET,
                TYPE_REMOVE
        })
        public @interface Type {
        }

        private TUser operator;
        /**
         * TYPE_SET is 0, so a type that setType never assigns reads as a set rather than a
         * removal.
         */
        private int type;
        private TUser user;

        public TUser getOperator() {
            return operator;
        }

        public int getType() {
            return type;
        }

        public TUser getUser() {
            return user;
        }

        public void setOperator(TUser operator) {
            this.operator = operator;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUser(TUser user) {
            this.user = user;
        }
    }
}
