/*
 * Base view model for a one-to-one call room with the user mOther, holding shared screen flags and
 * a RoomGiftModel that shows gift animations. It registers on MoLiaoRepository's event bus at
 * construction and unregisters in onCleared. Gift events between self and mOther go into giftModel
 * once the gift is found in the local config. Gifts are sent to mOther either from the bag or from
 * the shop, tagged with the current Agora call id. giftModel is activated and deactivated with the
 * screen's resume and pause.
 */
package com.evdarex.sliao.ui.call.model;

import androidx.lifecycle.MutableLiveData;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.VoiceRoomGiftSentEvent;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftBagBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftShopBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.GiftParams;
import com.evdarex.sliao.ui.room.model.RoomGiftModel;
import com.evdarex.uikit.lifecycle.LifecycleToastViewModel;
import com.evdarex.uikit.lifecycle.MutableValueLiveData;

import app.im.AgoraVoiceSdk;

import io.agora.rtc2.RtcEngine;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

import utils.DelayUtils;

public class CallRoomViewModel extends LifecycleToastViewModel {
    //离开房间
    protected final MutableLiveData isLeaveRoom = new MutableLiveData();
    //是否显示游戏
    protected final MutableValueLiveData<Boolean> isShowGame = new MutableValueLiveData<>();
    //是否显示礼物
    protected final MutableValueLiveData<Boolean> isShowGift = new MutableValueLiveData<>();
    //礼物处理
    protected final RoomGiftModel giftModel = new RoomGiftModel();

    //对方信息
    protected TUser mOther;

    public CallRoomViewModel(TUser other) {
        // initProperties runs before mOther is assigned, so an override cannot read mOther here.
        initProperties();
        mOther = other;
        // Registering in the constructor lets onVoiceRoomGiftSent receive gift events; onCleared
        // unregisters it.
        MoLiaoRepository.getInstance().getEventBus().register(this);
    }

    public RoomGiftModel getGiftModel() {
        return giftModel;
    }

    public MutableLiveData getIsLeaveRoom() {
        return isLeaveRoom;
    }

    public MutableValueLiveData<Boolean> getIsShowGame() {
        return isShowGame;
    }

    public MutableValueLiveData<Boolean> getIsShowGift() {
        return isShowGift;
    }

    /**
     * Empty hook called from the constructor for subclasses to override.
     */
    public void initProperties() {

    }

    @Override
    public void onCleared() {
        super.onCleared();
        // The gift model is cleared and then unregistered, so no event reaches it after clearing.
        giftModel.clear();
        MoLiaoRepository.getInstance().getEventBus().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Gift display is paused with the screen and resumed in onResume.
        giftModel.deactive();
    }

    @Override
    public void onResume() {
        super.onResume();
        giftModel.active();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomGiftSent(VoiceRoomGiftSentEvent event) {
        final TUser selfUserInfoFromLocal = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // Only events that go self→mOther or mOther→self pass; without cached self info nothing
        // passes. For example, with self 5 and mOther 7, 5→7 and 7→5 pass, but 5→9 returns.
        if (!((selfUserInfoFromLocal != null && event.getData().getSender().getUserId() == selfUserInfoFromLocal.getUserId() &&
                event.getData().getReceiver().getUserId() == mOther.getUserId())
                || (event.getData().getSender().getUserId() == mOther.getUserId() &&
                selfUserInfoFromLocal != null && event.getData().getReceiver().getUserId() == selfUserInfoFromLocal.getUserId()))) {
            return;
        }
        final ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
        if (config == null) {
            return;
        }
        // Gifts unknown to the locally cached config are dropped rather than shown.
        if (config.getGiftById(event.getData().getGift().getId()) == null) {
            return;
        }
        giftModel.onRewardGift(event);
    }

    public Single<GiftBagBean> sendGiftByBag(long giftId, int amount) {
        // The last argument is passed as 1 to giftBag; the result is moved to the main thread, and
        // DelayUtils.delay(100L) runs when the lottery reaches the lucky-gift minimum.
        return MoLiaoRepository.getInstance()
                .giftBag(mOther.getUserId(), giftId, amount, 1)
                .observeOn(AndroidSchedulers.mainThread())
                .map(result -> {
                    final ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
                    if (config != null && result.getLottery() >= config.getLuckyGiftMinLottery()) {
                        DelayUtils.delay(100L);
                    }
                    return result;
                });
    }

    public Single<GiftShopBean> sendGiftByShop(long giftId, int amount, double price) {
        final RtcEngine engine = AgoraVoiceSdk.getInstance().getEngine();
        // The call id is null when no Agora engine exists.
        String callId = null;
        if (engine != null) {
            callId = engine.getCallId();
        }
        // GiftParams takes the call id, 1, amount, gift id and mOther's id in that order.
        final GiftParams giftParams = new GiftParams(callId, 1, amount, giftId, mOther.getUserId());
        return MoLiaoRepository.getInstance()
                .giftShop(giftParams)
                .observeOn(AndroidSchedulers.mainThread())
                .map(result -> {
                    final ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
                    if (config != null && result.getLottery() >= config.getLuckyGiftMinLottery()) {
                        DelayUtils.delay(100L);
                    }
                    return result;
                });
    }
}
