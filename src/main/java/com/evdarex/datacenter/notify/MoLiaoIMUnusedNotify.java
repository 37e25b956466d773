package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

import com.evdarex.datacenter.repository.CommonRepository;

/**
 * IM未使用的通知
 */
@Keep
public class MoLiaoIMUnusedNotify extends BaseNotify<Void>{
    /**
     * Returns this so the call can be chained after construction. The payload type is Void, so no
     * data is ever set.
     */
    public MoLiaoIMUnusedNotify init() {
        setType(Constants.TYPE_MO_LIAO_IM_UNUSED);
        setTime(CommonRepository.getInstance().getServerTime());
        return this;
    }
}
