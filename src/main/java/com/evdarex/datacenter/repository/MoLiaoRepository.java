package com.evdarex.datacenter.repository;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.event.ConversationTotalUnreadNumChangedEvent;
import com.evdarex.datacenter.event.ConversationsChangedEvent;
import com.evdarex.datacenter.event.CustomConversationsChangedEvent;
import com.evdarex.datacenter.event.GreetConversationsChangedEvent;
import com.evdarex.datacenter.event.IntimacyConversationsChangedEvent;
import com.evdarex.datacenter.event.MoLiaoChatTaskChangedEvent;
import com.evdarex.datacenter.event.MoLiaoFamilyInfoChangedEvent;
import com.evdarex.datacenter.event.MoLiaoHomeTaskChangedEvent;
import com.evdarex.datacenter.event.MoLiaoMessageTasksChangedEvent;
import com.evdarex.datacenter.event.MoLiaoTaskListChangedEvent;
import com.evdarex.datacenter.event.MoLiaoUserInfoTasksChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomGiftSentEvent;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.SubmitOrderBean;
import com.evdarex.datacenter.http.modules.base.user.bags.beans.ItemsNumBean;
import com.evdarex.datacenter.http.modules.base.user.charmLevel.beans.RankListBean;
import com.evdarex.datacenter.http.modules.base.user.voice.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.BaseInfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.Api;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.mine.beans.RatingBean;
import com.evdarex.datacenter.manager.MoLiaoConversationManager;
import com.evdarex.datacenter.manager.task.MoLiaoChatTaskInfo;
import com.evdarex.datacenter.manager.task.MoLiaoHomeTaskInfo;
import com.evdarex.datacenter.manager.task.MoLiaoMessageTaskInfo;
import com.evdarex.datacenter.manager.task.MoLiaoTaskCompleteInfo;
import com.evdarex.datacenter.manager.task.MoLiaoTaskInfoBean;
import com.evdarex.datacenter.manager.task.MoLiaoTaskManager;
import com.evdarex.datacenter.manager.task.MoLiaoUserInfoTaskInfoBean;
import com.evdarex.datacenter.notify.BaseNotify;
import com.evdarex.datacenter.notify.RoomSendGiftNotify;
import com.evdarex.datacenter.notify.base.GiftBaseInfo;
import com.evdarex.datacenter.proxy.AppProxy;
import com.evdarex.datacenter.proxy.MoLiaoChatSettingConfigProxy;
import com.evdarex.datacenter.proxy.MoLiaoConfigProxy;
import com.evdarex.datacenter.proxy.MoLiaoDicsProxy;
import com.evdarex.datacenter.proxy.MoLiaoQuickWordsProxy;
import com.evdarex.datacenter.proxy.SelfInfoProxy;
import com.evdarex.datacenter.proxy.VisitorProxy;
import com.evdarex.datacenter.repository.beans.MoLiaoCharmRankListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoChatPriceSettingInfoBean;
import com.evdarex.datacenter.repository.beans.MoLiaoConversation;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.media.result.Optional;
import app.util2.NumberFormatter;

/**
 * 陌聊数据仓库类
 */
public class MoLiaoRepository extends BaseRepository implements INotifyHandler {
    private static final String TAG = "MoLiaoRepository";

    private static volatile MoLiaoRepository sInstance;

    private boolean mIsShowMessageReward = false;

    private CompositeDisposable mDisposables = new CompositeDisposable();

    private boolean customConversationsChanged = false;

    private MoLiaoRepository() {
        // The returned instance is not kept. Only the call itself matters here.
        MoLiaoQuickWordsProxy.getInstance();

        AppProxy.getInstance()
                .getEventBus()
                .o(this);
        MoLiaoConfigProxy.getInstance()
                .getEventBus()
                .o(this);
        MoLiaoDicsProxy.getInstance()
                .getEventBus()
                .o(this);

        VisitorProxy.getInstance()
                .setListener(this::onVisitorChanged);

        VerifyRepository.getInstance()
                .addNotifyHandler(this);

        MoLiaoTaskManager.getInstance()
                .addListener(new MoLiaoTaskManager.MoLiaoTaskManagerListener() {
                    @Override
                    public void onChatTaskChanged(MoLiaoChatTaskInfo chatTask) {
                        getEventBus()
                                .k(new MoLiaoChatTaskChangedEvent(chatTask));
                    }

                    @Override
                    public void onHomeTaskChanged(MoLiaoHomeTaskInfo homeTask) {
                        getEventBus()
                                .k(new MoLiaoHomeTaskChangedEvent(homeTask));
                    }

                    @Override
                    public void onMessageTasksChanged(List<MoLiaoMessageTaskInfo> messageTasks) {
                        getEventBus()
                                .k(new MoLiaoMessageTasksChangedEvent(messageTasks));
                    }

                    @Override
                    public void onTaskListChanged(MoLiaoTaskInfoBean taskList) {
                        getEventBus()
                                .k(new MoLiaoTaskListChangedEvent(taskList));
                    }

                    @Override
                    public void onTasksCompleted(MoLiaoTaskCompleteInfo completeInfo) {
                        // Unlike the other callbacks, the completion info is passed to the event
                        // bus as it is, without an event wrapper. Receivers must accept
                        // MoLiaoTaskCompleteInfo itself.
                        getEventBus()
                                .k(completeInfo);
                    }

                    @Override
                    public void onUserInfoTasksChanged(List<MoLiaoUserInfoTaskInfoBean> userInfoTasks) {
                        getEventBus()
                                .k(new MoLiaoUserInfoTasksChangedEvent(userInfoTasks));
                    }
                });
        VerifyRepository.getInstance().getEventBus().o(this);
    }

    /**
     * 获取聊天配置
     */
    private ConfigBean getChatSettingConfigFromLocal() {
        return MoLiaoChatSettingConfigProxy.getInstance()
                .getData();
    }

    private Single<ConfigBean> getChatSettingConfigFromServer() {
        // The mapping and everything downstream run on the Android main thread.
        return Api.config()
                .observeOn(AndroidSchedulers.mainThread())
                .map(MoLiaoRepository::mapChatSettingConfig);
    }

    /**
     * A cached config is returned at once on the caller's thread. Only when it is null does the
     * request go to the server.
     */
    private Single<ConfigBean> getChatSettingConfigPreferLocal() {
        ConfigBean config = getChatSettingConfigFromLocal();
        if (config == null) {
            return getChatSettingConfigFromServer();
        } else {
            return Single.just(config);
        }
    }

    /**
     * Double-checked locking. sInstance is volatile, so a thread that sees it non-null also sees a
     * fully constructed object.
     */
    public static MoLiaoRepository getInstance() {
        if (sInstance == null) {
            synchronized (MoLiaoRepository.class) {
                if (sInstance == null) {
                    sInstance = new MoLiaoRepository();
                    // The conversation listener is installed inside the lock, right after
                    // construction. That way it is set exactly once, by the thread that created
                    // the instance.
                    MoLiaoConversationManager.getInstance()
                            .setListener(new MoLiaoConversationManager.Listener() {
                                @Override
                                public void onConversationChanged(MoLiaoConversationManager manager,
                                        List<MoLiaoConversation> conversations) {
                                    MoLiaoRepository.instance().getEventBus()
                                            .k(new ConversationsChangedEvent(conversations));
                                }

                                @Override
                                public void onCustomConversationChanged(MoLiaoConversationManager manager,
                                        List<MoLiaoConversation> conversations) {
                                    MoLiaoRepository.instance().getEventBus()
                                            .k(new CustomConversationsChangedEvent(conversations));
                                }

                                @Override
                                public void onGreetConversationChanged(MoLiaoConversationManager manager,
                                        List<MoLiaoConversation> conversations) {
                                    MoLiaoRepository.instance().getEventBus()
                                            .k(new GreetConversationsChangedEvent(conversations));
                                }

                                @Override
                                public void onIntimacyConversationChanged(MoLiaoConversationManager manager,
                                        List<MoLiaoConversation> conversations) {
                                    MoLiaoRepository.instance().getEventBus()
                                            .k(new IntimacyConversationsChangedEvent(conversations));
                                }

                                @Override
                                public void onTotalUnreadCountChanged(MoLiaoConversationManager manager, int unreadNum) {
                                    MoLiaoRepository.instance().getEventBus()
                                            .k(new ConversationTotalUnreadNumChangedEvent(unreadNum));
                                }
                            });
                }
            }
        }
        return sInstance;
    }

    /**
     * Builds the price rows for one chat type. priceType 0 is general, 1 voice and 2 video; any
     * other value gives an empty list. The last entry of config.getPrices() is taken as the full
     * set of offered prices, so that list must not be empty or get(size - 1) throws.
     */
    private List<MoLiaoChatPriceSettingInfoBean.ItemBean> getSetting(ConfigBean config, ConfigBean.PriceBean myPrice, RatingBean ratingBean, int priceType) {
        List<ConfigBean.PriceBean> priTypes = config.getPrices();
        List<Long> TrackprivilegesList = new ArrayList<>();
        List<Long> privilegesList;

        // Only the last tier is read here. Lower tiers are used further down, only to find which
        // tier a price belongs to.
        if (priceType == 0) {
            privilegesList = priTypes.get(priTypes.size() - 1).getGeneral();

        } else if (priceType == 1) {
            privilegesList = priTypes.get(priTypes.size() - 1).getVoice();
        } else if (priceType == 2) {
            privilegesList = priTypes.get(priTypes.size() - 1).getVideo();
        } else {
            return new ArrayList<>();
        }

        // myPrice is dereferenced here for types 0 to 2, so it must be non-null by this point.
        List<Long> MyPrice = new ArrayList<>();
        if (priceType == 0) {
            MyPrice = myPrice.getGeneral();//我的价格
        } else if (priceType == 1) {
            MyPrice = myPrice.getVoice();//我的价格
        } else if (priceType == 2) {
            MyPrice = myPrice.getVideo();//我的价格
        }
        // The voice list size is only an initial capacity. The list grows as needed for general or
        // video rows.
        List<MoLiaoChatPriceSettingInfoBean.ItemBean> items = new ArrayList<>(config.getPrices().get(config.getPrices().size() - 1).getVoice().size());

        // The user's own prices come first, in their own order, and are always choosable. A value
        // of 0 shows the free text instead of a formatted price.
        for (Long price : MyPrice) {
            MoLiaoChatPriceSettingInfoBean.ItemBean item = new MoLiaoChatPriceSettingInfoBean.ItemBean();
            item.setValue(price);
            if (myPrice == null) {
                item.setChoosable(false);
            } else {
                item.setChoosable(true);
            }
            item.setDesc(price == 0 ? Utils.getApp()
                            .getString(R.string.datacenter_mo_liao_chat_price_setting_free) :
                    NumberFormatter.format(Utils.getApp()
                            .getString(R.string.datacenter_mo_liao_chat_price_setting_price), price));
            items.add(item);
        }
        // These are the offered prices the user does not have. removeAll drops every occurrence.
        // Example: own [0, 10] against last tier [0, 10, 20, 30] leaves [20, 30], so the result
        // rows are 0, 10, 20, 30 in that order.
        TrackprivilegesList = new ArrayList<>(privilegesList);
        TrackprivilegesList.removeAll(MyPrice);
        if (!TrackprivilegesList.isEmpty()) {

            for (Long price : TrackprivilegesList) {
                MoLiaoChatPriceSettingInfoBean.ItemBean item = new MoLiaoChatPriceSettingInfoBean.ItemBean();
                item.setValue(price);
                // Integer.valueOf(1).equals tolerates a null tactics value and gives false.
                item.setRatting(Integer.valueOf(1).equals(config.getTactics()));
                if (myPrice == null) {
                    item.setChoosable(false);
                } else {
                    item.setChoosable(true);
                }
                String desc = price == 0 ? Utils.getApp()
                        .getString(R.string.datacenter_mo_liao_chat_price_setting_free) :
                        NumberFormatter.format(Utils.getApp()
                                .getString(R.string.datacenter_mo_liao_chat_price_setting_price), price);
                // Every price here came from the last tier, so this loop always finds a match, at
                // the latest on the last tier. The first tier in list order that contains the
                // price decides the level shown.
                for (ConfigBean.PriceBean priceBean : priTypes) {
                    List<Long> LongList = new ArrayList<>();
                    if (priceType == 0) {
                        LongList = priceBean.getGeneral();
                    } else if (priceType == 1) {
                        LongList = priceBean.getVoice();
                    } else if (priceType == 2) {
                        LongList = priceBean.getVideo();
                    }
                    if (!LongList.contains(price)) {
                        continue;
                    } else {
                        // Unlike the check above, tactics is unboxed through equals here, so it
                        // must be non-null once a match is found.
                        item.setTc(config.getTactics().equals(2));
                        // With tactics 0 the row shows the price together with the raw tier level,
                        // and the rating flag is cleared.
                        if (config.getTactics().equals(0)) {
                            item.setRatting(false);
                            item.setDesc(NumberFormatter.format(Utils.getApp()
                                            .getString(R.string.datacenter_mo_liao_chat_price_setting_price_unchoosable)
                                    , desc
                                    , priceBean.getLevel()));
                            item.setChoosable(false);
                        } else {
                            item.setRatting(true);
                            // Level codes not listed in the switch fall back to "C".
                            String level = "C";
                            switch (priceBean.getLevel()) {
                                case 111111:
                                    level = "下级";
                                    break;
                                case 100004:
                                    level = "S";
                                    break;
                                case 100003:
                                    level = "A";
                                    break;
                                case 100002:
                                    level = "B";
                                    break;
                            }
                            // Rows for prices the user does not have always end up not choosable,
                            // whatever was set before the loop.
                            item.setChoosable(false);
                            // When tc is set (tactics 2), only the bare price text is shown,
                            // without the rating suffix.
                            if (Boolean.TRUE.equals(item.getTc())) {
                                item.setDesc(desc);
                            } else {
                                item.setDesc(desc + NumberFormatter.format(Utils.getApp()
                                        .getString(R.string.datacenter_mo_liao_chat_price_setting_rating_price_unchoosable), level));
                            }
                        }
                        break;
                    }
                }
                items.add(item);
            }
        }
        return items;
    }

    /**
     * The close result is ignored. The chain continues with the logout request.
     */
    private static SingleSource logoutOnClose(Optional result) throws Exception {
        return VerifyRepository.getInstance()
                .logout();
    }

    private static Single<CreateBean> requestCreateFamily(String name, String notice) throws Exception {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.create(name, notice);
    }

    /**
     * The new family id is stored locally before the response is passed on unchanged.
     */
    private static CreateBean storeFamilyId(CreateBean data) throws Exception {
        SelfInfoProxy.getInstance().setFamilyId(data.getId());
        return data;
    }

    private static SingleSource requestFamilySetting(
            long id,
            String name,
            String introduction,
            String notice,
            Boolean inviteEnabled,
            Boolean proofRequired,
            Boolean joinEnabled,
            String avatarUrl
    ) throws Exception {
        // The Api takes avatarUrl third, right after name, unlike this method's parameter order.
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.setting(id, name, avatarUrl, introduction, notice, inviteEnabled, proofRequired, joinEnabled);
    }

    private Optional postFamilyInfoChanged(Optional result, BaseInfoBean data) throws Exception {
        // Nothing is posted when the list is empty. The incoming result is returned unchanged
        // either way.
        List<BaseInfoBean.FamilyBean> familyList = data.getFamilies();
        if (!familyList.isEmpty()) {
            getEventBus().k(new MoLiaoFamilyInfoChangedEvent(familyList));
        }
        return result;
    }

    private Single<Optional> familySettingById(long id, Optional result) throws Exception {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.baseInfo(Collections.singletonList(id))
                .observeOn(AndroidSchedulers.mainThread())
                .map(data -> postFamilyInfoChanged(result, data));
    }

    /**
     * Only the first family of the response is posted.
     */
    private Optional postFirstFamilyInfoChanged(Optional result, BaseInfoBean data) throws Exception {
        List<BaseInfoBean.FamilyBean> familyList = data.getFamilies();
        if (!familyList.isEmpty()) {
            getEventBus().k(new MoLiaoFamilyInfoChangedEvent(Collections.singletonList(familyList.get(0))));
        }
        return result;
    }

    private Single<Optional> familySettingByName(String name, long id, Optional result) throws Exception {
        // Without a name there is no info refresh, and the result passes straight through.
        if (name == null) {
            return Single.just(result);
        } else {
            return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.baseInfo(Collections.singletonList(id))
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(data -> postFirstFamilyInfoChanged(result, data));
        }
    }

    // 反馈请求
    private static SingleSource feedbackRequest(int type, String contact, String content, List<String> urls) throws Exception {
        // The Api takes urls before content, the reverse of this method's parameters.
        return com.evdarex.datacenter.http.modules.business.moliao.user.common.Api.feedback(type, contact, urls, content);
    }

    /**
     * Keeps the slot order that loadBagItems reads back: hammer config, gift config, then the
     * items as a list.
     */
    private static Object[] combineBagItems(com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean hammerConfig,
                                            com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean giftConfig,
                                            ItemsNumBean data) throws Exception {
        return new Object[]{
                hammerConfig,
                giftConfig,
                Arrays.asList(data.getItems())
        };
    }

    /**
     * 加载背包中的物品列表
     */
    private static Single<Object[]> loadBagItems(Object[] objs) throws Exception {
        com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean hammerConfig = (com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean) objs[0];//锤子
        com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean giftConfig = (com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean) objs[1];//礼物
        // Hammer ids come before gift ids. Duplicates are sent as they are.
        List<Long> itemIdList = new ArrayList<>(hammerConfig.getHammers().length + giftConfig.getGifts().length);
        for (com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean.HammerBean bean : hammerConfig.getHammers()) {//添加道具，锤子
            itemIdList.add(bean.getId());
        }
        for (com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean bean : giftConfig.getGifts()) {//添加道具，礼物
            itemIdList.add(bean.getGiftId());
        }
        // With no hammers and no gifts, the count request is skipped and slot 2 is an empty list,
        // so the shape of the result is the same either way.
        if (itemIdList.size() == 0) {
            return Single.just(new Object[]{
                    hammerConfig,
                    giftConfig,
                    new ArrayList<>()
            });
        } else {
            return com.evdarex.datacenter.http.modules.base.user.bags.Api.getItemsNum(itemIdList)
                    .map(data -> combineBagItems(hammerConfig, giftConfig, data));
        }
    }

    private static MoLiaoCharmRankListBean buildCharmRankList(RankListBean rankList, InfoBean voiceIdentifyInfo) throws Exception {
        // Only entries with a voice URL are kept. If a user id appears twice, the later entry
        // wins.
        Map<Long, InfoBean.UserBean> voiceMap = new HashMap<>();
        for (InfoBean.UserBean bean : voiceIdentifyInfo.getUsers()) {
            if (bean.getUrl() != null) {
                voiceMap.put(bean.getUserId(), bean);
            }
        }
        List<MoLiaoCharmRankListBean.ItemBean> items = new ArrayList<>(rankList.getList().length);
        for (int i = 0, length = rankList.getList().length; i < length; ++i) {
            RankListBean.RankBean bean = rankList.getList()[i];
            MoLiaoCharmRankListBean.ItemBean item = new MoLiaoCharmRankListBean.ItemBean();
            // Rank is the 1-based position in the server list, so the third entry gets rank 3.
            item.setRank(i + 1);
            item.setUser(bean.getUser());
            item.setNum(bean.getNum());
            InfoBean.UserBean voiceInfo = voiceMap.get(bean.getUser()
                    .getUserId());
            // Users without a usable voice entry get no voice object, not an empty one.
            if (voiceInfo != null) {
                MoLiaoCharmRankListBean.ItemBean.VoiceBean voice = new MoLiaoCharmRankListBean.ItemBean.VoiceBean();
                voice.setUrl(voiceInfo.getUrl());
                voice.setDuration(voiceInfo.getDuration());
                item.setVoice(voice);
            }
            items.add(item);
        }
        MoLiaoCharmRankListBean charmRankList = new MoLiaoCharmRankListBean();
        charmRankList.setItems(items);
        return charmRankList;
    }

    private static Single<MoLiaoCharmRankListBean> resolveCharmRankList(RankListBean rankList) throws Exception {
        // An empty rank list returns at once and skips the voice lookup.
        if (rankList.getList().length == 0) {
            MoLiaoCharmRankListBean charmRankList = new MoLiaoCharmRankListBean();
            charmRankList.setItems(Collections.emptyList());
            return Single.just(charmRankList);
        } else {
            List<Long> userIdList = new ArrayList<>(rankList.getList().length);
            for (RankListBean.RankBean bean : rankList.getList()) {
                userIdList.add(bean.getUser()
                        .getUserId());
            }
            return VoiceRepository.getInstance()
                    .getVoiceIdentifyInfo(userIdList)
                    .map(voiceIdentifyInfo -> buildCharmRankList(rankList, voiceIdentifyInfo));
        }
    }

    /**
     * The response body is ignored. A successful order maps to true.
     */
    private static Boolean exchangeShopItemAccepted(SubmitOrderBean data) throws Exception {
        return true;
    }

    /**
     * A notification is dropped when there is no local config, when the gift is unknown to it, or
     * when a source gift is present but unknown. Only fully known gifts reach the event bus.
     */
    private void handleSendGiftNotify(RoomSendGiftNotify notify, boolean arg) {
        com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean config = getConfigFromLocal();
        if (config == null) {
            return;
        }
        if (config.getGiftById(notify.getData()
                .getGift()
                .getId()) == null) {
            return;
        }
        GiftBaseInfo srcGift = notify.getData()
                .getSrcGift();//原礼物
        if (srcGift != null && config.getGiftById(srcGift.getId()) == null) {
            return;
        }
        VoiceRoomGiftSentEvent.VoiceRoomGiftSentData data = new VoiceRoomGiftSentEvent.VoiceRoomGiftSentData();
        data.setSender(notify.getData()
                .getSender());
        data.setGift(notify.getData()
                .getGift());
        data.setAmount(notify.getData()
                .getAmount());
        data.setReceiver(notify.getData()
                .getReceiver());
        data.setPrice(notify.getData()
                .getPrice());
        data.setLottery(notify.getData()
                .getLottery());
        data.setSrcGift(notify.getData()
                .getSrcGift());
        // No message id is set. The forced big-lottery flag comes from the caller.
        data.setMessageId(null);
        data.setForceBigLottery(arg);
        BaseNotify<VoiceRoomGiftSentEvent.VoiceRoomGiftSentData> eventNotify = new VoiceRoomGiftSentEvent();
        // Time and type are copied from the incoming notification, so the new event keeps the
        // server timestamp and type.
        eventNotify.setTime(notify.getTime());
        eventNotify.setType(notify.getType());
        eventNotify.setData(data);
        getEventBus().k(eventNotify);
    }

    /**
     * The argument is ignored. Success always maps to true.
     */
    private static Boolean bindCodeAccepted(Optional arg) throws Exception {
        return true;
    }

    /**
     * The argument is ignored. Success always maps to true.
     */
    private static Boolean bindCodeConfirmed(Optional arg) throws Exception {
        return true;
    }

}
