package com.evdarex.datacenter.repository;
import android.text.TextUtils;
import android.util.Log;
import com.google.gson.Gson;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IVoiceSDK;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.notify.MessageExpressNotify;
import com.evdarex.datacenter.notify.MessageTextNotify;
import com.evdarex.datacenter.notify.RoomAllMicOperatedNotify;
import com.evdarex.datacenter.notify.RoomBackgroundChangedNotify;
import com.evdarex.datacenter.notify.RoomBlackListOperatedNotify;
import com.evdarex.datacenter.notify.RoomBroadcasterApplyNotify;
import com.evdarex.datacenter.notify.RoomBroadcasterApplyOperatedNotify;
import com.evdarex.datacenter.notify.RoomBroadcasterOperatedNotify;
import com.evdarex.datacenter.notify.RoomCounterOperatedNotify;
import com.evdarex.datacenter.notify.RoomDismissedNotify;
import com.evdarex.datacenter.notify.RoomGameGuessChangedNotify;
import com.evdarex.datacenter.notify.RoomGameGuessPassedNotify;
import com.evdarex.datacenter.notify.RoomGameGuessShowedNotify;
import com.evdarex.datacenter.notify.RoomGameSingChangedNotify;
import com.evdarex.datacenter.notify.RoomHotChangedNotify;
import com.evdarex.datacenter.notify.RoomMicUseTypeChangedNotify;
import com.evdarex.datacenter.notify.RoomModeChangedNotify;
import com.evdarex.datacenter.notify.RoomNameChangedNotify;
import com.evdarex.datacenter.notify.RoomNoticeChangedNotify;
import com.evdarex.datacenter.notify.RoomOnlineNumChangedNotify;
import com.evdarex.datacenter.notify.RoomPKPunishmentChangedNotify;
import com.evdarex.datacenter.notify.RoomPKStateChangedNotify;
import com.evdarex.datacenter.notify.RoomPasswordOperatedNotify;
import com.evdarex.datacenter.notify.RoomPublicScreenOperatedNotify;
import com.evdarex.datacenter.notify.RoomSeatBossOperatedNotify;
import com.evdarex.datacenter.notify.RoomSeatDressChangedNotify;
import com.evdarex.datacenter.notify.RoomSeatLockOperatedNotify;
import com.evdarex.datacenter.notify.RoomSeatMicBanOperatedNotify;
import com.evdarex.datacenter.notify.RoomSeatMicOperatedNotify;
import com.evdarex.datacenter.notify.RoomSeatNumChangedNotify;
import com.evdarex.datacenter.notify.RoomSeatScoreChangedNotify;
import com.evdarex.datacenter.notify.RoomSendGiftAllMicNotify;
import com.evdarex.datacenter.notify.RoomSendGiftNotify;
import com.evdarex.datacenter.notify.RoomTimerOperatedNotify;
import com.evdarex.datacenter.notify.RoomTimerTimeAddedNotify;
import com.evdarex.datacenter.notify.RoomTopicChangedNotify;
import com.evdarex.datacenter.notify.RoomUserChatBanOperatedNotify;
import com.evdarex.datacenter.notify.RoomUserEnterLeaveNotify;
import com.evdarex.datacenter.notify.RoomUserKickedNotify;
import com.evdarex.datacenter.notify.RoomUserRoleChangedNotify;
import com.evdarex.datacenter.notify.RoomWillDismissNotify;
import com.evdarex.datacenter.notify.base.SeatDressBaseInfo;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomGameGuessDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomGameSingDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageEmotionBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageRoomNoticeBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageTextBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageUserEnterBean;
import com.evdarex.datacenter.utils.DressUtil;
import com.evdarex.datacenter.utils.MQTTUtil;
import com.evdarex.datacenter.utils.MusicPlayer;
import io.reactivex.CompletableEmitter;
import io.reactivex.Scheduler;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;
import org.json.JSONException;
import org.json.JSONObject;

import app.util2.CommonUtils;

/**
 * Holds the voice room the user is currently in and applies the room's MQTT notifications to it,
 * so the cached detail stays in step with the server without refetching.
 */
public class VoiceRoomRepository extends BaseRepository{
    private static final String TAG;

    private VoiceRoomDetailBean mCurrentRoom;
    /**
     * A single-thread scheduler, so the game-detail results observed on it run one at a time and
     * in the order they arrive, never alongside each other.
     */
    final Scheduler mScheduler = Schedulers.from(Executors.newSingleThreadExecutor());

    /**
     * Applies one room notification to the cached room. It completes with no change when no room
     * is cached, when the topic names another room, or when the type is unknown. It signals an
     * error only when the payload is not JSON or has no integer "type".
     */
    private void onMQTTTNotify(MQTTEvent event, CompletableEmitter emitter) throws Exception {
        // The field is read once into a local, so that a room change made elsewhere partway
        // through cannot make one notification update two different rooms.
        VoiceRoomDetailBean currentVoiceRoom = mCurrentRoom;
        if (currentVoiceRoom == null) {
            emitter.onComplete();
            return;
        }
        long roomId = MQTTUtil.getVoiceRoomIdFromVoiceRoomTopic(event.getTopic());
        // Notifications for any room other than the cached one are dropped. These can arrive while
        // a topic for a room already left is still subscribed.
        if(currentVoiceRoom.getRoom().getId()!=roomId){
            emitter.onComplete();
            return;
        }
        JSONObject messageObj;
        int messageType;
        try {
            messageObj = new JSONObject(event.getMessage());
            // getInt throws when "type" is missing or not numeric. That case reaches onError
            // before any state is touched.
            messageType = messageObj.getInt("type");
        } catch (JSONException e) {
            emitter.onError(e);
            return;
        }
        IVoiceSDK voiceSDK = DataCenter.getInstance().getVoiceSDK();
        switch (messageType) {
            case 3015: {
                MessageTextNotify notify = new Gson().fromJson(event.getMessage(), MessageTextNotify.class);
                long id = generateMessageId();
                VoiceRoomMessageTextBean textBean = new VoiceRoomMessageTextBean();
                textBean.setId(id);
                textBean.setTime(notify.getTime());
                textBean.setFrom(notify.getData().getSender());
                textBean.setContent(notify.getData().getContent());
                textBean.setDresses(DressUtil.resolveTypedDresses(notify.getData().getDresses()));
                addMessage(textBean);
                getEventBus().k(notify);
                break;
            }
            case 3014: {
                MessageExpressNotify notify = new Gson().fromJson(event.getMessage(), MessageExpressNotify.class);
                long id = generateMessageId();
                VoiceRoomMessageEmotionBean emotionBean = new VoiceRoomMessageEmotionBean();
                emotionBean.setId(id);
                emotionBean.setTime(notify.getTime());
                emotionBean.setFrom(notify.getData().getSender());
                emotionBean.setEmotion(notify.getData().getType());
                emotionBean.setAnimationCompleted(false);
                emotionBean.setDresses(DressUtil.resolveTypedDresses(notify.getData().getDresses()));
                addMessage(emotionBean);
                getEventBus().k(notify);
                break;
            }
            case 4000: {
                RoomSendGiftNotify notify = new Gson().fromJson(event.getMessage(), RoomSendGiftNotify.class);
                SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
                // A gift whose sender is the local user is not handled here. When the local user's
                // info isn't loaded yet, every gift is handled, including the user's own.
                if(selfInfo==null||notify.getData().getSender().getUserId()!=selfInfo.getUserId()){
                    handleSendGiftNotify(notify,false);
                }
                break;
            }
            case 4033: {
                RoomSendGiftAllMicNotify notify = new Gson().fromJson(event.getMessage(), RoomSendGiftAllMicNotify.class);
                SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
                if(selfInfo==null||notify.getData().getSender().getUserId()!=selfInfo.getUserId()){
                    handleSendGiftAllMicNotify(notify);
                }
                break;
            }
            case 4037:{
                RoomModeChangedNotify notify = new Gson().fromJson(event.getMessage(),RoomModeChangedNotify.class);
                // Mode and game are stored before the branch below, so they are updated even when
                // the mode or game id is unknown and only logged.
                currentVoiceRoom.setMode(notify.getData().getMode());
                currentVoiceRoom.setGame(notify.getData().getGame());
                switch(notify.getData().getMode()){
                    // Mode 0 turns the music player on and clears the sing detail. The guess
                    // detail is left as it is.
                    case 0:
                        MusicPlayer.getInstance().on();
                        VoiceRoomGameSingRepository.getInstance().setDetail(null);
                        break;
                    case 1:
                        //关闭音乐播放器
                        MusicPlayer.getInstance().off();
                        switch(notify.getData().getGame().getId()){
                            case 1:
                                VoiceRoomRepository self = this;
                                // The detail loads asynchronously and its result is observed on
                                // mScheduler. It can therefore land after this handler has
                                // finished, so code reacting to the mode change must not expect
                                // the game detail to be ready yet.
                                com.evdarex.datacenter.http.modules.business.voice.room.sing.Api.detail(roomId)
                                        .observeOn(mScheduler)
                                        .subscribe(
                                                detailBean -> self.onSingDetailLoaded(detailBean),
                                                throwable -> onSingDetailLoadError(throwable)
                                                );
                                break;
                            case 2:
                                VoiceRoomRepository self1 = this;
                                com.evdarex.datacenter.http.modules.business.voice.room.guess.Api.detail(roomId)
                                        .observeOn(mScheduler)
                                        .subscribe(
                                                detailBean -> self1.onGuessDetailLoaded(detailBean),
                                                throwable -> onGuessDetailLoadError(throwable)
                                        );
                                break;
                            default:
                                CommonUtils.logError("Wrong game id: "+notify.getData().getGame().getId());
                                break;
                        }
                        break;
                    default:
                        CommonUtils.logError("Wrong mode: "+notify.getData().getMode());
                        break;
                }
                getEventBus().k(notify);
                break;
            }
            case 4038:{
                RoomGameSingChangedNotify notify = new Gson().fromJson(event.getMessage(),RoomGameSingChangedNotify.class);
                VoiceRoomGameSingDetailBean oldBean = VoiceRoomGameSingRepository.getInstance().getDetail();
                // The mic state, submit state and recording path exist only on the client and are
                // not in the notification. They are carried over from the previous detail, or
                // default to mic on, submit state 0 and no path when there was none.
                boolean isMicOn = oldBean != null ? oldBean.getIsMicOn() : true;
                int submitState = oldBean != null ? oldBean.getSubmitState() : 0;
                String audioRecordingFilePath = oldBean != null ? oldBean.getAudioRecordingFilePath() : null;
                com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.DetailBean detailBean = notify.getData();
                // A submit state of 2 survives a state change only in state 6, and only when the
                // local user is the singer. For example, submit state 2 with state 6 and singer ==
                // self stays 2, while the same notification with another singer resets it to 0. An
                // unknown state is logged and leaves submit state unchanged.
                if(submitState==2){
                    switch(detailBean.getState()){
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 7:
                        case 8:
                        case 9:
                            submitState = 0;
                            break;
                        case 6:
                            TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                            if(user==null||detailBean.getSinger()!=user.getUserId()){
                                submitState = 0;
                            }
                            break;
                        default:
                            CommonUtils.logError("Wrong state: "+notify.getData().getState());
                            break;
                    }
                }
                VoiceRoomGameSingRepository.getInstance().setDetail(
                        convertSingDetail(
                                detailBean,
                                isMicOn,
                                submitState,
                                audioRecordingFilePath
                        )
                );
                break;
            }
            case 4039:{
                RoomGameGuessChangedNotify notify = new Gson().fromJson(event.getMessage(),RoomGameGuessChangedNotify.class);
                VoiceRoomGameGuessDetailBean oldBean = VoiceRoomGameGuessRepository.getInstance().getDetail();
                // Only the local mic flag is carried over for the guess game. Everything else
                // comes from the notification.
                boolean isMicOn = oldBean != null ? oldBean.getIsMicOn() : true;
                VoiceRoomGameGuessRepository.getInstance().setDetail(
                        convertGuessDetail(
                                notify.getData(),
                                isMicOn
                        )
                );
                break;
            }
            case 4040:{
                VoiceRoomGameGuessRepository.getInstance().onRoomGameGuessShowed(new Gson().fromJson(event.getMessage(),RoomGameGuessShowedNotify.class));
                break;
            }
            case 4041:{
                VoiceRoomGameGuessRepository.getInstance().onRoomGameGuessPassed(new Gson().fromJson(event.getMessage(),RoomGameGuessPassedNotify.class));
                break;
            }
            case 4001: {
                RoomSeatBossOperatedNotify notify = new Gson().fromJson(event.getMessage(), RoomSeatBossOperatedNotify.class);
                //seats
                for(VoiceRoomDetailBean.SeatBean seat:currentVoiceRoom.getSeats()){
                    if(seat.getSeatNo()==notify.getData().getSeat()){
                        // Boss, lock, password and public screen use type 0 for "on". Mic, mic
                        // ban, all-mic ban and chat ban use type 1 for "on". Match each flag to
                        // its own rule when adding cases.
                        seat.setIsBoss(notify.getData().getType()==0);
                        break;
                    }
                }
                getEventBus().k(notify);
                break;
            }
            case 4005: {
                RoomSeatScoreChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomSeatScoreChangedNotify.class);
                //seats
                for(VoiceRoomDetailBean.SeatBean seat:currentVoiceRoom.getSeats()){
                    // Seats are matched by occupant, so empty seats are skipped. Only the first
                    // seat holding the user is updated.
                    if(seat.getUser()!=null&&seat.getUser().getUserId()==notify.getData().getUser().getUserId()){
                        seat.setCount(notify.getData().getAmount());
                        break;
                    }
                }
                getEventBus().k(notify);
                break;
            }
            case 4003: {
                RoomSeatMicOperatedNotify notify = new Gson().fromJson(event.getMessage(), RoomSeatMicOperatedNotify.class);
                //seats
                for(VoiceRoomDetailBean.SeatBean seat:currentVoiceRoom.getSeats()){
                    if(seat.getUser()!=null&&seat.getUser().getUserId()==notify.getData().getUser().getUserId()){
                        seat.setIsMicOff(notify.getData().getType()==1);
                        break;
                    }
                }
                getEventBus().k(notify);
                break;
            }
            case 4023: {
                RoomSeatMicBanOperatedNotify notify = new Gson().fromJson(event.getMessage(), RoomSeatMicBanOperatedNotify.class);
                //seats
                VoiceRoomDetailBean.SeatBean selfSeat = null;
                for(VoiceRoomDetailBean.SeatBean seat:currentVoiceRoom.getSeats()){
                    if(seat.getUser()!=null&&seat.getUser().getUserId()==notify.getData().getUser().getUserId()){
                        // selfSeat is set only when the banned user is seated, and the loop
                        // matches any user, not only the local one.
                        seat.setIsMicBan(notify.getData().getType()==1);
                        selfSeat = seat;
                        break;
                    }
                }
                SelfInfo.Info info = SelfRepository.getInstance().getSelfInfoFromLocal();
                if(info!=null&&info.getUserId()==notify.getData().getUser().getUserId()) {
                    if (notify.getData().getType() == 1) {
                        //禁麦
                        voiceSDK.closeMic();
                    } else {
                        //解除禁麦
                        if(!Objects.requireNonNull(Objects.requireNonNull(selfSeat).getIsMicOff())){
                            voiceSDK.openMic();
                        }
                    }
                }
                getEventBus().k(notify);
                break;
            }
            case 4004: {
                RoomSeatLockOperatedNotify notify = new Gson().fromJson(event.getMessage(), RoomSeatLockOperatedNotify.class);
                //seats
                for(VoiceRoomDetailBean.SeatBean seat:currentVoiceRoom.getSeats()){
                    if(seat.getSeatNo()==notify.getData().getSeat()){
                        seat.setIsLock(notify.getData().getType()==0);
                        break;
                    }
                }
                getEventBus().k(notify);
                break;
            }
            case 4036: {
                RoomSeatDressChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomSeatDressChangedNotify.class);
                //seats
                for(VoiceRoomDetailBean.SeatBean seat:currentVoiceRoom.getSeats()){
                    if(seat.getUser()!=null&&seat.getUser().getUserId()==notify.getData().getUser().getUserId()){
                        if(notify.getData().getType()==0){
                            //remove old seat dress
                            for(int i=0, size= seat.getSeatDresses().size(); i<size; i++){
                                if(seat.getSeatDresses().get(i).getType()==notify.getData().getDressType()){
                                    seat.getSeatDresses().remove(i);
                                    break;
                                }
                            }
                            //add new seat dress
                            SeatDressBaseInfo newSeatDress = notify.getData().getSeatDress();
                            // Type 0 replaces the dress of that type: the old one is removed and
                            // the new one appended. Any other type only removes it.
                            seat.getSeatDresses().add(DressUtil.resolveTypedSeatDress(newSeatDress));
                        }else{
                            for(int i=0, size= seat.getSeatDresses().size(); i<size; i++){
                                if(seat.getSeatDresses().get(i).getType()==notify.getData().getDressType()){
                                    seat.getSeatDresses().remove(i);
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
                getEventBus().k(notify);
                break;
            }
            case 4034: {
                RoomSeatNumChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomSeatNumChangedNotify.class);
                //seats
                List<VoiceRoomDetailBean.SeatBean> seats = resolveSeats(notify.getData().getSeats());
                // Seat 0 is kept from the current list and merged with the new seats. This needs a
                // non-empty current seat list, since get(0) throws otherwise.
                seats.add(currentVoiceRoom.getSeats().get(0));
                // Sorting relies on SeatBean's natural order to put seat 0 back in its place.
                Collections.sort(seats);
                // The room's seat count leaves out seat 0. For example, a notification with 8
                // seats gives a list of 9 and a count of 8.
                currentVoiceRoom.getRoom().setSeat(seats.size()-1);
                currentVoiceRoom.setSeats(seats);
                getEventBus().k(notify);
                break;
            }
            case 4018: {
                RoomAllMicOperatedNotify notify = new Gson().fromJson(event.getMessage(), RoomAllMicOperatedNotify.class);
                //room
                currentVoiceRoom.getRoom().setIsMicBan(notify.getData().getType()==1);
                getEventBus().k(notify);
                break;
            }
            case 4030: {
                RoomMicUseTypeChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomMicUseTypeChangedNotify.class);
                //room
                currentVoiceRoom.getRoom().setMicUseType(notify.getData().getType());
                getEventBus().k(notify);
                break;
            }
            case 4022: {
                RoomBackgroundChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomBackgroundChangedNotify.class);
                //room
                currentVoiceRoom.getRoom().setBgImg(notify.getData().getUrl());
                getEventBus().k(notify);
                break;
            }
            case 4021: {
                RoomDismissedNotify notify = new Gson().fromJson(event.getMessage(), RoomDismissedNotify.class);
                //room
                SelfInfo.Info info = SelfRepository.getInstance().getSelfInfoFromLocal();
                if(info!=null&&notify.getData().getUserId()==info.getUserId()){
                    // Leave reason 0 is used when the local user dismissed the room, 2 when
                    // someone else did, and 4 when the local user is kicked. The leave runs
                    // without this handler waiting for it, and its errors go only to the error
                    // callback.
                    leaveRoom(0)
                            .subscribe(
                                    Functions.emptyConsumer(),
                                    throwable -> onLeaveRoomOnSelfDismissError(throwable)
                            );
                }else{
                    leaveRoom(2)
                            .subscribe(
                                    Functions.emptyConsumer(),
                                    throwable -> onLeaveRoomOnDismissError(throwable)
                            );
                }
                getEventBus().k(notify);
                break;
            }
            case 4015: {
                RoomNoticeChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomNoticeChangedNotify.class);
                //room
                currentVoiceRoom.getRoom().setNotice(notify.getData().getNotice());
                //add message
                if(!TextUtils.isEmpty(notify.getData().getNotice())) {
                    long id = generateMessageId();
                    VoiceRoomMessageRoomNoticeBean noticeBean = new VoiceRoomMessageRoomNoticeBean();
                    noticeBean.setId(id);
                    noticeBean.setTime(notify.getTime());
                    noticeBean.setContent(notify.getData().getNotice());
                    addMessage(noticeBean);
                }
                getEventBus().k(notify);
                break;
            }
            case 4020: {
                RoomWillDismissNotify notify = new Gson().fromJson(event.getMessage(), RoomWillDismissNotify.class);
                //room
                currentVoiceRoom.getRoom().setEndTime(notify.getData().getTime());
                getEventBus().k(notify);
                break;
            }
            case 4029: {
                RoomNameChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomNameChangedNotify.class);
                //room
                currentVoiceRoom.getRoom().setName(notify.getData().getName());
                getEventBus().k(notify);
                break;
            }
            case 4019: {
                RoomPasswordOperatedNotify notify = new Gson().fromJson(event.getMessage(), RoomPasswordOperatedNotify.class);
                //room
                currentVoiceRoom.getRoom().setHasPassword(notify.getData().getType()==0);
                getEventBus().k(notify);
                break;
            }
            case 4027: {
                RoomHotChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomHotChangedNotify.class);
                //room
                currentVoiceRoom.getRoom().setHot(notify.getData().getHot());
                getEventBus().k(notify);
                break;
            }
            case 4016: {
                RoomOnlineNumChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomOnlineNumChangedNotify.class);
                //room
                currentVoiceRoom.getRoom().setOnlineNum(notify.getData().getNum());
                getEventBus().k(notify);
                break;
            }
            case 4011: {
                RoomTopicChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomTopicChangedNotify.class);
                //room
                currentVoiceRoom.getRoom().setTopic(notify.getData().getTopic().getName());
                getEventBus().k(notify);
                break;
            }
            case 4010: {
                RoomPublicScreenOperatedNotify notify = new Gson().fromJson(event.getMessage(), RoomPublicScreenOperatedNotify.class);
                //room
                currentVoiceRoom.getRoom().setIsScreenOpen(notify.getData().getType()==0);
                getEventBus().k(notify);
                break;
            }
            case 4008: {
                RoomTimerOperatedNotify notify = new Gson().fromJson(event.getMessage(), RoomTimerOperatedNotify.class);
                //room
                if(notify.getData().getType()==0){
                    //open
                    currentVoiceRoom.getRoom().setTimerEndTime(notify.getData().getEndTime());
                }else{
                    //close
                    currentVoiceRoom.getRoom().setTimerEndTime(0L);
                }
                getEventBus().k(notify);
                break;
            }
            case 4009: {
                RoomTimerTimeAddedNotify notify = new Gson().fromJson(event.getMessage(), RoomTimerTimeAddedNotify.class);
                //room
                currentVoiceRoom.getRoom().setTimerEndTime(notify.getData().getEndTime());
                getEventBus().k(notify);
                break;
            }
            case 4007: {
                RoomCounterOperatedNotify notify = new Gson().fromJson(event.getMessage(), RoomCounterOperatedNotify.class);
                //room
                switch(notify.getData().getType()){
                    case 0:
                        //start
                        currentVoiceRoom.getRoom().setIsCounterOpen(true);
                        break;
                    case 1:
                        //stop
                        currentVoiceRoom.getRoom().setIsCounterOpen(false);
                        for(VoiceRoomDetailBean.SeatBean seat:currentVoiceRoom.getSeats()){
                            seat.setCount(0L);
                        }
                        break;
                    case 2:
                        //reset
                        for(VoiceRoomDetailBean.SeatBean seat:currentVoiceRoom.getSeats()){
                            seat.setCount(0L);
                        }
                        break;
                    default:
                        Log.e(TAG,"wrong type: "+notify.getData().getType());
                }
                getEventBus().k(notify);
                break;
            }
            case 4006: {
                RoomPKStateChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomPKStateChangedNotify.class);
                //room
                com.evdarex.datacenter.http.modules.business.voice.room.common.beans.DetailBean.PKBean pk = currentVoiceRoom.getPk();
                // This needs the cached room to have a PK bean, because it is updated in place
                // rather than replaced.
                pk.setPhase(notify.getData().getState());
                pk.setStartTime(notify.getData().getStartTime());
                pk.setEndTime(notify.getData().getEndTime());
                pk.setResult(notify.getData().getResult());
                pk.setRedNum(notify.getData().getRedNum());
                pk.setBlueNum(notify.getData().getBlueNum());
                getEventBus().k(notify);
                break;
            }
            case 4024: {
                RoomPKPunishmentChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomPKPunishmentChangedNotify.class);
                //room
                currentVoiceRoom.getPk().setPunish(notify.getData().getPunish());
                getEventBus().k(notify);
                break;
            }
            case 4012: {
                RoomBroadcasterApplyNotify notify = new Gson().fromJson(event.getMessage(), RoomBroadcasterApplyNotify.class);
                //nothing to do
                getEventBus().k(notify);
                break;
            }
            case 4013: {
                RoomBroadcasterApplyOperatedNotify notify = new Gson().fromJson(event.getMessage(), RoomBroadcasterApplyOperatedNotify.class);
                //nothing to do
                getEventBus().k(notify);
                break;
            }
            case 4014: {
                RoomBroadcasterOperatedNotify notify = new Gson().fromJson(event.getMessage(), RoomBroadcasterOperatedNotify.class);
                //nothing to do
                getEventBus().k(notify);
                break;
            }
            case 4035: {
                RoomUserKickedNotify notify = new Gson().fromJson(event.getMessage(), RoomUserKickedNotify.class);
                //room
                SelfInfo.Info info = SelfRepository.getInstance().getSelfInfoFromLocal();
                if(info!=null&&info.getUserId()==notify.getData().getUser().getUserId()){
                    leaveRoom(4)
                            .subscribe(
                                    Functions.emptyConsumer(),
                                    throwable -> onLeaveRoomOnKickedError(throwable)
                            );
                }
                getEventBus().k(notify);
                break;
            }
            case 4017: {
                // The blacklist check compares against the local TUser, while the other self
                // checks here use SelfInfo. Both must be loaded for their cases to affect the
                // local user.
                TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                RoomBlackListOperatedNotify notify = new Gson().fromJson(event.getMessage(), RoomBlackListOperatedNotify.class);
                if(user!=null&&user.getUserId()==notify.getData().getUser().getUserId()){
                    if(notify.getData().getType()==0){
                        //be blacked
                        voiceSDK.becomeAudience();
                        currentVoiceRoom.getMy().setIsBlack(true);
                    }else{
                        //recover
                        currentVoiceRoom.getMy().setIsBlack(false);
                    }
                }
                getEventBus().k(notify);
                break;
            }
            case 4025: {
                SelfInfo.Info info = SelfRepository.getInstance().getSelfInfoFromLocal();
                RoomUserChatBanOperatedNotify notify = new Gson().fromJson(event.getMessage(),RoomUserChatBanOperatedNotify.class);
                if(info!=null&&info.getUserId()==notify.getData().getUser().getUserId()){
                    currentVoiceRoom.getMy().setIsChatBan(notify.getData().getType()==1);
                }
                getEventBus().k(notify);
                break;
            }
            case 4026: {
                SelfInfo.Info info = SelfRepository.getInstance().getSelfInfoFromLocal();
                RoomUserRoleChangedNotify notify = new Gson().fromJson(event.getMessage(), RoomUserRoleChangedNotify.class);
                if(info!=null&&info.getUserId()==notify.getData().getUser().getUserId()){
                    // The role is taken directly from the notification's type field.
                    currentVoiceRoom.getMy().setRole(notify.getData().getType());
                }
                getEventBus().k(notify);
                break;
            }
            case 4028: {
                RoomUserEnterLeaveNotify notify = new Gson().fromJson(event.getMessage(), RoomUserEnterLeaveNotify.class);
                // Only an entry (type 0) adds a chat message. A leave changes no state.
                if(notify.getData().getType()==0){
                    long id = generateMessageId();
                    VoiceRoomMessageUserEnterBean userEnterBean = new VoiceRoomMessageUserEnterBean();
                    userEnterBean.setId(id);
                    userEnterBean.setTime(notify.getTime());
                    userEnterBean.setUser(notify.getData().getUser());
                    addMessage(userEnterBean);
                }
                getEventBus().k(notify);
                break;
            }
            // Unknown types are ignored and then completed like handled ones, so new server types
            // do not produce errors.
            default:
                break;
        }
        // Every handled case falls through to here. The only other exits are the early completes
        // above, the JSON error, and exceptions thrown by a case.
        emitter.onComplete();
    }
}
