/*
 * Groups integer codes for risk dialog actions and for call source, call media, call role and gift
 * sending. Each call and gift set is paired with an IntDef annotation listing its allowed values.
 */
package com.evdarex.datacenter.constants;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Constants {
    public interface RiskDialogAction{
        int NEED_CHECK_REAL_NAME = 1;
        int NEED_CHECK_REAL_MAN = 2;
    }

    public static final int MO_LIAO_CALL_FROM_TYPE_MATCH = 0;
    public static final int MO_LIAO_CALL_FROM_TYPE_DIRECT = 1;
    public static final int MO_LIAO_CALL_FROM_TYPE_RECOMMEND = 2;
    /**
     * Source retention means the annotation only guides lint checks on int parameters and fields.
     * Nothing is kept at runtime, so any int still compiles and runs.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {MO_LIAO_CALL_FROM_TYPE_MATCH, MO_LIAO_CALL_FROM_TYPE_DIRECT, MO_LIAO_CALL_FROM_TYPE_RECOMMEND})
    public @interface MoLiaoCallFromType{}

    /**
     * Call type codes start at 1, unlike the other call and gift sets here, which start at 0.
     */
    public static final int MO_LIAO_CALL_TYPE_VOICE = 1;
    public static final int MO_LIAO_CALL_TYPE_VIDEO = 2;
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {MO_LIAO_CALL_TYPE_VOICE, MO_LIAO_CALL_TYPE_VIDEO})
    public @interface MoLiaoCallType{}

    public static final int MO_LIAO_CALL_ROLE_TYPE_CONSUMER = 0;
    public static final int MO_LIAO_CALL_ROLE_TYPE_SERVER = 1;
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {MO_LIAO_CALL_ROLE_TYPE_CONSUMER, MO_LIAO_CALL_ROLE_TYPE_SERVER})
    public @interface MoLiaoCallRoleType{}

    public static final int MO_LIAO_SEND_GIFT_TYPE_NORMAL = 0;
    public static final int MO_LIAO_SEND_GIFT_TYPE_CALL = 1;
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {MO_LIAO_SEND_GIFT_TYPE_NORMAL, MO_LIAO_SEND_GIFT_TYPE_CALL})
    public @interface MoLiaoSendGiftType{}
}
