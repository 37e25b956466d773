/*
 * Carries the payload for a guild application that was answered: the guild's base info, the user
 * who answered it, and whether it was agreed or refused.
 */
package com.evdarex.datacenter.notify;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.GuildBaseInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 家族申请递交-拒绝/同意
 */
@Keep
public class GuildApplyOperatedNotify extends BaseNotify<GuildApplyOperatedNotify.GuildApplyOperatedData> {
    @Keep
    public static class GuildApplyOperatedData {
        // 同意
        public static final int TYPE_AGREE = 0;
        // 拒绝
        public static final int TYPE_REFUSE = 1;

        /**
         * Only lint sees this source-retained annotation. At runtime type is a plain int, and
         * setType stores whatever it is given.
         */
        @Retention(RetentionPolicy.SOURCE)
        @IntDef({
                TYPE_AGREE,
                TYPE_REFUSE
        })
        public @interface Type {
        }

        private GuildBaseInfo family;
        private TUser operator;
        /**
         * TYPE_AGREE is 0, so if setType is never called the type reads as an agreement, not a
         * refusal.
         */
        private int type;

        public GuildBaseInfo getFamily() {
            return family;
        }

        public TUser getOperator() {
            return operator;
        }

        public int getType() {
            return type;
        }

        public void setFamily(GuildBaseInfo family) {
            this.family = family;
        }

        public void setOperator(TUser operator) {
            this.operator = operator;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
