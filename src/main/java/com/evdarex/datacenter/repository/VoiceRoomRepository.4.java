package com.evdarex.datacenter.repository;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IVoiceSDK;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.NeedCertifyEvent;
import com.evdarex.datacenter.event.VoiceRoomJoinedEvent;
import com.evdarex.datacenter.http.HttpConverter;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.RecommendBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.Api;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftLogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.MatchBean;
import com.evdarex.datacenter.manager.AudioIdentifyManager;
import com.evdarex.datacenter.mqtt.MQTTClient;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.beans.SelfOwnerVoiceRoomBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomGiftLogsBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomJoinBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageRoomNoticeBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageSelfEnterBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageSystemNoticeBean;
import com.evdarex.datacenter.utils.MQTTUtil;
import com.evdarex.datacenter.utils.MusicPlayer;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import app.util2.CommonUtils;

/**
 * 语音房仓库类
 */
public class VoiceRoomRepository extends BaseRepository {

    // 当前加入的语音房详细信息
    private VoiceRoomDetailBean mCurrentRoom;

    // 房间聊天MQTT客户端
    private MQTTClient mRoomChatMQTT;

    // 语音SDK监听器
    private final IVoiceSDK.VoiceSDKListener mAudioStateListener;

    /**
     * 将礼物记录转换为本地礼物记录，礼物配置缺失时抛出错误
     */
    private static VoiceRoomGiftLogsBean _lambda$giftLogs$186(GiftLogsBean giftLogs) throws Exception {
        VoiceRoomGiftLogsBean result = new VoiceRoomGiftLogsBean();
        List<VoiceRoomGiftLogsBean.LogBean> logList = new ArrayList<>();
        // The local config is read once per page and used for every log entry.
        ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
        for (GiftLogsBean.LogBean log : giftLogs.logs) {
            VoiceRoomGiftLogsBean.LogBean logBean = new VoiceRoomGiftLogsBean.LogBean();
            logBean.setId(log.getId());
            logBean.setSenderInfo(log.getSenderInfo());
            logBean.setReceiverInfo(log.getReceiverInfo());
            // A single missing gift config throws an Error and discards the whole page, not just
            // that entry.
            ConfigBean.GiftBean gift = config.getGiftById(log.getGiftId());
            if (gift == null) {
                throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
            }
            logBean.setGift(gift);
            logBean.setNum(log.getNum());
            logBean.setReward(log.getReward());
            logBean.setIncome(log.getIncome());
            logBean.setTime(log.getTime());
            logList.add(logBean);
        }
        result.setLogs(logList);
        return result;
    }

    private static SingleSource _lambda$giftLogs$187(Long lastId, int size, Long roomId) throws Exception {
        return com.evdarex.datacenter.http.modules.business.voice.room.gift.Api.giftLogs(roomId, lastId, size)
                .map(giftLogs -> _lambda$giftLogs$186(giftLogs));
    }

    /**
     * 发出当前房间ID，不在房间中时发出错误
     */
    private void _lambda$giftStat$188(SingleEmitter emitter) throws Exception {
        // mCurrentRoom is read once into a local so the null check and the id come from the same
        // object even if another thread replaces the field.
        VoiceRoomDetailBean currentRoom = mCurrentRoom;
        if (currentRoom == null) {
            emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
            return;
        }
        emitter.onSuccess(currentRoom.getRoom().getId());
    }

    private SingleSource _lambda$joinRecommendGameGuessRoom$15(SelfOwnerVoiceRoomBean ownerRoom,
            com.evdarex.datacenter.http.modules.business.voice.room.common.beans.DetailBean roomDetail) throws Exception {
        // The user's own room is used only when it is closed and not type 1; an open or type 1
        // room makes the fallback fail.
        if (roomDetail.getRoom().getIsOpen() || roomDetail.getRoom().getType() == 1) {
            throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_join_recommend_room_failed));
        }
        return joinRoom(ownerRoom.getRoom().getId(), null, 1, 2, null);
    }

    private SingleSource _lambda$joinRecommendGameGuessRoom$16(SelfOwnerVoiceRoomBean ownerRoom) throws Exception {
        if (ownerRoom.getRoom() == null) {
            throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_join_recommend_room_failed));
        }
        VoiceRoomDetailBean currentRoom = mCurrentRoom;
        // Being in the own room already counts as a failure rather than a re-join.
        if (currentRoom != null && currentRoom.getRoom().getId() == ownerRoom.getRoom().getId()) {
            throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_join_recommend_room_failed));
        }
        return Api.detail(ownerRoom.getRoom().getId(), null, null)
                .flatMap(roomDetail -> _lambda$joinRecommendGameGuessRoom$15(ownerRoom, roomDetail));
    }

    /**
     * 未匹配到房间时，已认证用户进入自己的房间
     */
    private SingleSource _lambda$joinRecommendGameGuessRoom$17(MatchBean match) throws Exception {
        // With no match, only a certified user falls back to their own room; a missing or
        // uncertified user gets a NeedCertifyEvent and error code 10.
        if (match.getRoomId() == null) {
            TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            if (selfUser == null || !selfUser.getIsCertified()) {
                HttpConverter.EVENT_BUS.k(new NeedCertifyEvent());
                throw new ApiException(10, Utils.getApp().getString(R.string.datacenter_http_code_need_verify));
            }
            return SelfRepository.getInstance().getSelfOwnerVoiceRoom()
                    .flatMap(ownerRoom -> _lambda$joinRecommendGameGuessRoom$16(ownerRoom));
        }
        return joinRoom(match.getRoomId(), null, null, null, null);
    }

    private SingleSource _lambda$joinRecommendGameRoom$18(com.evdarex.datacenter.http.modules.business.voice.room.gamecommon.beans.MatchBean match)
            throws Exception {
        if (match.getRoomId() == null) {
            // Unlike the sing and guess variants, no match here means failure with no fallback to
            // the user's own room.
            return Single.error(new ApiException(1, Utils.getApp().getString(R.string.datacenter_join_recommend_room_failed)));
        }
        // 随机选择游戏 1 或 2
        return joinRoom(match.getRoomId(), null, 1, Math.random() < 0.5 ? 1 : 2, null);
    }

    private SingleSource _lambda$joinRecommendGameSingRoom$12(SelfOwnerVoiceRoomBean ownerRoom,
            com.evdarex.datacenter.http.modules.business.voice.room.common.beans.DetailBean roomDetail) throws Exception {
        if (roomDetail.getRoom().getIsOpen() || roomDetail.getRoom().getType() == 1) {
            throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_join_recommend_room_failed));
        }
        return joinRoom(ownerRoom.getRoom().getId(), null, 1, 1, null);
    }

    private SingleSource _lambda$joinRecommendGameSingRoom$13(SelfOwnerVoiceRoomBean ownerRoom) throws Exception {
        if (ownerRoom.getRoom() == null) {
            throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_join_recommend_room_failed));
        }
        VoiceRoomDetailBean currentRoom = mCurrentRoom;
        if (currentRoom != null && currentRoom.getRoom().getId() == ownerRoom.getRoom().getId()) {
            throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_join_recommend_room_failed));
        }
        return Api.detail(ownerRoom.getRoom().getId(), null, null)
                .flatMap(roomDetail -> _lambda$joinRecommendGameSingRoom$12(ownerRoom, roomDetail));
    }

    /**
     * 未匹配到房间时，已认证用户进入自己的房间
     */
    private SingleSource _lambda$joinRecommendGameSingRoom$14(com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.MatchBean match)
            throws Exception {
        if (match.getRoomId() == null) {
            TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            if (selfUser == null || !selfUser.getIsCertified()) {
                HttpConverter.EVENT_BUS.k(new NeedCertifyEvent());
                throw new ApiException(10, Utils.getApp().getString(R.string.datacenter_http_code_need_verify));
            }
            return SelfRepository.getInstance().getSelfOwnerVoiceRoom()
                    .flatMap(ownerRoom -> _lambda$joinRecommendGameSingRoom$13(ownerRoom));
        }
        return joinRoom(match.getRoomId(), null, null, null, null);
    }

    private SingleSource _lambda$joinRecommendRoom$11(RecommendBean recommend) throws Exception {
        if (recommend.getRoomId() == null) {
            return Single.error(new ApiException(1, Utils.getApp().getString(R.string.datacenter_join_recommend_room_failed)));
        }
        return joinRoom(recommend.getRoomId(), null, null, null, null);
    }

    /**
     * 将服务器房间详情转换为本地房间详情，并生成初始消息
     */
    private VoiceRoomDetailBean _lambda$joinRoom$0(com.evdarex.datacenter.http.modules.business.voice.room.common.beans.DetailBean roomDetail)
            throws Exception {
        VoiceRoomDetailBean detail = new VoiceRoomDetailBean();
        detail.setRoom(roomDetail.getRoom());
        detail.setOwner(roomDetail.getOwner());
        List<VoiceRoomDetailBean.SeatBean> seats = resolveSeats(roomDetail.getSeats());
        Collections.sort(seats);
        detail.setSeats(seats);
        // Arrays.asList is fixed-size, so the copy into an ArrayList lets the wealth list grow or
        // shrink later; the same applies to ponds below.
        detail.setWealths(new ArrayList<>(Arrays.asList(roomDetail.getWealths())));
        detail.setPk(roomDetail.getPk());
        detail.setMy(roomDetail.getMy());
        detail.setMqtt(roomDetail.getMqtt());
        detail.setAgora(roomDetail.getAgora());
        detail.setSysNotice(roomDetail.getSysNotice());
        detail.setGuildId(null);
        detail.setPonds(new ArrayList<>(Arrays.asList(roomDetail.getPonds())));
        detail.setMode(roomDetail.getMode());
        detail.setGame(roomDetail.getGame());
        // Always true here, so the speaker branch in the join is taken unless something changes
        // this flag in between.
        detail.setIsSpeakerEnabled(true);
        // Order is system notice, then room notice, then the self-enter message, and message ids
        // are generated in that same order.
        List messages = new ArrayList<>();
        // 系统公告
        if (!TextUtils.isEmpty(roomDetail.getSysNotice())) {
            long messageId = generateMessageId();
            VoiceRoomMessageSystemNoticeBean systemNotice = new VoiceRoomMessageSystemNoticeBean();
            systemNotice.setId(messageId);
            systemNotice.setTime(CommonRepository.getInstance().getServerTime());
            systemNotice.setContent(roomDetail.getSysNotice());
            messages.add(systemNotice);
        }
        // 房间公告
        if (!TextUtils.isEmpty(roomDetail.getRoom().getNotice())) {
            long messageId = generateMessageId();
            VoiceRoomMessageRoomNoticeBean roomNotice = new VoiceRoomMessageRoomNoticeBean();
            roomNotice.setId(messageId);
            roomNotice.setTime(CommonRepository.getInstance().getServerTime());
            roomNotice.setContent(roomDetail.getRoom().getNotice());
            messages.add(roomNotice);
        }
        // 第一个麦位上的用户不是自己时，生成自己进入房间的消息
        TUser host = seats.get(0).getUser();
        if (host != null) {
            TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            // A missing local self user still produces the enter message, with a null self.
            if (selfUser == null || host.getUserId() != selfUser.getUserId()) {
                long messageId = generateMessageId();
                VoiceRoomMessageSelfEnterBean selfEnter = new VoiceRoomMessageSelfEnterBean();
                selfEnter.setId(messageId);
                selfEnter.setTime(CommonRepository.getInstance().getServerTime());
                selfEnter.setHost(host);
                selfEnter.setSelf(selfUser);
                selfEnter.setDresses(seats.get(0).getDresses());
                messages.add(selfEnter);
            }
        }
        // CopyOnWriteArrayList lets the message list be iterated while messages are appended
        // without a ConcurrentModificationException.
        detail.setMessages(new CopyOnWriteArrayList<>(messages));
        return detail;
    }

    private static void _lambda$joinRoom$1(List list, CountDownLatch latch, VoiceRoomDetailBean detail) throws Exception {
        list.add(detail);
        latch.countDown();
    }

    /**
     * 检查房间条件并加入房间
     */
    private VoiceRoomJoinBean _lambda$joinRoom$10(long roomId, String password, Long distributerAppCode, Integer mode, Integer game,
            Boolean ready) throws Exception {
        // 检查各种状态，确保可以加入房间
        // 检查是否正在匹配中
        if (VoiceMatchRepository.getInstance().getMatchState() != 0) {
            throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_join_room_failed_matching));
        }
        // 检查匹配服务状态
        if (VoiceMatchRepository.getInstance().getServerState() != 0){
            throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_join_room_failed_serving));
        }
        // 检查是否在匹配加入的房间内
        if (VoiceMatchRoomRepository.getInstance().getCurrentRoomInfo() != null){
            throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_join_room_failed_in_match_room));
        }
        // 检查是否在语音视频通话中
        if (MoLiaoCallVideoRoomRepository.getInstance().getState() != 0 || MoLiaoCallVoiceRoomRepository.getInstance().getState() != 0){
            throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_join_room_failed_in_call));
        }

        // 如果已经在目标房间中，直接返回成功（跳过服务器请求）
        VoiceRoomDetailBean currentRoom = mCurrentRoom;
        // Re-joining the current room skips leaving, fetching and opening, and returns false
        // instead of true to mark that nothing new was joined.
        if (currentRoom != null && currentRoom.getRoom().getId() == roomId){
            return new VoiceRoomJoinBean(currentRoom, false);
        }

        //清除当前各种房间状态
        Object object = leaveRoomSync(1);
        if (object instanceof Throwable) {
            throw new ApiException(1, ((Throwable)object).getLocalizedMessage());
        }

        // 异步获取房间详细信息，同步等待
        final CountDownLatch countDownLatch0 = new CountDownLatch(1);
        final List<Object> resultList0 = new ArrayList<>();

        com.evdarex.datacenter.http.modules.business.voice.room.common.Api.detail(roomId, password, distributerAppCode)
                .map(this::_lambda$joinRoom$0)
                .subscribe(
                        detail -> _lambda$joinRoom$1(resultList0, countDownLatch0, detail),
                        throwable -> _lambda$joinRoom$2(resultList0, countDownLatch0, throwable)
                );

        // 等待房间详细信息获取完成
        countDownLatch0.await();
        // Index 0 holds either the converted detail or the Throwable from the request, which is
        // why it is type-checked before the cast.
        Object object0 = resultList0.get(0);
        if (object0 instanceof Throwable) {
            throw new ApiException(1, ((Throwable)object0).getLocalizedMessage());
        }
        final VoiceRoomDetailBean detail = (VoiceRoomDetailBean) object0;

        // 处理房间未开启的情况
        if (!detail.getRoom().getIsOpen()) {
            // 检查用户角色，只有角色0或1可以开启房间
            if (detail.getMy().getRole() != 0 &&
                1 != detail.getMy().getRole()) {
                throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_join_room_failed_closed));
            }

            // 判断房间类型并开启房间
            Throwable toRtn;
            if (detail.getRoom().getType() == 1){
                // 类型1的房间无需指定模式
                toRtn = openRoomSync(detail, null, null);
                if (toRtn != null) {
                    throw new ApiException(1, toRtn.getLocalizedMessage());
                }
            }
            else {
                // 其他类型的房间需要指定模式
                if (mode == null) {
                    // Code -101, unlike the generic 1, lets a caller tell "needs a mode" apart
                    // from other failures and retry with one.
                    throw new ApiException(-101, Utils.getApp().getString(R.string.datacenter_join_room_failed_need_mode));
                }
                toRtn = openRoomSync(detail, mode, game);
                if (toRtn != null) {
                    throw new ApiException(1, toRtn.getLocalizedMessage());
                }
            }
        }

        // 根据房间模式初始化相关组件
        DetailBean guessDetail = null;
        com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.DetailBean singDetail = null;
        // Any mode other than 0 or 1, or a game id other than 1 or 2, fails here, after the old
        // room was left and the target room may already have been opened.
        switch (detail.getMode()) {
            case 0:
                // 非游戏模式，开启音乐播放器
                MusicPlayer.getInstance().on();
                break;
            case 1:
                // 游戏模式，根据游戏类型初始化对应功能
                switch (detail.getGame().getId()) {
                    case 1:
                        // K歌游戏，获取K歌详情
                        final CountDownLatch countDownLatch1 = new CountDownLatch(1);
                        final List<Object> resultList1 = new ArrayList<>();
                        com.evdarex.datacenter.http.modules.business.voice.room.sing.Api
                                .detail(roomId)
                                .subscribe(
                                        singDetail1 -> _lambda$joinRoom$3(resultList1, countDownLatch1, singDetail1),
                                        throwable -> _lambda$joinRoom$4(resultList1, countDownLatch1, throwable)
                                );
                        countDownLatch1.await();
                        Object object2 = resultList1.get(0);
                        if (object2 instanceof Throwable) {
                            throw new ApiException(1, ((Throwable)object2).getLocalizedMessage());
                        }
                        singDetail = (com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.DetailBean) object2;
                        break;
                    case 2:
                        // 竞猜游戏，获取竞猜详情
                        final CountDownLatch countDownLatch2 = new CountDownLatch(1);
                        final List<Object> resultList2 = new ArrayList<>();
                        com.evdarex.datacenter.http.modules.business.voice.room.guess.Api
                                .detail(roomId)
                                .subscribe(
                                        guessDetail1 -> _lambda$joinRoom$5(resultList2, countDownLatch2, guessDetail1),
                                        throwable -> _lambda$joinRoom$6(resultList2, countDownLatch2, throwable)
                                );
                        try {
                            countDownLatch2.await();
                        } catch (InterruptedException e) {
                            throw new ApiException(1, e.getLocalizedMessage());
                        }
                        Object object1 = resultList2.get(0);
                        if (object1 instanceof Throwable) {
                            throw new ApiException(1, ((Throwable)object1).getLocalizedMessage());
                        }
                        guessDetail = (DetailBean) object1;
                        break;
                    default:
                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_join_room_failed_room_game_id_error));
                }
                break;
            default:
                throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_join_room_failed_room_mode_error));
        }

        // 初始化音频系统（语音识别和房间加入）
        final CountDownLatch countDownLatch3 = new CountDownLatch(1);
        final List<Object> resultList3 = new ArrayList<>();

        IVoiceSDK voiceSDK = DataCenter.getInstance().getVoiceSDK();
        // zip needs both the audio identification init and the voice channel join to succeed;
        // either error fails the whole step.
        Single.zip(
                AudioIdentifyManager.getInstance().sdkInitialize(),
                voiceSDK.joinLiveVoiceRoom(detail.getAgora().getToken(), detail.getAgora().getChannel()),
                (result0, result1) -> _lambda$joinRoom$7(result0, result1)
        )
        .subscribe(
                result -> _lambda$joinRoom$8(resultList3, countDownLatch3, result),
                throwable -> _lambda$joinRoom$9(resultList3, countDownLatch3, throwable)
        );
        try {
            countDownLatch3.await();
        } catch (InterruptedException e) {
            // 等待被中断时，退出语音房间
            voiceSDK.leaveRoom().subscribe(Functions.emptyConsumer(), CommonUtils::printError);
            throw new ApiException(1, e.getLocalizedMessage());
        }
        Object object3 = resultList3.get(0);
        if (object3 instanceof Throwable) {
            throw new ApiException(1, ((Throwable)object3).getLocalizedMessage());
        }

        // 保存当前扬声器状态到房间详情
        detail.setIsSpeakerOpen(voiceSDK.isSpeakerOpen());
        // 保存当前房间信息
        mCurrentRoom = detail;

        // 如果有详细信息，先保存到对应仓库
        if (singDetail != null){
            // Game details are stored only after mCurrentRoom is set, and only the one matching
            // the room's game is non-null.
            VoiceRoomGameSingRepository.getInstance().setDetail(convertSingDetail(singDetail, true, 0, null));
        }
        if (guessDetail != null){
            VoiceRoomGameGuessRepository.getInstance().setDetail(convertGuessDetail(guessDetail, true));
        }

        // 建立房间聊天MQTT连接
        mRoomChatMQTT = new MQTTClient();
        mRoomChatMQTT.getEventBus().o(this);

        com.evdarex.datacenter.http.modules.business.voice.room.common.beans.DetailBean.MQTTBean mqttBean = detail.getMqtt();

        mRoomChatMQTT.connect(mqttBean.getServerUrl(),
                mqttBean.getPort(),
                mqttBean.getClientId(),
                mqttBean.getUsername(),
                // 读写权限前缀 + | + token
                "RW|" + mqttBean.getToken(),
                true,
                mqttBean.getToken(),
                mqttBean.getExpireTime(),
                null
        );

        mRoomChatMQTT.subscribe(MQTTUtil.getVoiceRoomChatTopic(detail.getRoom().getId()), null);

        // 订阅用户级别的房间主题（如果MQTT在线）
        MQTTClient userMQTT = VerifyRepository.getInstance().getUserMQTTOnline();
        // Without an online user MQTT client, the room topic is not subscribed at all.
        if (userMQTT != null){
            userMQTT.getEventBus().o(this);
            userMQTT.subscribe(MQTTUtil.getVoiceRoomTopic(detail.getRoom().getId()), null);
        }

        // 非游戏模式下，根据用户是否在麦位上决定是否开始推流或拉流
        if (detail.getMode() == 0){

            // Self in any seat, not only the first, makes the user a broadcaster; the mic opens
            // only when the seat is neither banned nor switched off. With no local self info the
            // user becomes audience.
            boolean joinerIsHost = false;
            SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();

            for (VoiceRoomDetailBean.SeatBean seatBean: detail.getSeats()){
                if (seatBean.getUser() != null){
                    if (selfInfo != null && seatBean.getUser().getUserId() == selfInfo.getUserId()){
                        // 根据用户的禁麦状态和个人麦克风开关状态决定是否开麦
                        if (!seatBean.getIsMicBan() && !seatBean.getIsMicOff()){
                            voiceSDK.openMic();
                        }
                        else {
                            voiceSDK.closeMic();
                        }
                        joinerIsHost = true;
                        break;
                    }
                }
            }

            if (joinerIsHost){
                // 如果是麦上用户，作为主播推流
                voiceSDK.becomeBroadcaster();
            }
            else {
                // 如果是观众，作为听众拉流
                voiceSDK.becomeAudience();
            }
        }

        // 根据配置启用扬声器或听筒
        if (detail.getIsSpeakerEnabled()){
            voiceSDK.enableSpeaker();
        }
        else {
            voiceSDK.enableEarpiece();
        }

        // 添加音频状态监听器
        voiceSDK.addListener(mAudioStateListener);

        // 开始刷新房间详情
        startRefreshRoomDetail();
        // Any earlier collect timer is stopped before deciding whether to start a new one.
        stopCollectTimer();

        // 启动收藏定时器（如果用户未收藏该房间且不是自己的房间）
        boolean isCollectCheck = detail.getMy().getIsCollect();
        if (!isCollectCheck){
            SelfInfo.Info info = SelfRepository.getInstance().getSelfInfoFromLocal();
            if (info != null){
                if (detail.getOwner().getUserId() == info.getUserId()){
                    isCollectCheck = true;
                }
            }
        }
        if (!isCollectCheck){
            startCollectTimer();
        }

        getEventBus().k(new VoiceRoomJoinedEvent(detail));

        // True marks a fresh join, as opposed to the early return for the room already joined.
        return new VoiceRoomJoinBean(detail, true);
    }

}
