/*
 * Holds two TUser lists, audiences and players, set and read as given; the same user may appear in
 * both, since nothing here checks for overlap.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public class VoiceRoomGameGuessOnlineBean {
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
