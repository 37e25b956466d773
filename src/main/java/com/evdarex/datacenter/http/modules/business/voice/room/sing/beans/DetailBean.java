/*
 * Describes one snapshot of a sing-first game room as returned by the detail request. It covers
 * the game state and its time window, round progress, seat count, the player list, the current
 * singer and outcome, and the song with two lyric and URL variants. Nested beans carry per-player
 * and per-song data. All of them are plain holders with no checks or derived values, so any
 * consistency between fields, such as round against totalRound, comes only from whoever fills
 * them.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.sing.beans;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class DetailBean {
    /**
     * Source retention means only lint sees this set; the state field itself is a plain int and
     * accepts any value.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STATE_WAITING, STATE_READY, STATE_START_COUNTDOWN, STATE_SYSTEM_PLAYING, STATE_RUSHING, STATE_PLAYER_SINGING, STATE_ROUND_RESULT, STATE_SWITCHING, STATE_GAME_RESULT})
    public @interface State {
    }

    /**
     * Numbering starts at 1, so an unset state field, which defaults to 0, matches none of these
     * constants.
     */
    public static final int STATE_WAITING = 1;
    public static final int STATE_READY = 2;
    public static final int STATE_START_COUNTDOWN = 3;
    public static final int STATE_SYSTEM_PLAYING = 4;
    public static final int STATE_RUSHING = 5;
    public static final int STATE_PLAYER_SINGING = 6;
    public static final int STATE_ROUND_RESULT = 7;
    public static final int STATE_SWITCHING = 8;
    public static final int STATE_GAME_RESULT = 9;

    /**
     * Api.detail reads this array's length and every entry's user right after parsing, so it can
     * store those users before emitting the bean.
     */
    private PlayerBean[] players;
    private int round;
    private int seats;
    /**
     * singSuccess and singer are boxed types, so unlike the primitive fields they can hold null,
     * which tells "not set" apart from false or 0.
     */
    private Boolean singSuccess;
    private Long singer;
    private SongBean song;
    private int state;
    /**
     * stateStartTime and stateEndTime bound the current state; their difference gives its length,
     * for example 15000 and 25000 give 10000 in whatever unit both use.
     */
    private long stateEndTime;
    private long stateStartTime;
    private int totalRound;

    public PlayerBean[] getPlayers() {
        return players;
    }

    public int getRound() {
        return round;
    }

    public int getSeats() {
        return seats;
    }

    public Boolean getSingSuccess() {
        return singSuccess;
    }

    public Long getSinger() {
        return singer;
    }

    public SongBean getSong() {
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

    public int getTotalRound() {
        return totalRound;
    }

    public void setPlayers(PlayerBean[] players) {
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

    public void setSong(SongBean song) {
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

    public void setTotalRound(int totalRound) {
        this.totalRound = totalRound;
    }

    /**
     * Per-seat player record: seatNo places the player, the three boolean flags are independent,
     * and count and successCount are stored separately with no rule here linking them.
     */
    @Keep
    public static class PlayerBean {
        private int count;
        private boolean isOut;
        private boolean isOver;
        private boolean isReady;
        private int rank;
        private int seatNo;
        private int successCount;
        /**
         * Api.detail collects this user from each player and passes the whole list to
         * UserInfoProxy.
         */
        private TUser user;

        public int getCount() {
            return count;
        }

        public boolean getIsOut() {
            return isOut;
        }

        public boolean getIsOver() {
            return isOver;
        }

        public boolean getIsReady() {
            return isReady;
        }

        public int getRank() {
            return rank;
        }

        public int getSeatNo() {
            return seatNo;
        }

        public int getSuccessCount() {
            return successCount;
        }

        public TUser getUser() {
            return user;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setIsOut(boolean isOut) {
            this.isOut = isOut;
        }

        public void setIsOver(boolean isOver) {
            this.isOver = isOver;
        }

        public void setIsReady(boolean isReady) {
            this.isReady = isReady;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public void setSeatNo(int seatNo) {
            this.seatNo = seatNo;
        }

        public void setSuccessCount(int successCount) {
            this.successCount = successCount;
        }

        public void setUser(TUser user) {
            this.user = user;
        }
    }

    /**
     * name and singer are plain strings; sys and user are two sub-beans with identical fields,
     * each a lyric array and a URL, so either source can be read the same way.
     */
    @Keep
    public static class SongBean {
        private String name;
        private String singer;
        private SysBean sys;
        private UserBean user;

        public String getName() {
            return name;
        }

        public String getSinger() {
            return singer;
        }

        public SysBean getSys() {
            return sys;
        }

        public UserBean getUser() {
            return user;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSinger(String singer) {
            this.singer = singer;
        }

        public void setSys(SysBean sys) {
            this.sys = sys;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        @Keep
        public static class SysBean {
            /**
             * The lyric array and url are independent; nothing here keeps them in step.
             */
            private String[] lyric;
            private String url;

            public String[] getLyric() {
                return lyric;
            }

            public String getUrl() {
                return url;
            }

            public void setLyric(String[] lyric) {
                this.lyric = lyric;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        @Keep
        public static class UserBean {
            private String[] lyric;
            private String url;

            public String[] getLyric() {
                return lyric;
            }

            public String getUrl() {
                return url;
            }

            public void setLyric(String[] lyric) {
                this.lyric = lyric;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
