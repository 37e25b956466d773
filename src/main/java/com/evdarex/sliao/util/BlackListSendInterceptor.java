/*
 * Decides, before an IM message is sent, whether to block it, returning an InterceptResult whose
 * code 0 lets the send go ahead. Two checks run in order. The first checks the one-to-one peer
 * against AnnouncementManager's black-user set. The second applies only when the local user's
 * gender is 0: it enforces an unread-message limit from the locally cached config. Once the total
 * unread count reaches that limit, a send is allowed only if the peer has non-zero intimacy or the
 * target conversation is already in the normal or greeting conversation lists.
 */
package com.evdarex.sliao.util;

import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.manager.beans.TUserIntimacyInfo;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoConversation;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.sliao.manager.announce.AnnouncementManager;
import com.xinuo.qiyu.R;

import java.util.Collections;
import java.util.List;

public class BlackListSendInterceptor implements TUIKit.SendMessageInterceptor {

    public static BlackListSendInterceptor instance;

    /**
     * Creates the shared interceptor on the first call and returns that same instance afterwards.
     */
    public static BlackListSendInterceptor getInstance() {
        if (instance == null) {
            instance = new BlackListSendInterceptor();
        }
        return instance;
    }

    @Override
    public InterceptResult intercept(boolean isGroup, V2TIMMessage v2TIMMessage, String individualId, String groupId, int drawableId, boolean isOnline) {

        // Read before either check; a null self user skips the unread-limit check entirely.
        TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();

        // Only sends with a non-empty individualId are checked against the blacklist, using the
        // numeric user id converted from the IM id; sends identified only by groupId pass this
        // step.
        if (!AnnouncementManager.getInstance().getBlackUserSet().isEmpty()) {
            if (!TextUtils.isEmpty(individualId)) {
                Long userId = IDConverterUtil.getUserIdByIMId(individualId);
                if (AnnouncementManager.getInstance().getBlackUserSet().contains(userId)) {
                    return new InterceptResult(20007, "黑名单用户无法交流~");
                }
            }
        }

        // 性别为0时, 未读消息数量配置生效
        if (selfUserInfo != null && selfUserInfo.getGender() == 0) {
            ConfigBean configBean = MoLiaoRepository.getInstance().getConfigFromLocal();
            // A configured count of 0 or less turns the limit off. Example: with a limit of 10, a
            // total of 9 unread passes, while 10 or more goes on to the intimacy check.
            if (configBean != null && configBean.getUnreadMessageCount() > 0) {
                int conversationTotalUnreadMessageNum = MoLiaoRepository.getInstance().getConversationTotalUnreadMessageNum();
                if (conversationTotalUnreadMessageNum >= configBean.getUnreadMessageCount()) {
                    // 查看是否亲密
                    double intimacyScore = 0;
                    if (!TextUtils.isEmpty(individualId)) {
                        // Queries intimacy for that single user id and takes the first entry; a
                        // null entry leaves the score at 0.
                        TUserIntimacyInfo data = UserRepository.getInstance().getUserIntimacyInfosNullable(Collections.singleton(IDConverterUtil.getUserIdByIMId(individualId)), false).get(0);
                        if (data != null) {
                            intimacyScore = data.getIntimacy();
                        }
                    }
                    // Only a score of exactly 0 leads to the conversation check, and any non-zero
                    // intimacy allows the send. Sends with an empty individualId always arrive
                    // here with score 0.
                    if (intimacyScore == 0) {
                        String conversationId;
                        if (!TextUtils.isEmpty(individualId)) {
                            conversationId = IDConverterUtil.getIMConversationIdByUserIMId(individualId);
                        } else {
                            conversationId = IDConverterUtil.getIMConversationIdByGroupIMId(groupId);
                        }
                        // 亲密度为0时, 只能发送给已有会话
                        boolean match = true;
                        List<MoLiaoConversation> conversationList = MoLiaoRepository.getInstance().getConversations();
                        for (MoLiaoConversation moLiaoConversation : conversationList) {
                            if (moLiaoConversation.getConversationId().equals(conversationId)) {
                                match = false;
                                break;
                            }
                        }
                        if (match) {
                            List<MoLiaoConversation> conversationGreetList = MoLiaoRepository.getInstance().getGreetConversations();
                            for (MoLiaoConversation moLiaoConversation : conversationGreetList) {
                                if (moLiaoConversation.getConversationId().equals(conversationId)) {
                                    match = false;
                                    break;
                                }
                            }
                        }
                        if (match) {
                            // ImSendFailedListener maps this -1 code to the unread-limit dialog.
                            return new InterceptResult(-1, Utils.getApp().getString(R.string.tuikit_send_message_failed));
                        }
                    }
                }
            }
        }

        // Code 0 with no message lets the send proceed.
        return new InterceptResult(0, null);
    }
}
