// Stand-in for Tencent TUIKit (tim-uikit): in-process implementation for this app.
package com.tencent.qcloud.tim.uikit.modules.chat;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The open group chat. The world chat room's history comes from the app, other groups' from the
 * IM SDK.
 */
public class GroupChatManagerKit extends ChatManagerKit {
    private static final GroupChatManagerKit sInstance = new GroupChatManagerKit();

    public static GroupChatManagerKit getInstance() {
        return sInstance;
    }

    @Override
    protected boolean isGroup() {
        return true;
    }

    @Override
    protected void loadHistory(ChatInfo chatInfo, V2TIMMessage lastMessage, final V2TIMValueCallback<List<V2TIMMessage>> callback) {
        TUIKit.TUIKitHelper helper = TUIKit.getHelper();
        if (helper != null && helper.isWorldChatRoom(chatInfo.getId())) {
            helper.getWorldChatRoomHistoryMessageList(PAGE_COUNT, lastMessage)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callback::onSuccess, e -> callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, String.valueOf(e.getMessage())));
            return;
        }
        V2TIMManager.getMessageManager().getGroupHistoryMessageList(chatInfo.getId(), PAGE_COUNT, lastMessage, callback);
    }

    @Override
    protected void markRead() {
        if (currentChatInfo != null) {
            TUIKit.markGroupMessageAsRead(currentChatInfo.getId(), null);
        }
    }
}
