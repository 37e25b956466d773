/*
 * Mutable holder for one snapshot of a sing game in a voice room. It keeps the current state and
 * its time window, the round counters, the song, the players, the current singer and seat count,
 * like data and price, and the outcome. It also tracks a local submit progress and an audio
 * recording file path. Every member is a plain getter or setter with no validation, so callers
 * keep the fields consistent with each other.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.LikeInfoBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class VoiceRoomGameSingDetailBean {
    /**
     * Source-only marker for ints that should hold one of the SUBMIT_STATE_* values. The compiler
     * discards it, so nothing at runtime checks the value.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SubmitState {}
    /**
     * The three submit states run idle, then submitting, then submitted. A new instance starts at
     * 0, which is idle.
     */
    public static final int SUBMIT_STATE_IDLE = 0;
    public static final int SUBMIT_STATE_SUBMITTING = 1;
    public static final int SUBMIT_STATE_SUBMITTED = 2;
    private int state;
    private long stateStartTime;
    private long stateEndTime;
    private int round;
    private int totalRound;
    private DetailBean.SongBean song;
    private List<DetailBean.PlayerBean> players;
    /**
     * A boxed Long, so null can stand for "no current singer", which differs from a real id.
     */
    private Long singer;
    private int seats;
    private boolean isMicOn;
    private LikeInfoBean likeInfo;
    private double likeGiftPrice;
    /**
     * Boxed Boolean that carries three cases: null means no outcome is set yet, and true or false
     * is the result.
     */
    private Boolean singSuccess;
    /**
     * No check enforces it, so any int can be stored, but it is meant to hold a SUBMIT_STATE_*
     * constant.
     */
    private @SubmitState
    int submitState;
    private String audioRecordingFilePath;

    public String getAudioRecordingFilePath() {
        return audioRecordingFilePath;
    }

    /**
     * Named getIsMicOn rather than isMicOn; the setter below uses the matching setIsMicOn name.
     */
    public boolean getIsMicOn() {
        return isMicOn;
    }

    public double getLikeGiftPrice() {
        return likeGiftPrice;
    }

    public LikeInfoBean getLikeInfo() {
        return likeInfo;
    }

    public List<DetailBean.PlayerBean> getPlayers() {
        return players;
    }

    public int getRound() {
        return round;
    }

    public int getSeats() {
        return seats;
    }

    /**
     * May return null when no outcome has been set, so unboxing the result directly can throw
     * NullPointerException.
     */
    public Boolean getSingSuccess() {
        return singSuccess;
    }

    /**
     * Returns null when no singer is set; callers must check before unboxing to long.
     */
    public Long getSinger() {
        return singer;
    }

    public DetailBean.SongBean getSong() {
        return song;
    }

    public int getState() {
        return state;
    }

    public long getStateEndTime() {
        return stateEndTime;
    }

    public long getStateStartTime() {
        return stateStartTime;
    }

    public @SubmitState
    int getSubmitState() {
        return submitState;
    }

    public int getTotalRound() {
        return totalRound;
    }

    public void setAudioRecordingFilePath(String audioRecordingFilePath) {
        this.audioRecordingFilePath = audioRecordingFilePath;
    }

    public void setIsMicOn(boolean onMic) {
        isMicOn = onMic;
    }

    public void setLikeGiftPrice(double likeGiftPrice) {
        this.likeGiftPrice = likeGiftPrice;
    }

    public void setLikeInfo(LikeInfoBean likeInfo) {
        this.likeInfo = likeInfo;
    }

    public void setPlayers(List<DetailBean.PlayerBean> players) {
        this.players = players;
    }

    public void setRound(int round) {
        this.round = round;
    }

    public void setSeats(int seats) {
        this.seats = seats;
    }

    public void setSingSuccess(Boolean singSuccess) {
        this.singSuccess = singSuccess;
    }

    public void setSinger(Long singer) {
        this.singer = singer;
    }

    public void setSong(DetailBean.SongBean song) {
        this.song = song;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStateEndTime(long stateEndTime) {
        this.stateEndTime = stateEndTime;
    }

    public void setStateStartTime(long stateStartTime) {
        this.stateStartTime = stateStartTime;
    }

    public void setSubmitState(@SubmitState int submitState) {
        this.submitState = submitState;
    }

    public void setTotalRound(int totalRound) {
        this.totalRound = totalRound;
    }
}
