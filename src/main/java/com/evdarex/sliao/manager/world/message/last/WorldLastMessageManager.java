/*
 * Keeps a single highlighted hint for the configured world chat room, such as that the user was
 * mentioned or received a gift there, and pushes each change to one listener. On construction it
 * subscribes to TUIKit IM events. Incoming world-room messages may set the hint, and a read report
 * for the world room clears it. The room ID is read from the locally cached ConfigBean at each
 * event, so a changed config takes effect without registering again. markAllReaded asks the IM SDK
 * to mark that room read.
 */
package com.evdarex.sliao.manager.world.message.last;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.notify.MoLiaoIMGroupGiftSentNotify;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.xinuo.qiyu.R;

import app.im.ChatImSdk;

import util.SpanTextBuilder;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.nio.charset.StandardCharsets;
import java.util.Objects;

public class WorldLastMessageManager {
    /**
     * Created lazily on the first getInstance call; since the constructor is private, this is the
     * only path that registers the IM listener.
     */
    private static WorldLastMessageManager sInstance;

    /**
     * Current hint text; null means no hint, which is also the starting state.
     */
    private CharSequence lastInfo;

    public interface WorldLastMessageManagerListener {
        void onLastInfoChanged(CharSequence lastInfo);
    }

    /**
     * Only one listener is kept: setListener replaces the previous one, and null turns
     * notification off.
     */
    private WorldLastMessageManagerListener listener;

    public static WorldLastMessageManager getInstance() {
        if (sInstance == null) {
            sInstance = new WorldLastMessageManager();
        }
        return sInstance;
    }

    private WorldLastMessageManager() {
        TUIKit.addIMEventListener(new IMEventListener() {
            @Override
            public void onGroupMessageReaded(String groupID) {
                super.onGroupMessageReaded(groupID);
                ConfigBean config = MoLiaoRepository.getInstance().getConfigFromLocal();
                final String world = config.getWorldChatRoom();
                // Reading any other group leaves the hint unchanged; groupID must be non-null
                // because equals is called on it.
                if (groupID.equals(world)) {
                    setLastInfo(null);
                }
            }

            @Override
            public void onMessageReceived(V2TIMMessage msg) {
                super.onMessageReceived(msg);


                ConfigBean config = MoLiaoRepository.getInstance().getConfigFromLocal();

                // Messages sent by the local user and messages from other groups are ignored;
                // Objects.equals tolerates a null room ID or group ID.
                if (msg.isSelf() || !Objects.equals(config.getWorldChatRoom(), msg.getGroupID())) {
                    return;
                }

                TUser userSelf = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                String imIdSelf = "";
                if (userSelf != null) {
                    imIdSelf = IDConverterUtil.getIMIdByUserId(userSelf.getUserId());
                }
                // Matches either the literal marker token or the local user's IM ID; the loop
                // stops at the first match, so this step sets the hint at most once.
                for (String imId : msg.getGroupAtUserList()) {
                    if (imId.equals("__kImSDK_MesssageAtALL__") || imId.equals(imIdSelf)) {
                        setLastInfo(new SpanTextBuilder()
                                .setFontSize(15)
                                .setForegroundColor(-1087933)
                                .append(Utils.getApp().getString(R.string.app_message_item_at))
                                .create());
                        break;
                    }
                }

                // Checked after the mention loop. A message that both mentions the user and is a
                // gift to them ends with the gift text, and the listener is notified twice.
                if (userSelf != null && Objects.equals(ChatImSdk.getInstance().resolveMessageCustomType(msg), 1000022)) {
                    // The custom element's bytes are decoded as UTF-8 JSON, and the receiver is
                    // compared with the local user ID as a long.
                    final String content = new String(msg.getCustomElem().getData(), StandardCharsets.UTF_8);
                    final MoLiaoIMGroupGiftSentNotify groupGiftSentNotify = new Gson().fromJson(content, MoLiaoIMGroupGiftSentNotify.class);
                    final long to = groupGiftSentNotify.getData().getReceiver();
                    if (to == userSelf.getUserId()) {
                        setLastInfo(new SpanTextBuilder()
                                .setFontSize(15)
                                .setForegroundColor(-1087933)
                                .append(Utils.getApp().getString(R.string.app_chat_gift_received))
                                .create());
                    }
                }
            }
        });
    }

    private void setLastInfo(CharSequence lastInfo) {
        // The field is updated before the listener runs, so a call to getLastInfo inside the
        // callback already sees the new value.
        this.lastInfo = lastInfo;
        if (listener != null) {
            listener.onLastInfoChanged(lastInfo);
        }
    }

    public CharSequence getLastInfo() {
        return lastInfo;
    }

    public Single<Boolean> markAllReaded() {
        // Nothing is sent until the Single is subscribed, and each subscription sends a new
        // request for the room ID read at that moment; results are delivered on the Android main
        // thread.
        return Single.<Boolean>create(emitter -> {
            ConfigBean config = MoLiaoRepository.getInstance().getConfigFromLocal();
            final String world = config.getWorldChatRoom();
            ChatImSdk.getInstance().markGroupMessageAsRead(world, new V2TIMCallback() {
                @Override
                public void onError(int code, String desc) {
                    // The SDK's error code is replaced by 1, and only the description is kept.
                    emitter.onError(new ApiException(1, desc));
                }

                @Override
                public void onSuccess() {
                    emitter.onSuccess(true);
                }
            });
        }).observeOn(AndroidSchedulers.mainThread());
    }

    public void setListener(WorldLastMessageManagerListener listener) {
        this.listener = listener;
    }
}
