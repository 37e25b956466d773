/*
 * Carries the values of one GameGuess detail: answerer and player as Long values, a mic flag, a
 * like gift price and like info, a player list, an int seats, a state code with its start and end
 * times, a play end time, and a topic with its id. Every field is plain get/set, and nothing here
 * links the values to each other.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.LikeInfoBean;

import java.util.List;

public class VoiceRoomGameGuessDetailBean {
    /**
     * Long rather than long, so null can stand for no value; unboxing a null into a long would
     * throw NullPointerException.
     */
    private Long answerer;
    private boolean isMicOn;
    private double likeGiftPrice;
    private LikeInfoBean likeInfo;
    private long playEndTime;
    private Long player;
    /**
     * DetailBean here is the one imported from the guess package, not the room DetailBean used by
     * VoiceRoomDetailBean.
     */
    private List<DetailBean.PlayerBean> players;
    private int seats;
    /**
     * state, stateStartTime and stateEndTime are stored independently; nothing here keeps the
     * start before the end or ties either time to state.
     */
    private int state;
    private long stateEndTime;
    private long stateStartTime;
    private String topic;
    /**
     * topic and topicId are separate fields and are never checked against each other.
     */
    private int topicId;

    public Long getAnswerer() {
        return answerer;
    }

    public boolean getIsMicOn() {
        return isMicOn;
    }

    public double getLikeGiftPrice() {
        return likeGiftPrice;
    }

    public LikeInfoBean getLikeInfo() {
        return likeInfo;
    }

    public long getPlayEndTime() {
        return playEndTime;
    }

    public Long getPlayer() {
        return player;
    }

    public List<DetailBean.PlayerBean> getPlayers() {
        return players;
    }

    public int getSeats() {
        return seats;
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

    public String getTopic() {
        return topic;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setAnswerer(Long answerer) {
        this.answerer = answerer;
    }

    public void setIsMicOn(boolean isMicOn) {
        this.isMicOn = isMicOn;
    }

    public void setLikeGiftPrice(double likeGiftPrice) {
        this.likeGiftPrice = likeGiftPrice;
    }

    public void setLikeInfo(LikeInfoBean likeInfo) {
        this.likeInfo = likeInfo;
    }

    public void setPlayEndTime(long playEndTime) {
        this.playEndTime = playEndTime;
    }

    public void setPlayer(Long player) {
        this.player = player;
    }

    public void setPlayers(List<DetailBean.PlayerBean> players) {
        this.players = players;
    }

    public void setSeats(int seats) {
        this.seats = seats;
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

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }
}
