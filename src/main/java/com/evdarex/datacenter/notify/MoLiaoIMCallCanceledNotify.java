package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;

@Keep
public class MoLiaoIMCallCanceledNotify extends BaseNotify<MoLiaoIMCallCanceledNotify.MoLiaoIMCallCanceledData> {
    @Keep
    public static class MoLiaoIMCallCanceledData {
        private TUser from;
        private TUser to;
        private int type;

        public TUser getFrom() {
            return from;
        }

        public TUser getTo() {
            return to;
        }

        public int getType() {
            return type;
        }

        public void setFrom(TUser from) {
            this.from = from;
        }

        public void setTo(TUser to) {
            this.to = to;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
