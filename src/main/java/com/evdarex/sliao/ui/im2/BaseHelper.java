/*
 * Base contract for custom chat message helpers, parameterized by info type M, holder type N and
 * raw source type O. Subclasses report an item type, create holders (AudioHelper builds on
 * createView's shared item layout), convert a raw message into M and bind it. stopAsync is an
 * empty hook that subclasses override to cancel pending work.
 */
package com.evdarex.sliao.ui.im2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.xinuo.qiyu.R;

import java.util.List;

public abstract class BaseHelper<M extends MessageInfo, N extends MessageCustomHolder, O>
{

    public View createView(ViewGroup parent)
    {
        // Inflated without attaching, so the list adapter can attach it itself.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.message_adapter_item_content, parent, false);
    }

    /**
     * 停止异步任务
     */
    public void stopAsync()
    {

    }

    /**
     * 消息的item类型
     */
    public abstract int getMsgType();

    /**
     * 创建Holder
     */
    public abstract N createViewHolder(ViewGroup parent);

    /**
     * 解析IM消息
     */
    public abstract M resolveMessageInfo(O o);

    /**
     * 绑定消息和控件
     */
    public abstract boolean bindViewHolder(N viewHolder, M messageInfo, int position, List<Object> payload);

}
