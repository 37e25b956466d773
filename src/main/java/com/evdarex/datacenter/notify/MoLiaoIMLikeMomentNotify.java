package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.MoLiaoIMMomentBaseInfo;

@Keep
public class MoLiaoIMLikeMomentNotify extends BaseNotify<MoLiaoIMLikeMomentNotify.MoLiaoIMLikeMomentData> {
    @Keep
    public static class MoLiaoIMLikeMomentData {
        private TUser from;
        private MoLiaoIMMomentBaseInfo content;

        public MoLiaoIMMomentBaseInfo getContent() {
            return content;
        }

        public TUser getFrom() {
            return from;
        }

        public void setContent(MoLiaoIMMomentBaseInfo content) {
            this.content = content;
        }

        public void setFrom(TUser from) {
            this.from = from;
        }
    }
}
