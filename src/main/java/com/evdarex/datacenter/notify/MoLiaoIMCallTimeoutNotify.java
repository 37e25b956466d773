package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.CommonRepository;

/**
 * 呼叫超时
 */
@Keep
public class MoLiaoIMCallTimeoutNotify extends BaseNotify<MoLiaoIMCallTimeoutNotify.MoLiaoIMCallTimeoutData> {
    @Keep
    public static class MoLiaoIMCallTimeoutData {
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

    /**
     * Builds the notification locally rather than from a received payload. The time comes from
     * CommonRepository's server time. data is stored as given, so a null argument leaves the
     * notification with null data.
     */
    public static MoLiaoIMCallTimeoutNotify newInstance(MoLiaoIMCallTimeoutData data) {
        MoLiaoIMCallTimeoutNotify notify = new MoLiaoIMCallTimeoutNotify();
        notify.setTime(CommonRepository.getInstance().getServerTime());
        notify.setType(Constants.TYPE_MO_LIAO_IM_CALL_TIMEOUT);
        notify.setData(data);
        return notify;
    }
}
