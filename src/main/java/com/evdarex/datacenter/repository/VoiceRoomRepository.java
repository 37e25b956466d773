package com.evdarex.datacenter.repository;

import com.blankj.utilcode.util.j_2;
import com.evdarex.datacenter.IVoiceSDK;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.event.VoiceRoomAudioStateChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomGiftSentAllMicEvent;
import com.evdarex.datacenter.event.VoiceRoomMessageAddedEvent;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GetGoodsParam;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GiftGoodsBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.AllBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.BoxInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.GiftListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.MyCreatedBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.MyOpenedBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.Api;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.DetailBean;
import com.evdarex.datacenter.mqtt.MQTTClient;
import com.evdarex.datacenter.notify.RoomSendGiftAllMicNotify;
import com.evdarex.datacenter.notify.base.DressBaseInfo;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.beans.VoiceRoomBoxGiftListBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomBoxInfoBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomBoxPageInfoBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomGameGuessDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomGameSingDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageBaseBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageGiftBean;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import app.media.result.Optional;

public class VoiceRoomRepository extends BaseRepository {
    private static final String TAG = "VoiceRoomRepository";
    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully built
     * instance.
     */
    private static volatile VoiceRoomRepository sInstance = null;

    private final int maxMessageLength = 200;


    private MQTTClient mRoomChatMQTT;
    private VoiceRoomDetailBean mCurrentRoom;
    /**
     * Backed by one thread, so work scheduled here runs one task at a time in submission order.
     */
    final Scheduler mScheduler = Schedulers.from(Executors.newSingleThreadExecutor());
    private long mNextMessageId = 1;

    /**
     * Ids start at 1 and only ever increase; the counter has no lock, so it relies on being called
     * from one thread at a time.
     */
    private long generateMessageId() {
        return mNextMessageId++;
    }

    private final IVoiceSDK.VoiceSDKListener mAudioStateListener = new IVoiceSDK.VoiceSDKListener() {
        @Override
        public void onAudioStateChanged(List<Long> userIds) {
            // Local copy so the check is made against one reading of the field; events are posted
            // only while a room is set.
            VoiceRoomDetailBean room = mCurrentRoom;
            if (room != null) {
                getEventBus().k(new VoiceRoomAudioStateChangedEvent(userIds));
            }
        }
    };

    private VoiceRoomRepository() {
        VerifyRepository.getInstance().getEventBus().o(this);
    }

    public static VoiceRoomRepository getInstance() {
        if (sInstance == null) {
            synchronized (VoiceRoomRepository.class) {
                // Checked again under the lock, since another thread may have created the instance
                // between the first check and entering the block.
                if (sInstance == null) {
                    sInstance = new VoiceRoomRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * Requires mCurrentRoom to be non-null. Keeps only the newest 200 messages: when a 201st
     * arrives, subList(1, 201) is copied into a fresh list that replaces the old one.
     */
    private void addMessage(VoiceRoomMessageBaseBean message) {
        CopyOnWriteArrayList<VoiceRoomMessageBaseBean> messages = mCurrentRoom.getMessages();
        messages.add(message);
        int count = messages.size();
        if (count > maxMessageLength) {
            CopyOnWriteArrayList<VoiceRoomMessageBaseBean> newArrayList =
                    new CopyOnWriteArrayList<>(messages.subList(count - maxMessageLength, count));
            mCurrentRoom.setMessages(newArrayList);
        }
        // Posted after trimming, so listeners reading the room's messages already see the capped
        // list.
        getEventBus().k(new VoiceRoomMessageAddedEvent(message));
    }


    private Timer mRefreshTimer;
    private TimerTask mRefreshTask;
    private Disposable mCollectDisposable;
    private long mCollectMessageId = 0;



    private VoiceRoomGameSingDetailBean convertSingDetail(com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.DetailBean bean,
                                                          boolean isMicOn, int submitState, String audioRecordingFilePath) {
        VoiceRoomGameSingDetailBean detail = new VoiceRoomGameSingDetailBean();
        detail.setState(bean.getState());
        detail.setStateStartTime(bean.getStateStartTime());
        detail.setStateEndTime(bean.getStateEndTime());
        detail.setSeats(bean.getSeats());
        // Copies into an ArrayList so the detail holds a list that can grow; a null players array
        // fails here.
        detail.setPlayers(new ArrayList<>(Arrays.asList(bean.getPlayers())));
        detail.setSinger(bean.getSinger());
        detail.setSingSuccess(bean.getSingSuccess());
        detail.setRound(bean.getRound());
        detail.setTotalRound(bean.getTotalRound());
        detail.setSong(bean.getSong());
        detail.setIsMicOn(isMicOn);
        detail.setSubmitState(submitState);
        detail.setAudioRecordingFilePath(audioRecordingFilePath);
        return detail;
    }

    private VoiceRoomGameGuessDetailBean convertGuessDetail(DetailBean bean, boolean isMicOn) {
        VoiceRoomGameGuessDetailBean detail = new VoiceRoomGameGuessDetailBean();
        detail.setState(bean.getState());
        detail.setStateStartTime(bean.getStateStartTime());
        detail.setStateEndTime(bean.getStateEndTime());
        detail.setSeats(bean.getSeats());
        // Same copy as in the sing detail; the players array must not be null.
        detail.setPlayers(new ArrayList<>(Arrays.asList(bean.getPlayers())));
        detail.setPlayer(bean.getPlayer());
        detail.setPlayEndTime(bean.getPlayEndTime());
        detail.setAnswerer(bean.getAnswerer());
        detail.setTopic(bean.getTopic());
        detail.setTopicId(bean.getTopicId());
        detail.setIsMicOn(isMicOn);
        return detail;
    }

    /**
     * Fails with code 1 when no self info is cached locally, without touching the network.
     */
    private Single<DressBaseInfo[]> getSelfDressBaseInfo() {
        SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
        if (selfInfo == null) {
            return Single.error(new ApiException(1, j_2.a().getString(R.string.datacenter_http_code_failed)));
        }

        // dress types 0..4
        return Single.zip(
                UserRepository.getInstance().getUserDressInfosByTypePreferLocal(selfInfo.getUserId(), 0),
                UserRepository.getInstance().getUserDressInfosByTypePreferLocal(selfInfo.getUserId(), 1),
                UserRepository.getInstance().getUserDressInfosByTypePreferLocal(selfInfo.getUserId(), 2),
                UserRepository.getInstance().getUserDressInfosByTypePreferLocal(selfInfo.getUserId(), 3),
                UserRepository.getInstance().getUserDressInfosByTypePreferLocal(selfInfo.getUserId(), 4),
                VoiceRoomRepository::combineDressInfos)
                .map(this::toDressArray);
    }

    private void handleSendGiftAllMicNotify(RoomSendGiftAllMicNotify notify) {
        ConfigBean configBean = VoiceRepository.getInstance().getConfigFromLocal();
        // With no local config or an unknown gift id, the notify is dropped and no event is
        // posted.
        if (configBean == null) {
            return;
        }

        ConfigBean.GiftBean gift = configBean.getGiftById(notify.getData().getGift().getId());
        if (gift == null) {
            return;
        }

        // Stays null unless a public-screen message is added, so event consumers must accept a
        // null message id.
        Long messageId = null;
        // Only gifts with pondLevel 0 get a public-screen message. The all-mic event below is
        // posted for every gift that the config knows.
        if (gift.getPondLevel() == 0) {
            //送全麦，pondLevel为0的普通礼物，展示一次在公屏上
            messageId = generateMessageId();
            VoiceRoomMessageGiftBean messageBean = new VoiceRoomMessageGiftBean();
            messageBean.setId(messageId);
            messageBean.setTime(notify.getTime());
            messageBean.setSender(notify.getData().getSender());
            messageBean.setGift(gift);
            messageBean.setNum(notify.getData().getAmount());
            messageBean.setSrcGift(null);
            addMessage(messageBean);
        }
        VoiceRoomGiftSentAllMicEvent.VoiceRoomGiftSentAllMicData data = new VoiceRoomGiftSentAllMicEvent.VoiceRoomGiftSentAllMicData();
        data.setSender(notify.getData().getSender());
        // Carries the gift from the notify itself, while the screen message above uses the config
        // gift.
        data.setGift(notify.getData().getGift());
        data.setAmount(notify.getData().getAmount());
        data.setPrice(notify.getData().getPrice());
        data.setLottery(notify.getData().getLottery());
        data.setMessageId(messageId);
        VoiceRoomGiftSentAllMicEvent event = new VoiceRoomGiftSentAllMicEvent();
        event.setTime(notify.getTime());
        event.setType(notify.getType());
        event.setData(data);
        getEventBus().k(event);
    }

    /**
     * Reads mCurrentRoom once, so the null check and the id come from the same room even if it is
     * swapped meanwhile.
     */
    private void emitCurrentRoomId(SingleEmitter<Long> emitter) throws Exception {
        VoiceRoomDetailBean room = mCurrentRoom;
        if (room == null) {
            // Fails instead of emitting a placeholder id when there is no current room.
            emitter.onError(new Exception(j_2.a().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        emitter.onSuccess(room.getRoom().getId());
    }

    /**
     * Discards the response; any success maps to true, and failures stay errors.
     */
    private static Boolean toTrue(Optional result) throws Exception {
        return true;
    }

    private static SingleSource blackAddSingle(long targetUserId, Long roomId) throws Exception {
        // The room id goes first in the Api call, the reverse of this method's parameter order.
        return Api.blackAdd(roomId, targetUserId)
                .map(VoiceRoomRepository::toTrue);
    }

    private static List buildBoxAllPages(AllBean all, ConfigBean config, GiftGoodsBean goods) throws Exception {
        List<VoiceRoomBoxPageInfoBean> pages = new ArrayList<>();
        for (BoxInfoBean box : all.getBoxes()) {
            VoiceRoomBoxInfoBean vrBox = new VoiceRoomBoxInfoBean();
            vrBox.setId(box.getId());
            vrBox.setUser(box.getUser());

            ConfigBean.GiftBean configGift = config.getGiftById(box.getGiftId());
            if (configGift == null) {
                // A missing config gift raises Error, while a missing price below raises
                // Exception, so the two failures reach callers as different throwable types. One
                // bad box fails the whole list.
                throw new Error(j_2.a().getString(R.string.datacenter_parse_gift_config_failed));
            }
            vrBox.setGift(configGift);

            // -1 means no price yet. Only the first goods entry with a matching id counts: if it
            // has no goods info, the box fails even when a later duplicate entry has one. A server
            // price of exactly -1 is also treated as not found.
            double price = -1;
            for (GiftGoodsBean.GiftBean g : goods.getGifts()) {
                if (g.getId() != box.getGiftId()) {
                    continue;
                }
                GoodsInfoBean goodsInfo = g.getGoods();
                if (goodsInfo == null) {
                    break;
                }
                price = goodsInfo.getPrice();
                break;
            }
            if (price == -1) {
                throw new Exception(j_2.a().getString(R.string.datacenter_goods_not_found));
            }
            vrBox.setPrice(price);

            vrBox.setGiftNum(box.getGiftNum());
            vrBox.setState(box.getState());
            vrBox.setOpenUsers(box.getOpenUsers());
            vrBox.setWinner(box.getWinner());

            VoiceRoomBoxPageInfoBean page = new VoiceRoomBoxPageInfoBean();
            page.setId(vrBox.getId());
            page.setBox(vrBox);
            pages.add(page);
        }
        return pages;
    }

    private static SingleSource requestBoxAllPages(Object[] objects) throws Exception {
        // Index 0 must be the AllBean and index 1 the ConfigBean, matching the order of the
        // sources zipped by the caller.
        AllBean all = (AllBean) objects[0];
        ConfigBean config = (ConfigBean) objects[1];
        // Ids are not de-duplicated, so several boxes with the same gift send that id more than
        // once.
        List<Long> giftIds = new ArrayList<>();
        for (BoxInfoBean box : all.getBoxes()) {
            giftIds.add(box.getGiftId());
        }
        // No boxes means no goods request at all, and an empty page list is returned.
        if (giftIds.size() == 0) {
            return Single.just(new ArrayList<>());
        } else {
            return com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api.giftGoods(new GetGoodsParam(giftIds, null))
                    .map(goods -> buildBoxAllPages(all, config, goods));
        }
    }

    /**
     * Builds the gift list in server order; each gift needs both a config entry and a goods price,
     * or the whole result fails.
     */
    private static VoiceRoomBoxGiftListBean buildBoxGiftList(GiftListBean gift, ConfigBean config,
                                                             GiftGoodsBean goods) throws Exception {
        VoiceRoomBoxGiftListBean list = new VoiceRoomBoxGiftListBean();

        List<VoiceRoomBoxGiftListBean.GiftBean> detailGifts =
                new ArrayList<>();
        for (GiftListBean.GiftBean g : gift.getGifts()) {
            VoiceRoomBoxGiftListBean.GiftBean detailGift =
                    new VoiceRoomBoxGiftListBean.GiftBean();


            ConfigBean.GiftBean configGift = config.getGiftById(g.getId());
            if (configGift == null) {
                throw new Error(j_2.a().getString(R.string.datacenter_parse_gift_config_failed));
            }
            detailGift.setGift(configGift);

            double price = -1;
            for (GiftGoodsBean.GiftBean gd : goods.getGifts()) {
                if (gd.getId() != g.getId()) {
                    continue;
                }
                GoodsInfoBean goodsInfo = gd.getGoods();
                if (goodsInfo == null) {
                    break;
                }
                price = goodsInfo.getPrice();
                break;
            }
            if (price == -1) {
                throw new Exception(j_2.a().getString(R.string.datacenter_goods_not_found));
            }
            detailGift.setPrice(price);

            detailGifts.add(detailGift);
            // Overwritten on every pass, so the list ends with the num of the last gift; with
            // gifts of num 2 then 5, the result holds 5.
            list.setNum(g.getNum());
        }

        list.setGifts(detailGifts);
        return list;
    }

    private static SingleSource requestBoxGiftList(Object[] objects) throws Exception {
        // Index 0 must be the GiftListBean and index 1 the ConfigBean.
        GiftListBean gift = (GiftListBean) objects[0];
        ConfigBean config = (ConfigBean) objects[1];
        List<Long> giftIds = new ArrayList<>();
        for (GiftListBean.GiftBean g : gift.getGifts()) {
            giftIds.add(g.getId());
        }

        // An empty gift list skips the goods request and yields a list with num 0.
        if (giftIds.size() == 0) {
            //返回空数据
            VoiceRoomBoxGiftListBean list = new VoiceRoomBoxGiftListBean();
            list.setGifts(new ArrayList<>());
            list.setNum(0);
            return Single.just(list);
        } else {
            return com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api.giftGoods(new GetGoodsParam(giftIds, null))
                    .map(goods -> buildBoxGiftList(gift, config, goods));
        }
    }

    /**
     * Same rules as the all-boxes builder: every box needs a config gift and a priced goods entry,
     * and the page id is the box id.
     */
    private static List buildMyCreatedPages(MyCreatedBean created, ConfigBean config,
                                            GiftGoodsBean goods) throws Exception {
        List<VoiceRoomBoxPageInfoBean> pages = new ArrayList<>();
        for (BoxInfoBean box : created.getBoxes()) {
            VoiceRoomBoxInfoBean vrBox = new VoiceRoomBoxInfoBean();
            vrBox.setId(box.getId());
            vrBox.setUser(box.getUser());

            ConfigBean.GiftBean configGift = config.getGiftById(box.getGiftId());
            if (configGift == null) {
                throw new Error(j_2.a().getString(R.string.datacenter_parse_gift_config_failed));
            }
            vrBox.setGift(configGift);

            double price = -1;
            for (GiftGoodsBean.GiftBean g : goods.getGifts()) {
                if (g.getId() != box.getGiftId()) {
                    continue;
                }
                GoodsInfoBean goodsInfo = g.getGoods();
                if (goodsInfo == null) {
                    break;
                }
                price = goodsInfo.getPrice();
                break;
            }
            if (price == -1) {
                throw new Exception(j_2.a().getString(R.string.datacenter_goods_not_found));
            }
            vrBox.setPrice(price);

            vrBox.setGiftNum(box.getGiftNum());
            vrBox.setState(box.getState());
            vrBox.setOpenUsers(box.getOpenUsers());
            vrBox.setWinner(box.getWinner());

            VoiceRoomBoxPageInfoBean page = new VoiceRoomBoxPageInfoBean();
            page.setId(vrBox.getId());
            page.setBox(vrBox);
            pages.add(page);
        }
        return pages;
    }

    private static SingleSource requestMyCreatedPages(Object[] objects) throws Exception {
        // Index 0 must be the MyCreatedBean and index 1 the ConfigBean.
        MyCreatedBean created = (MyCreatedBean) objects[0];
        ConfigBean config = (ConfigBean) objects[1];

        List<Long> giftIds = new ArrayList<>();
        for (BoxInfoBean box : created.getBoxes()) {
            giftIds.add(box.getGiftId());
        }

        if (giftIds.size() == 0) {
            return Single.just(new ArrayList<>());
        } else {
            return com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api.giftGoods(new GetGoodsParam(giftIds, null))
                    .map(goods -> buildMyCreatedPages(created, config, goods));
        }
    }

    private static List buildMyOpenedPages(MyOpenedBean opened, ConfigBean config,
                                           GiftGoodsBean goods) throws Exception {
        List<VoiceRoomBoxPageInfoBean> pages = new ArrayList<>();
        for (MyOpenedBean.BoxBean openedBox : opened.getBoxes()) {
            VoiceRoomBoxInfoBean vrBox = new VoiceRoomBoxInfoBean();

            vrBox.setId(openedBox.getBox().getId());
            vrBox.setUser(openedBox.getBox().getUser());

            ConfigBean.GiftBean configGift =
                    config.getGiftById(openedBox.getBox().getGiftId());
            if (configGift == null) {
                throw new Error(j_2.a().getString(R.string.datacenter_parse_gift_config_failed));
            }
            vrBox.setGift(configGift);

            double price = -1;
            for (GiftGoodsBean.GiftBean g : goods.getGifts()) {
                if (g.getId() != openedBox.getBox().getGiftId()) {
                    continue;
                }
                GoodsInfoBean goodsInfo = g.getGoods();
                if (goodsInfo == null) {
                    break;
                }
                price = goodsInfo.getPrice();
                break;
            }
            if (price == -1) {
                throw new Exception(j_2.a().getString(R.string.datacenter_goods_not_found));
            }
            vrBox.setPrice(price);

            vrBox.setGiftNum(openedBox.getBox().getGiftNum());
            vrBox.setState(openedBox.getBox().getState());
            vrBox.setOpenUsers(openedBox.getBox().getOpenUsers());
            vrBox.setWinner(openedBox.getBox().getWinner());

            VoiceRoomBoxPageInfoBean page = new VoiceRoomBoxPageInfoBean();
            // Unlike the other page builders, the page id here is the opened record's id, not the
            // box id, so paging keys for this list come from a different id space.
            page.setId(openedBox.getId());
            page.setBox(vrBox);
            pages.add(page);
        }
        return pages;
    }

    private static SingleSource requestMyOpenedPages(Object[] objects) throws Exception {
        // Index 0 must be the MyOpenedBean and index 1 the ConfigBean; gift ids come from each
        // record's nested box.
        MyOpenedBean opened = (MyOpenedBean) objects[0];
        ConfigBean config = (ConfigBean) objects[1];

        List<Long> giftIds = new ArrayList<>();
        for (MyOpenedBean.BoxBean box : opened.getBoxes()) {
            giftIds.add(box.getBox().getGiftId());
        }

        if (giftIds.size() == 0) {
            return Single.just(new ArrayList<>());
        } else {
            return com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api.giftGoods(new GetGoodsParam(giftIds, null))
                    .map(goods -> buildMyOpenedPages(opened, config, goods));
        }
    }

}
