package com.evdarex.datacenter.repository;

import android.os.Build;
import android.util.Log;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.evdarex.datacenter.db.entity.TConversation;
import com.evdarex.datacenter.event.CheckUpdEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.NewVisitorNumChangedEvent;
import com.evdarex.datacenter.event.QmdEvent;
import com.evdarex.datacenter.event.UserOnlineEvent;
import com.evdarex.datacenter.http.modules.base.user.voice.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.DicsBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.Api;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.InfoBeanNew;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.BanListBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.BanStateBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.BlockListBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.CallFreeSetting;
import com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.BindCodeListBean;
import com.evdarex.datacenter.manager.MoLiaoConversationManager;
import com.evdarex.datacenter.manager.beans.MessageDelete;
import com.evdarex.datacenter.manager.task.MoLiaoCertifyTaskInfoBean;
import com.evdarex.datacenter.manager.task.MoLiaoChatTaskInfo;
import com.evdarex.datacenter.manager.task.MoLiaoTaskManager;
import com.evdarex.datacenter.proxy.ConversationProxy;
import com.evdarex.datacenter.proxy.MoLiaoConfigProxy;
import com.evdarex.datacenter.proxy.MoLiaoDicsProxy;
import com.evdarex.datacenter.proxy.UserSettingInfoProxy;
import com.evdarex.datacenter.proxy.VisitorProxy;
import com.evdarex.datacenter.repository.beans.CustomUnreadInfo;
import com.evdarex.datacenter.repository.beans.MoLiaoBagItemBean;
import com.evdarex.datacenter.repository.beans.MoLiaoCharmRankListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoChatPriceSettingInfoBean;
import com.evdarex.datacenter.repository.beans.MoLiaoConversation;
import com.evdarex.datacenter.repository.beans.MoLiaoIntimacyRankListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoWealthRankListBean;
import com.evdarex.datacenter.repository.beans.UploadInfoImageBean;
import com.evdarex.datacenter.repository.beans.UploadInfoVideoBean;
import com.evdarex.datacenter.utils.IDConverterUtil;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import app.media.result.Optional;
import service.ServiceLocator;
import app.upload.UploadFile;
import app.upload.Uploader;
import z4.e_2;
import z4.j0_2;

public class MoLiaoRepository extends BaseRepository implements INotifyHandler {
    private static final String TAG;
    private static volatile MoLiaoRepository sInstance;

    public static MoLiaoRepository getSharedInstance() {
        return sInstance;
    }

    /**
     * Both user ids of every intimacy pair go into a set, so a user appearing in several pairs is
     * looked up once. With no pairs, an empty list is returned and no user lookup runs.
     */
    private static SingleSource loadIntimacyRankUsers(final com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.RankListBean bean) throws Exception {
        if (bean.getUsers().isEmpty()) {
            MoLiaoIntimacyRankListBean bean1 = new MoLiaoIntimacyRankListBean();
            bean1.setItems(Collections.emptyList());
            return Single.just(bean1);
        }
        Set<Long> userIds = new HashSet<>();
        for (com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.RankListBean.UserBean user : bean.getUsers()) {
            userIds.add(user.getUserId1());
            userIds.add(user.getUserId2());
        }
        return UserRepository.getInstance().getUserInfosPreferLocal(new ArrayList<>(userIds))
                .map(list -> buildIntimacyRankList(bean, list));
    }

    /**
     * A conversation with no stored record counts as having its video tip still open.
     */
    private static Boolean toVideoTipClosed(Optional result) throws Exception {
        if (result.isPresent()) {
            return ((TConversation) result.get()).isVideoTipClosed();
        } else {
            return false;
        }
    }

    private void onVisitorNumChanged(VisitorProxy sender, int number) {
        getEventBus().k(new NewVisitorNumChangedEvent(number));
    }

    /**
     * Always yields true; the content of the result is not read.
     */
    private static Boolean toShowGuardResult(Optional result) throws Exception {
        return true;
    }

    private static SingleSource submitUploadedVideo(final UploadInfoVideoBean infoVideo, final String name) throws Exception {
        return com.evdarex.datacenter.http.modules.business.moliao.user.video.Api.upload(name, infoVideo.getDuration());
    }

    /**
     * Rank is 1-based and follows the server's array order, e.g. the third entry gets rank 3. Only
     * voice entries with a non-null URL are kept, so users without one get no VoiceBean. If a user
     * id repeats in the voice list, the later entry wins.
     */
    private static MoLiaoWealthRankListBean buildWealthRankList(final com.evdarex.datacenter.http.modules.base.user.level.beans.RankListBean bean, final InfoBean bean2) throws Exception {
        Map<Long, InfoBean.UserBean> map = new HashMap<>();
        for (InfoBean.UserBean userBean : bean2.getUsers()) {
            if (userBean.getUrl() != null) {
                map.put(userBean.getUserId(), userBean);
            }
        }
        List<MoLiaoWealthRankListBean.ItemBean> list = new ArrayList<>(bean.getList().length);
        for (int i = 0, length = bean.getList().length; i < length; i++) {
            com.evdarex.datacenter.http.modules.base.user.level.beans.RankListBean.RankBean rankBean = bean.getList()[i];
            MoLiaoWealthRankListBean.ItemBean itemBean = new MoLiaoWealthRankListBean.ItemBean();
            itemBean.setRank(i + 1);
            itemBean.setUser(rankBean.getUser());
            itemBean.setNum(rankBean.getNum());
            InfoBean.UserBean userBean = map.get(rankBean.getUser().getUserId());
            if (userBean != null) {
                MoLiaoWealthRankListBean.ItemBean.VoiceBean voiceBean = new MoLiaoWealthRankListBean.ItemBean.VoiceBean();
                voiceBean.setUrl(userBean.getUrl());
                voiceBean.setDuration(userBean.getDuration());

                itemBean.setVoice(voiceBean);
            }
            list.add(itemBean);
        }
        MoLiaoWealthRankListBean bean1 = new MoLiaoWealthRankListBean();
        bean1.setItems(list);
        return bean1;
    }

    /**
     * An empty rank list returns an empty result at once, so getVoiceIdentifyInfo is never called
     * with no ids.
     */
    private static SingleSource loadWealthRankVoices(final com.evdarex.datacenter.http.modules.base.user.level.beans.RankListBean bean) throws Exception {
        if (bean.getList().length == 0) {
            MoLiaoWealthRankListBean bean1 = new MoLiaoWealthRankListBean();
            bean1.setItems(Collections.<MoLiaoWealthRankListBean.ItemBean>emptyList());
            return Single.just(bean1);
        }
        List<Long> userIds = new ArrayList<>(bean.getList().length);
        for (com.evdarex.datacenter.http.modules.base.user.level.beans.RankListBean.RankBean rankBean : bean.getList()) {
            userIds.add(rankBean.getUser().getUserId());
        }
        return VoiceRepository.getInstance().getVoiceIdentifyInfo(userIds)
                .map(bean2 -> buildWealthRankList(bean, bean2));
    }

    private void onAppUpdateEvent(MQTTEvent event) {
        getEventBus().k(new CheckUpdEvent(event.getMessage()));
    }

    private void onIntimacyChange(MQTTEvent event) {
        String message = event.getMessage();
        if (j0_2.e(message)) {
            return;
        }
        Long target = n2.a_2.q(message).J("data").K("target");
        Log.d(TAG, "onIntimacyChange: " + target);
        getEventBus().k(new QmdEvent(target));
    }

    private void onUserOnlineEvent(MQTTEvent event) {
        String message = event.getMessage();
        if (j0_2.e(message)) {
            return;
        }
        // An exception while reading userId or content is caught and printed, so that message
        // posts no UserOnlineEvent.
        try {
            Long userId = n2.a_2.q(message).J("data").K("userId");
            String content = n2.a_2.q(message).J("data").M("content");
            getEventBus().k(new UserOnlineEvent(userId, content));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Single<Optional> accostUsers(List<Long> userIds) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.common.Api.accost(userIds);
    }

    public boolean addCustomQuickWords(String words) {
        return UserSettingInfoProxy.getInstance().addCustomQuickWords(words);
    }

    public Single<Optional> addFamilyManager(long userId, long memberUserId) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.memberAddManager(userId, memberUserId);
    }

    public Single<Boolean> amIGroupLeader() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.invitation.Api.isGroupLeader();
    }

    public Single<Optional> applyJoinFamily(long userId, String reason) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.applyJoin(userId, reason);
    }

    public Single<BanStateBean> banState(List<Long> userIds) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.common.Api.banState(userIds);
    }

    public Single<Boolean> bindCode(String code) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.invitation.Api.bind(code)
                .map(result -> toBindCodeResult(result));
    }

    /**
     * Orders exactly one unit of the item; the two trailing arguments are always null here.
     */
    public Single<Boolean> bugExchangeShopItem(long itemId) {
        return com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api
                .submitOrder(itemId, 1, null, null)
                .map(bean -> toExchangeShopItemResult(bean));
    }

    public Single<CallFreeSetting> canFreeSetting() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.common.Api.canFreeSetting();
    }

    /**
     * observeOn puts the voice lookup that follows onto the main thread.
     */
    public Single<MoLiaoCharmRankListBean> charmRankList(int limit) {
        return com.evdarex.datacenter.http.modules.base.user.charmLevel.Api.rankList(limit)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(bean -> loadCharmRankVoices(bean));
    }

    public Single<Boolean> close() {
        // subscribeOn makes the close request subscribe on the main thread.
        return com.evdarex.datacenter.http.modules.business.moliao.user.registerandverify.Api.close()
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(result -> afterClose(result));
    }

    public void closeChatTask() {
        MoLiaoTaskManager.getInstance().closeChatTask();
    }

    public Single<Boolean> closeChatVideoTip(long userId) {
        return ConversationProxy.getInstance()
                .setVideoTipClosed(IDConverterUtil.getIMConversationIdByUserId(userId), true);
    }

    public void closeMessageTask() {
        MoLiaoTaskManager.getInstance().closeMessageTask();
    }

    /**
     * The icon is uploaded first. If the upload fails, the Single fails and no family is created.
     */
    public Single<CreateBean> createFamily(String name, UploadInfoImageBean infoImage) {
        return ServiceLocator.get(Uploader.class)
                .upload(infoImage, null)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(icon -> createFamilyWithIcon(name, icon))
                .map(bean -> afterCreateFamily(bean));
    }

    public Single<Boolean> delC2CMsg(MessageDelete messageDelete) {
        return MoLiaoConversationManager.getInstance().delC2CMsg(messageDelete);
    }

    public Single<Optional> deleteApplyAgree(long familyId, List<Long> applyIds) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.applyDelete(familyId, applyIds);
    }

    public Single<Boolean> deleteC2CConversation(long userId) {
        return MoLiaoConversationManager.getInstance().deleteConversationByUserId(userId);
    }

    public Single<Boolean> deleteMyVideo(String key) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.video.Api.delete(key);
    }

    public Single<Optional> disbandFamily(long id) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.disband(id);
    }

    public Single<Optional> enterWorldChat() {
        return com.evdarex.datacenter.http.modules.business.moliao.im.world.Api.join();
    }

    public Single<Optional> familyApplyAgree(long familyId, List<Long> applyIds) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.applyAgree(familyId, applyIds);
    }

    public Single<Optional> familyApplyIgnore(long familyId, List<Long> applyIds) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.applyIgnore(familyId, applyIds);
    }

    public Single<Optional> familySendBagGift(long receiveUserId, List<Long> sendUserIds, long giftId, long number) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.bagGift(receiveUserId, sendUserIds, giftId, number);
    }

    public Single<Optional> familySendGift(long receiveUserId, List<Long> sendUserIds, long giftId, long number) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.gift(receiveUserId, sendUserIds, giftId, number);
    }

    public Single<Optional> familySetting(
            final long id,
            final String name,
            final UploadInfoImageBean icon,
            final String desc,
            final String progress,
            final Boolean leaderAgreeToJoin,
            final Boolean chatRemoteCall,
            final Boolean hide) {
        // Only a non-null icon triggers an upload. Without one, the setting is sent with a null
        // icon, and afterFamilySetting also gets the name.
        if (icon != null) {
            return ServiceLocator.get(Uploader.class)
                    .upload(icon, null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(icon_ -> familySettingWithIcon(id, name, desc, progress, leaderAgreeToJoin, chatRemoteCall, hide, icon_))
                    .flatMap(result -> afterFamilySettingWithIcon(id, result));
        } else {
            return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.setting(id, name, null, desc, progress, leaderAgreeToJoin, chatRemoteCall, hide)
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(result -> afterFamilySetting(name, id, result));
        }
    }

    public Single<Optional> familySign(long userId) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.sign(userId);
    }

    public Single<Optional> feedback(int type, String desc, List<UploadFile> uploadFiles, String phone) {
        // A null or empty file list skips the uploader and sends the feedback with no attachments.
        if (uploadFiles == null || uploadFiles.isEmpty()) {
            return com.evdarex.datacenter.http.modules.business.moliao.user.common.Api.feedback(type, desc, null, phone);
        }
        return ServiceLocator.get(Uploader.class)
                .upload(uploadFiles, null)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(list -> feedbackWithImages(type, desc, phone, list));
    }

    public Single<List<MoLiaoBagItemBean>> getBagItems() {
        // zip waits for both configs; if either source fails, the bag load fails and loadBagItems
        // never runs.
        return Single.zip(
                VoiceRepository.getInstance().getRoomConfigPreferLocal(),
                VoiceRepository.getInstance().getConfigPreferLocal(),
                (one, another) -> combineBagConfigs(one, another))
                .flatMap(os -> loadBagItems(os))
                .map(os -> buildBagItems(os));
    }

    public Single<BanListBean> getBanList(int userId, int searchTime) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.common.Api.banList(userId, searchTime);
    }

    public Single<BindCodeListBean> getBindCodeApplyList(int day, int num) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.invitation.Api.getBindCodeApplyList(day, num);
    }

    public Single<BlockListBean> getBlockListBean(int page, int number) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.common.Api.blockList(page, number);
    }

    public Single<MoLiaoCertifyTaskInfoBean> getCertifyTaskInfo() {
        return MoLiaoTaskManager.getInstance().getCertifyTaskInfo();
    }

    public Single<MoLiaoChatPriceSettingInfoBean> getChatGeneralPriceSettingInfo() {
        // Self user info is always fetched from the server, while the chat setting config may come
        // from local storage. All three sources must succeed before the result is built.
        return Single.zip(
                SelfRepository.getInstance().getSelfUserInfoFromServer(),
                getChatSettingConfigPreferLocal(),
                SelfRepository.getInstance().getSelfRating(),
                (bean, config, rating) -> combineChatGeneralPriceSetting(bean, config, rating))
                .map(os -> buildChatGeneralPriceSettingInfo(os));
    }

    public Single<MoLiaoChatPriceSettingInfoBean> getChatGeneralVideoSettingInfo() {
        // Same three sources as the general price setting; only the combine and build steps
        // differ.
        return Single.zip(
                SelfRepository.getInstance().getSelfUserInfoFromServer(),
                getChatSettingConfigPreferLocal(),
                SelfRepository.getInstance().getSelfRating(),
                (user, config, rating) -> combineChatGeneralVideoSetting(user, config, rating))
                .map(os -> buildChatGeneralVideoSettingInfo(os));
    }

    public Single<com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.InfoBean> getChatSettingInfo() {
        return Api.info();
    }

    @Deprecated
    public Single<InfoBeanNew> getChatSettingInfoNew() {
        return Api.infoNew();
    }

    public MoLiaoChatTaskInfo getChatTask() {
        return MoLiaoTaskManager.getInstance().getChatTask();
    }

    public Single<MoLiaoChatPriceSettingInfoBean> getChatVoicePriceSettingInfo() {
        // Same three sources as the general price setting; only the combine and build steps
        // differ.
        return Single.zip(
                SelfRepository.getInstance().getSelfUserInfoFromServer(),
                getChatSettingConfigPreferLocal(),
                SelfRepository.getInstance().getSelfRating(),
                (user, config, rating) -> combineChatVoicePriceSetting(user, config, rating))
                .map(os -> buildChatVoicePriceSettingInfo(os));
    }

    public com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean getConfigFromLocal() {
        return MoLiaoConfigProxy.getInstance().getData();
    }

    public Single<com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean> getConfigFromServer() {
        return com.evdarex.datacenter.http.modules.business.moliao.hall.common.Api.config()
                .map(bean -> processConfigFromServer(bean));
    }

    /**
     * The server is asked only when nothing is stored locally. A stored config is returned as is,
     * even if it is stale.
     */
    public Single<com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean> getConfigPreferLocal() {
        com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean bean = getConfigFromLocal();
        if (bean == null) {
            return getConfigFromServer();
        } else {
            return Single.just(bean);
        }
    }

    public int getConversationTotalUnreadMessageNum() {
        return MoLiaoConversationManager.getInstance().getTotalUnreadCount();
    }

    public List<MoLiaoConversation> getConversations() {
        return MoLiaoConversationManager.getInstance().getConversations();
    }

    public List<MoLiaoConversation> getCustomConversations() {
        return MoLiaoConversationManager.getInstance().getDaShanConversations();
    }

    /**
     * Builds the summary text and total unread count for the accost conversations. An empty list
     * returns the placeholder text with a count of 0.
     */
    public CustomUnreadInfo getDaShanConversationsUnreadCount() {
        List<MoLiaoConversation> conversations = getCustomConversations();
        if (e_2.a(conversations) || conversations.size() == 0) {
            return new CustomUnreadInfo("暂无更多搭讪消息", 0);
        }
        MoLiaoConversation lastConversation = null;
        // AtomicInteger is needed because the parallel stream below may add from several threads
        // at once.
        AtomicInteger unreadNum = new AtomicInteger(0);
        // parallelStream needs API 24 (N). Older devices sum the counts in a plain loop with the
        // same result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            conversations.parallelStream().forEach((conversation) -> {
                addUnreadNum(unreadNum, conversation);
            });
        } else {
            for (MoLiaoConversation conversation : conversations) {
                unreadNum.addAndGet(conversation.getUnreadNum());
            }
        }
        // Picks the first conversation in list order that has unread messages and a last message.
        // A conversation with unread messages but a null last message is skipped, not used.
        for (MoLiaoConversation con : conversations) {
            if (con.getUnreadNum() > 0) {
                if (con.getLastMessage() == null) {
                    continue;
                }
                lastConversation = con;
                break;
            }
        }
        //查询最后一条最新的消息。

        String customAppName = "";
        // Reached when no unread conversation has a last message. The total unread count is still
        // reported with the placeholder text.
        if (lastConversation == null) {
            return new CustomUnreadInfo("暂无更多搭讪消息", unreadNum.get());
        }
        CharSequence brief = lastConversation.getBrief();
        // All square brackets are stripped from the brief, e.g. "[Hi]" becomes "Hi". A null brief
        // leaves customAppName empty.
        if (brief != null) {
            String conName = brief + "";
            conName = conName.replace("[", "");
            conName = conName.replace("]", "");
            customAppName = conName;
        }

        String notifyDesc;
        // Text messages show their own text. Image and sound messages share one wording, and
        // custom and other element types each get their own.
        if (lastConversation.getLastMessage().getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
            notifyDesc = lastConversation.getLastMessage().getTextElem().getText();
        } else if (lastConversation.getLastMessage().getElemType() ==
                V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {
            notifyDesc = "[收到" + customAppName + "消息]";
        } else if (lastConversation.getLastMessage().getElemType() ==
                V2TIMMessage.V2TIM_ELEM_TYPE_SOUND) {
            notifyDesc = "[收到" + customAppName + "消息]";
        }
        else if (lastConversation.getLastMessage().getElemType() ==
                V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            notifyDesc = "[您有新的搭讪消息:" + customAppName + "]";
        }else {
            notifyDesc = "[您有新的"+ customAppName + "搭讪消息]";
        }

        return new CustomUnreadInfo(notifyDesc, unreadNum.get());

    }

    public DicsBean getDicsFromLocal() {
        return MoLiaoDicsProxy.getInstance().getDics();
    }

}
