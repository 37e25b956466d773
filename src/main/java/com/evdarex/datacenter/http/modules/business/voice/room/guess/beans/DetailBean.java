/*
 * Holds a snapshot of one round's state: a state code from 1 to 7, the times that bracket that
 * state and the play phase, a topic with its id, a seat count, two user ids, and an array of
 * per-player records. Each nested PlayerBean carries one seat's answer, guess, out and ready
 * flags, pass, rank, score, seat number and user. The class only stores and returns values and
 * runs no checks, so any rule about how the fields relate is kept by whoever fills and reads them.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.guess.beans;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class DetailBean {
    /**
     * The codes start at 1, so a bean whose state was never set holds 0, which matches none of
     * them.
     */
    public static final int STATE_WAITING = 1;
    public static final int STATE_READY = 2;
    public static final int STATE_START_COUNTDOWN = 3;
    public static final int STATE_PLAYING = 4;
    public static final int STATE_RESULT = 5;
    public static final int STATE_PLAY_END = 6;
    public static final int STATE_GAME_RESULT = 7;

    @IntDef({
            STATE_WAITING,
            STATE_READY,
            STATE_START_COUNTDOWN,
            STATE_PLAYING,
            STATE_RESULT,
            STATE_PLAY_END,
            STATE_GAME_RESULT,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }

    /**
     * answerer and player are boxed Long so they can be null when absent, while the primitive
     * fields below default to 0 instead.
     */
    private Long answerer;
    private long playEndTime;
    private Long player;
    /**
     * getPlayers returns this same array, not a copy, so changes to its elements through the
     * getter are seen by this bean; it is null until set.
     */
    private PlayerBean[] players;
    /**
     * seats is stored apart from players, and nothing here ties it to players.length.
     */
    private int seats;
    private int state;
    /**
     * stateStartTime and stateEndTime bracket the current state; nothing here checks that the
     * start comes before the end.
     */
    private long stateEndTime;
    private long stateStartTime;
    private String topic;
    private int topicId;

    public Long getAnswerer() {
        return answerer;
    }

    public long getPlayEndTime() {
        return playEndTime;
    }

    public Long getPlayer() {
        return player;
    }

    public PlayerBean[] getPlayers() {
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

    public void setPlayEndTime(long playEndTime) {
        this.playEndTime = playEndTime;
    }

    public void setPlayer(Long player) {
        this.player = player;
    }

    public void setPlayers(PlayerBean[] players) {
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

    @Keep
    public static class PlayerBean {
        private int answer;
        private int guess;
        private boolean isOut;
        private boolean isReady;
        private int pass;
        private int rank;
        private int score;
        private int seatNo;
        private TUser user;

        public int getAnswer() {
            return answer;
        }

        public int getGuess() {
            return guess;
        }

        public boolean getIsOut() {
            return isOut;
        }

        public boolean getIsReady() {
            return isReady;
        }

        public int getPass() {
            return pass;
        }

        public int getRank() {
            return rank;
        }

        public int getScore() {
            return score;
        }

        public int getSeatNo() {
            return seatNo;
        }

        public TUser getUser() {
            return user;
        }

        public void setAnswer(int answer) {
            this.answer = answer;
        }

        public void setGuess(int guess) {
            this.guess = guess;
        }

        /**
         * The parameters are named out and ready, so these setters can assign without this.
         */
        public void setIsOut(boolean out) {
            isOut = out;
        }

        public void setIsReady(boolean ready) {
            isReady = ready;
        }

        public void setPass(int pass) {
            this.pass = pass;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public void setSeatNo(int seatNo) {
            this.seatNo = seatNo;
        }

        public void setUser(TUser user) {
            this.user = user;
        }
    }
}
