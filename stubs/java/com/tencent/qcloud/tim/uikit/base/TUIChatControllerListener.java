// Stand-in for Tencent TUIKit (tim-uikit): in-process implementation for this app.
package com.tencent.qcloud.tim.uikit.base;

import android.view.ViewGroup;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.List;

/**
 * Lets the app turn its custom messages into list items and draw them.
 */
public interface TUIChatControllerListener {
    List<IBaseAction> onRegisterMoreActions();

    void stopAsync();

    MessageInfo createJuBaoMessageInfo(Long toUid);

    MessageInfo createJuBaoCardMessageInfo(long uid);

    MessageInfo createUserCardMessageInfo(long loginUid, long toUid);

    IBaseInfo createCommonInfoFromTimMessage(V2TIMMessage timMessage);

    MessageInfo createIllegalInfoFromTimMessage(V2TIMMessage timMessage);

    IBaseViewHolder createCommonViewHolder(ViewGroup parent, int viewType);

    boolean bindCommonViewHolder(IBaseViewHolder holder, IBaseInfo baseInfo, int position, List<Object> payloads);
}
