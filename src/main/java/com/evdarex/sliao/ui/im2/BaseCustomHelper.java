package com.evdarex.sliao.ui.im2;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.List;

/**
 * Base for helpers of custom IM messages: resolveMessageInfo parses a V2TIMMessage whose custom
 * type is one of getCustomMessageType().
 */
public abstract class BaseCustomHelper<M extends MessageInfo, N extends MessageCustomHolder> extends BaseHelper<M, N, V2TIMMessage>
{

    /**
     * 处理的自定义消息类型
     */
    public abstract List<Integer> getCustomMessageType();

}
