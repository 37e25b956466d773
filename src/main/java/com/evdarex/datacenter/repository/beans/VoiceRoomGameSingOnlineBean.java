/*
 * Holds the two user lists for a sing game, audiences and players. Both are stored and returned by
 * reference and stay null until set.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public class VoiceRoomGameSingOnlineBean {

    private List<TUser> audiences;
    private List<TUser> players;

    public List<TUser> getAudiences() {
        return audiences;
    }

    public List<TUser> getPlayers() {
        return players;
    }

    public void setAudiences(List<TUser> audiences) {
        this.audiences = audiences;
    }

    public void setPlayers(List<TUser> players) {
        this.players = players;
    }
}
