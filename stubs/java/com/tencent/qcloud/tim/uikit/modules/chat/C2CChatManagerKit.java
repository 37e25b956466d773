// Stand-in for Tencent TUIKit (tim-uikit): in-process implementation for this app.
package com.tencent.qcloud.tim.uikit.modules.chat;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;

import java.util.List;

/**
 * The open one-to-one chat.
 */
public class C2CChatManagerKit extends ChatManagerKit {
    private static final C2CChatManagerKit sInstance = new C2CChatManagerKit();

    public static C2CChatManagerKit getInstance() {
        return sInstance;
    }

    @Override
    protected boolean isGroup() {
        return false;
    }

    @Override
    protected void loadHistory(ChatInfo chatInfo, V2TIMMessage lastMessage, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(chatInfo.getId(), PAGE_COUNT, lastMessage, callback);
    }

    @Override
    protected void markRead() {
        if (currentChatInfo != null) {
            TUIKit.markC2CMessageAsRead(currentChatInfo.getId(), null);
        }
    }
}
