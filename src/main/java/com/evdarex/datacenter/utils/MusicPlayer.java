/*
 * Keeps one process-wide playback state (current track, play state, play mode and mixing volume)
 * and uses the voice SDK's audio mixing to play tracks from the user's music list into the current
 * voice room. Public controls such as play, pause, stop, playNext and playLast call the SDK after
 * checkMixingAuthority confirms the user is in a room and holds a seat. The SDK reports back
 * through mVoiceSDKListener, whose callbacks are posted to the main thread and then update
 * mPlayState or move to another track. on() must be called to attach that listener and the
 * event-bus subscriptions; off() detaches them and stops playback. Each change of state or track
 * is passed to the registered MusicPlayerListener instances.
 */
package com.evdarex.datacenter.utils;

import android.annotation.SuppressLint;
import android.util.Log;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IVoiceSDK;
import com.evdarex.datacenter.VoiceSDKDispatcher;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.SelfMusicListChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomRefreshedEvent;
import com.evdarex.datacenter.http.modules.base.user.music.beans.ListBean;
import com.evdarex.datacenter.notify.RoomSeatStandUpNotify;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import app.util2.CommonUtils;

import org.greenrobot.eventbus.Subscribe;

import utils.MainThreadHelper;

/**
 * 播放器
 * 职责：
 * 1、播放、暂停、停止控制
 * 2、当前播音乐对象
 * 3、当前播放状态
 * 4、当前播放模式
 * 5、通知播放状态、当前播放音乐对象给到播放页
 *
 */
public class MusicPlayer {
    
    private static final String TAG = MusicPlayer.class.getSimpleName();
    
    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread cannot
     * see a reference to a partly constructed instance.
     */
    private static volatile MusicPlayer sInstance = null;
    
    /**
     * Codes passed to MusicPlayerListener.onError; the ErrorCode annotation limits annotated int
     * parameters to these values at lint time.
     */
    public static final int ERROR_CODE_OK = 0;
    public static final int ERROR_CODE_UNKNOWN = 1;
    public static final int ERROR_CODE_MUSIC_LIST = 2;
    public static final int ERROR_CODE_MUSIC_PLAY = 3;
    public static final int ERROR_CODE_NOT_IN_ROOM = 4;
    public static final int ERROR_CODE_NOT_BROADCASTER = 5;
    
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ERROR_CODE_OK, ERROR_CODE_UNKNOWN, ERROR_CODE_MUSIC_LIST, ERROR_CODE_MUSIC_PLAY, ERROR_CODE_NOT_IN_ROOM, ERROR_CODE_NOT_BROADCASTER})
    public @interface ErrorCode {
    }
    
    /**
     * Values of mPlayState; the SDK mixing callbacks, not the control methods, usually move it
     * between these values.
     */
    public static final int PLAY_STATE_STOP = 0;
    public static final int PLAY_STATE_PLAY = 1;
    public static final int PLAY_STATE_PAUSE = 2;
    
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({PLAY_STATE_STOP, PLAY_STATE_PLAY, PLAY_STATE_PAUSE})
    public @interface PlayState {
    }
    
    /**
     * Values of mPlayMode; they decide what happens when a track ends or fails and how playNext
     * and playLast choose a track.
     */
    public static final int PLAY_MODE_SINGLE_LOOP = 0;
    public static final int PLAY_MODE_LIST_LOOP = 1;
    public static final int PLAY_MODE_RANDOM = 2;
    
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({PLAY_MODE_SINGLE_LOOP, PLAY_MODE_LIST_LOOP, PLAY_MODE_RANDOM})
    public @interface PlayMode {
    }
    
    /**
     * Each notification loop iterates over a copy of mListeners, so a listener may add or remove
     * itself inside its callback.
     */
    public interface MusicPlayerListener {
        void onPlayingMusicChanged(@Nullable ListBean.MusicBean music);
        
        void onPlayStateChanged(@PlayState int playState);
        
        void onError(@ErrorCode int errorCode);
    }
    
    /**
     * Clamped to 0..100 by setVolume and applied again at every startAudioMixing.
     */
    private int mVolume = 50;
    private final List<MusicPlayerListener> mListeners = new ArrayList<>();
    /**
     * May hold a track while stopped, so the UI can show it and play() can start it.
     */
    private ListBean.MusicBean mPlayingMusic;
    @PlayState
    private int mPlayState;
    @PlayMode
    private int mPlayMode;
    
    /**
     * Becomes active only after on() registers it with the SDK; mixing state changes are handled
     * here, and the other callbacks are forwarded unchanged to VoiceSDKDispatcher with this
     * listener as the source.
     */
    private final IVoiceSDK.VoiceSDKListener mVoiceSDKListener = new IVoiceSDK.VoiceSDKListener() {
        @Override
        public void onAudioMixingStateChanged(int state, int error) {
            // Each branch moves to the main thread before it touches player fields, so state
            // changes run on the same thread as the event-bus handlers.
            switch (state) {
                // State 0: in single-loop mode the player stops and reports ERROR_CODE_MUSIC_PLAY;
                // in list-loop and random modes it moves on through playNext.
                case 0:
                    MainThreadHelper.runOnMainThread(() -> {
                        switch (mPlayMode) {
                            case PLAY_MODE_SINGLE_LOOP:
                                setPlayState(PLAY_STATE_STOP);
                                new ArrayList<>(mListeners).forEach(listener -> listener.onError(ERROR_CODE_MUSIC_PLAY));
                                break;
                            case PLAY_MODE_LIST_LOOP:
                            case PLAY_MODE_RANDOM:
                                playNext();
                                break;
                            default:
                                CommonUtils.logError("Wrong play mode: " + mPlayMode);
                                break;
                        }
                    });
                    break;
                // State 1 marks the player as playing.
                case 1:
                    MainThreadHelper.runOnMainThread(() -> {
                        setPlayState(PLAY_STATE_PLAY);
                    });
                    break;
                case 2:
                    MainThreadHelper.runOnMainThread(() -> {
                        // State 2 only turns PLAY into PAUSE, so a late pause report cannot change
                        // a stopped player into paused.
                        if (mPlayState == PLAY_STATE_PLAY)
                            setPlayState(PLAY_STATE_PAUSE);
                    });
                    break;
                // State 3 with error 724 forces STOP; otherwise, if playing, single-loop restarts
                // the same track and the other modes advance; in any other play state nothing
                // changes.
                case 3:
                    MainThreadHelper.runOnMainThread(() -> {
                        if (error == 724) {
                            setPlayState(PLAY_STATE_STOP);
                        } else if (mPlayState == PLAY_STATE_PLAY) {
                            switch (mPlayMode) {
                                case PLAY_MODE_SINGLE_LOOP:
                                    if (mPlayingMusic != null) {
                                        startAudioMixing();
                                    } else {
                                        setPlayState(PLAY_STATE_STOP);
                                    }
                                    break;
                                case PLAY_MODE_LIST_LOOP:
                                case PLAY_MODE_RANDOM:
                                    playNext();
                                    break;
                                default:
                                    CommonUtils.logError("Wrong play mode: " + mPlayMode);
                                    break;
                            }
                        }
                    });
                    break;
                default:
                    MainThreadHelper.runOnMainThread(() -> CommonUtils.logError("Wrong AudioMixingState: " + state));
                    break;
            }
        }

        @Override
        public void onRemoteVideoPlaying(int uid, int type) {
            VoiceSDKDispatcher.notifyPairUpdated(this, uid, type);
        }
        
        @Override
        public void onUserKickOffByServer() {
            VoiceSDKDispatcher.notifyReset(this);
        }
        
        @Override
        public void onFaceDetected() {
            VoiceSDKDispatcher.notifyStarted(this);
        }
        
        @Override
        public void onNoFace() {
            VoiceSDKDispatcher.notifyStopped(this);
        }
        
        @Override
        public void onAudioStateChanged(List list) {
            VoiceSDKDispatcher.notifyListChanged(this, list);
        }
        
        @Override
        public void onUserOffline(int uid) {
            VoiceSDKDispatcher.notifyCodeReceived(this, uid);
        }
        
        @Override
        public void onUserJoined(int uid, int elapsed) {
            VoiceSDKDispatcher.notifyPairReset(this, uid, elapsed);
        }
    };
    
    /**
     * mPlayState already defaults to STOP, and no listeners exist yet, so nothing is notified; the
     * first cached track, if any, is preselected so play() can start without a choice.
     */
    private MusicPlayer() {
        setPlayState(PLAY_STATE_STOP);
        mPlayMode = PLAY_MODE_LIST_LOOP;
        List<ListBean.MusicBean> musicList = SelfRepository.getInstance().getMusicList();
        if (musicList != null && musicList.size() > 0) {
            setPlayingMusic(musicList.get(0));
        }
    }
    
    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building an instance.
     */
    public static MusicPlayer getInstance() {
        if (sInstance == null) {
            synchronized (MusicPlayer.class) {
                if (sInstance == null) {
                    sInstance = new MusicPlayer();
                }
            }
        }
        return sInstance;
    }
    
    /**
     * Joins the file-server base from the local API config with the track's relative url; returns
     * an empty string when no track is set.
     */
    private String getPlayingMusicUrl() {
        if (mPlayingMusic == null) {
            return "";
        }
        return CommonUtils.joinUrl(CommonRepository.getInstance().getApiConfigFromLocal()
                .getFileServerUrl(), mPlayingMusic.getUrl());
    }
    
    /**
     * Repeats are ignored so listeners hear only real transitions.
     */
    private void setPlayState(@PlayState int playState) {
        if (mPlayState == playState) {
            return;
        }
        mPlayState = playState;
        new ArrayList<>(mListeners).forEach(listeners -> listeners.onPlayStateChanged(playState));
    }
    
    private void setPlayingMusic(@Nullable ListBean.MusicBean music) {
        // Reference comparison: a different object for the same track still counts as a change and
        // is announced.
        if (mPlayingMusic == music) {
            return;
        }
        mPlayingMusic = music;
        new ArrayList<>(mListeners).forEach(listeners -> listeners.onPlayingMusicChanged(music));
    }
    
    /**
     * Volume is set before each start, so a volume chosen while stopped takes effect on the next
     * track.
     */
    private void startAudioMixing() {
        IVoiceSDK rtcEngine = DataCenter.getInstance().getVoiceSDK();
        rtcEngine.setAudioMixingVolume(mVolume);
        rtcEngine.startAudioMixing(getPlayingMusicUrl(), false, 1);
    }
    
    /**
     * isOn makes on() and off() idempotent; registering the same subscriber twice with an EventBus
     * would throw.
     */
    private boolean isOn = false;
    public void on() {
        if (isOn)
            return;
        
        isOn = true;
        //事件处理
        DataCenter.getInstance().getVoiceSDK().addListener(mVoiceSDKListener);
        SelfRepository.getInstance().getEventBus().register(this);
        VoiceRoomRepository.getInstance().getEventBus().register(this);
    }
    
    /**
     * Once the listener is removed, the SDK's stop report no longer arrives, so the state is
     * forced to STOP here after stop().
     */
    public void off() {
        if (!isOn)
            return;
        
        isOn = false;
        DataCenter.getInstance().getVoiceSDK().removeListener(mVoiceSDKListener);
        SelfRepository.getInstance().getEventBus().unregister(this);
        VoiceRoomRepository.getInstance().getEventBus().unregister(this);
        //停止播放
        stop();
        //重置播放状态
        setPlayState(PLAY_STATE_STOP);
    }
    
    /**
     * Null and duplicate listeners are rejected, so each listener is notified once per change.
     */
    public void addListener(MusicPlayerListener listener) {
        if (listener == null || mListeners.contains(listener)) {
            return;
        }
        mListeners.add(listener);
    }
    
    @PlayState
    public int getPlayState() {
        return mPlayState;
    }
    
    /**
     * If the music list has never been loaded, this starts a refresh whose result is discarded and
     * whose failure is reported as ERROR_CODE_MUSIC_LIST; the current track is returned at once
     * and may be null.
     */
    @Nullable
    @SuppressLint("CheckResult")
    public ListBean.MusicBean getPlayingMusic() {
        if (SelfRepository.getInstance().getMusicList() == null) {
            SelfRepository.getInstance()
                    .refreshMusicList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            Functions.emptyConsumer(),
                            throwable -> {
                                Log.e(TAG, "refreshMusicList exception", throwable);
                                new ArrayList<>(mListeners).forEach(listener -> listener.onError(ERROR_CODE_MUSIC_LIST));
                            }
                    );
        }
        return mPlayingMusic;
    }
    
    public int getVolume() {
        return mVolume;
    }
    
    @PlayMode
    public int getPlayMode() {
        return mPlayMode;
    }
    
    /**
     * Clamps before applying, e.g. 150 becomes 100 and -5 becomes 0; the SDK is updated even when
     * nothing is playing.
     */
    public void setVolume(int volume) {
        mVolume = Math.max(0, Math.min(volume, 100));
        DataCenter.getInstance().getVoiceSDK().setAudioMixingVolume(mVolume);
    }
    
    /**
     * Affects only later choices: the next end or failure of a track and the next playNext or
     * playLast call.
     */
    public void setPlayMode(@PlayMode int playMode) {
        mPlayMode = playMode;
    }
    
    /**
     * Does not set PLAY itself; that follows when the SDK reports mixing state 1. A null track or
     * a failed permission check leaves everything unchanged.
     */
    public void play(@Nullable ListBean.MusicBean music) {
        if (music == null) {
            return;
        }
        if (checkMixingAuthority()){
            return;
        }
        setPlayingMusic(music);
        startAudioMixing();
    }
    
    /**
     * A missing or empty list returns silently without an error. Both loop modes step back by
     * track id and wrap, e.g. with 3 tracks and the current one at index 0 the result is index 2;
     * a current track not found in the list yields the first track.
     */
    public void playLast() {
    
        List<ListBean.MusicBean> musicList = SelfRepository.getInstance().getMusicList();
        if (musicList == null || musicList.size() == 0) {
            return;
        }
        if (checkMixingAuthority()){
            return;
        }

        ListBean.MusicBean mPreMusic = null;
        switch (mPlayMode) {
            case PLAY_MODE_SINGLE_LOOP:
            case PLAY_MODE_LIST_LOOP:{
                if (mPlayingMusic != null){
                    int musicID = -1;
                    for (int i = 0, size = musicList.size(); i < size; i++) {
                        if (musicList.get(i).getId() == mPlayingMusic.getId()){
                            if (i == 0){
                                musicID = size - 1;
                            }else {
                                musicID = i - 1;
                            }
                            break;
                        }
                    }
                    mPreMusic = musicID == -1 ? musicList.get(0) : musicList.get(musicID);
                }else {
                    mPreMusic = musicList.get(0);
                }
            }
            
                break;
            case PLAY_MODE_RANDOM:
                // Math.random() is in [0, 1), so the index stays within 0..size-1 (0.99 * 4 gives
                // 3); the current track can be chosen again.
                mPreMusic = musicList.get((int) (Math.random() * musicList.size()));
                break;
            default:
                CommonUtils.logError("Wrong play state: " + mPlayState);
                return;
        }
        setPlayingMusic(mPreMusic);
        startAudioMixing();
    }
    
    /**
     * Mirrors playLast: both loop modes step forward by track id and wrap, e.g. index 2 of 3 goes
     * to index 0. It is also called from the SDK callbacks when a track ends or fails in list-loop
     * or random mode.
     */
    public void playNext() {
        List<ListBean.MusicBean> musicList = SelfRepository.getInstance().getMusicList();
        if (musicList == null || musicList.size() == 0) {
            return;
        }
        
        if (checkMixingAuthority()){
            return;
        }
    
        ListBean.MusicBean nextMusic = null;
        switch (mPlayMode) {
            case PLAY_MODE_SINGLE_LOOP:
            case PLAY_MODE_LIST_LOOP:{
                if (mPlayingMusic != null){
                    int musicID = -1;
                    for (int i = 0, size = musicList.size(); i < size; i++) {
                        if (musicList.get(i).getId() == mPlayingMusic.getId()){
                            if (i == size - 1){
                                musicID = 0;
                            }else {
                                musicID = i + 1;
                            }
                            break;
                        }
                    }
                    nextMusic = musicID == -1 ? musicList.get(0) : musicList.get(musicID);
                }else {
                    nextMusic = musicList.get(0);
                }
            }
            
                break;
            case PLAY_MODE_RANDOM:
                nextMusic = musicList.get((int) (Math.random() * musicList.size()));
                break;
            default:
                CommonUtils.logError("Wrong play state: " + mPlayState);
                return;
        }
        setPlayingMusic(nextMusic);
        startAudioMixing();
    }
    
    /**
     * Only asks the SDK to pause; the state becomes PAUSE when the SDK reports mixing state 2.
     */
    public void pause() {
        switch (mPlayState) {
            case PLAY_STATE_STOP:
                break;
            case PLAY_STATE_PAUSE:
                break;
            case PLAY_STATE_PLAY:
                DataCenter.getInstance().getVoiceSDK().pauseAudioMixing();
                break;
            default:
                CommonUtils.logError("Wrong play state: " + mPlayState);
                break;
        }
    }
    
    /**
     * Stops mixing in PLAY or PAUSE; the state is updated by the SDK callback, or forced by off().
     */
    public void stop() {
        switch (mPlayState) {
            case PLAY_STATE_STOP:
                break;
            case PLAY_STATE_PAUSE:
            case PLAY_STATE_PLAY:
                DataCenter.getInstance().getVoiceSDK().stopAudioMixing();
                break;
            default:
                CommonUtils.logError("Wrong play state: " + mPlayState);
                break;
        }
    }
    
    /**
     * The permission check runs before the state switch, so a user without a seat gets an error
     * even when already playing. STOP restarts the current track from its start, PAUSE resumes,
     * and PLAY does nothing.
     */
    public void play() {
        
        if (checkMixingAuthority()){
            return;
        }
        switch (mPlayState) {
            case PLAY_STATE_STOP: {
                if (mPlayingMusic == null) {
                    return;
                }
                startAudioMixing();
            }
            
            break;
            case PLAY_STATE_PAUSE: {
                DataCenter.getInstance().getVoiceSDK().resumeAudioMixing();
            }
            
            break;
            case PLAY_STATE_PLAY:
                
                break;
            default:
                CommonUtils.logError("Wrong play state: " + mPlayState);
                break;
        }
    }
    
    public void removeListener(MusicPlayerListener listener) {
        if (listener == null) {
            return;
        }
        mListeners.remove(listener);
    }
    
    //校验音频麦，是否符合混响音乐的权限
    private boolean checkMixingAuthority() {
        VoiceRoomDetailBean voiceRoomDetailBean = VoiceRoomRepository.getInstance().getCurrentRoom();
        if (voiceRoomDetailBean == null) {
            new ArrayList<>(mListeners).forEach(l -> l.onError(ERROR_CODE_NOT_IN_ROOM));
            return true;
        }
        SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
        if (selfInfo == null) {
            new ArrayList<>(mListeners).forEach(l -> l.onError(ERROR_CODE_NOT_BROADCASTER));
            return true;
        }

        boolean isBroadCaster = false;
        for (VoiceRoomDetailBean.SeatBean seat : voiceRoomDetailBean.getSeats()) {
            if (seat.getUser() != null && seat.getUser().getUserId() == selfInfo.getUserId()) {
                isBroadCaster = true;
                break;
            }
        }
        if (!isBroadCaster) {
            new ArrayList<>(mListeners).forEach(l -> l.onError(ERROR_CODE_NOT_BROADCASTER));
            return true;
        }
        return false;
    }
    
    /**
     * A null list clears the track. A non-empty list selects its first track only when none is
     * selected, so an existing track is kept even if the new list no longer contains it. An empty
     * list changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfMusicListChanged(SelfMusicListChangedEvent event) {
        if (event.getData() == null) {
            setPlayingMusic(null);
        } else if (mPlayingMusic == null && event.getData().size() > 0) {
            setPlayingMusic(event.getData().get(0));
        }
    }
    /**
     * Pauses when the refreshed room has no seat holding the current user, which includes the case
     * where local self info is missing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomRefreshed(VoiceRoomRefreshedEvent event) {
        SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
        VoiceRoomDetailBean.SeatBean seatBean = null;
        for (VoiceRoomDetailBean.SeatBean seat : event.getData().getSeats()) {
            TUser user = seat.getUser();
            if (user != null && selfInfo != null && user.getUserId() == selfInfo.getUserId()) {
                seatBean = seat;
                break;
            }
        }
        if (seatBean == null)
            pause();
    }
    
    /**
     * Pauses only when the stand-up notice names the current user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomSeatStandUp(RoomSeatStandUpNotify notify) {
        SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
        if (selfInfo != null && notify.getData().getUser().getUserId() == selfInfo.getUserId()) {
            pause();
        }
    }
}
