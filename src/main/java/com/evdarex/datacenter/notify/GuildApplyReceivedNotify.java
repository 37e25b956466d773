package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.GuildBaseInfo;

@Keep
public class GuildApplyReceivedNotify extends BaseNotify<GuildApplyReceivedNotify.GuildApplyReceivedData> {
    @Keep
    public static class GuildApplyReceivedData {
        private TUser applicant;
        private GuildBaseInfo family;

        public TUser getApplicant() {
            return applicant;
        }

        public GuildBaseInfo getFamily() {
            return family;
        }

        public void setApplicant(TUser applicant) {
            this.applicant = applicant;
        }

        public void setFamily(GuildBaseInfo family) {
            this.family = family;
        }
    }
}
