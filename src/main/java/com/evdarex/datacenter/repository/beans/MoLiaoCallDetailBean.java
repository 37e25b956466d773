/*
 * Immutable record of one call: all four fields are final and set only by the constructor, with
 * getters and no setters.
 */
package com.evdarex.datacenter.repository.beans;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 音视频通话详情
 */
public class MoLiaoCallDetailBean {

    public static final int FROM_DIRECT = 0;//直接通话的
    public static final int FROM_RECOMMEND = 1;//从推荐列表点击通话的

    /**
     * SOURCE retention means this annotation only guides lint checks and is dropped at compile
     * time, so the constructor still accepts any int, not only 0 or 1.
     */
    @IntDef({FROM_DIRECT, FROM_RECOMMEND})
    @Retention(RetentionPolicy.SOURCE)
    public @interface From {

    }

    private final long callId;//通话id
    private final int type;//通话类型
    private final long userId;//对方id
    private final int from;//来源

    public MoLiaoCallDetailBean(long callId, int type, long userId, @From int from) {
        this.callId = callId;
        this.type = type;
        this.userId = userId;
        this.from = from;
    }

    public long getCallId() {
        return callId;
    }

    public @From
    int getFrom() {
        return from;
    }

    public int getType() {
        return type;
    }

    public long getUserId() {
        return userId;
    }
}
