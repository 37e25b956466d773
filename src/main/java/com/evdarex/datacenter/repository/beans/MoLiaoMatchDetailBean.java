/*
 * Pairs a long match id with an int type; both read as 0 when unset, and nothing here limits which
 * type values are allowed.
 */
package com.evdarex.datacenter.repository.beans;

public class MoLiaoMatchDetailBean {
    private long matchId;
    private int type;

    public long getMatchId() {
        return matchId;
    }

    public int getType() {
        return type;
    }

    public void setMatchId(long matchId) {
        this.matchId = matchId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
