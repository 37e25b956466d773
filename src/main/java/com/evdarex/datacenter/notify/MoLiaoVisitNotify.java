package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;

@Keep
public class MoLiaoVisitNotify extends BaseNotify<MoLiaoVisitNotify.MoLiaoVisitData> {
    @Keep
    public static class MoLiaoVisitData {
        private TUser user;

        public TUser getUser() {
            return user;
        }

        public void setUser(TUser user) {
            this.user = user;
        }
    }
}
