/*
 * Carries an intimacy score with its current level, the next level, the full level list and a call
 * threshold, as plain fields with no logic linking them.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean.LevelBean;

import java.util.List;

public class MoLiaoIntimacyDetailBean {
    private double callThreshold;
    private double intimacy;
    /**
     * lack is a boxed Double, unlike the other numbers, so it can hold null, whereas callThreshold
     * and intimacy fall back to 0.0 when unset.
     */
    private Double lack;
    private LevelBean level;
    private List<LevelBean> levels;
    /**
     * Nothing here checks that level or nextLevel appear in levels; any consistency comes from the
     * code that fills the bean.
     */
    private LevelBean nextLevel;

    public double getCallThreshold() {
        return callThreshold;
    }

    public double getIntimacy() {
        return intimacy;
    }

    public Double getLack() {
        return lack;
    }

    public LevelBean getLevel() {
        return level;
    }

    public List<LevelBean> getLevels() {
        return levels;
    }

    public LevelBean getNextLevel() {
        return nextLevel;
    }

    public void setCallThreshold(double callThreshold) {
        this.callThreshold = callThreshold;
    }

    public void setIntimacy(double intimacy) {
        this.intimacy = intimacy;
    }

    public void setLack(Double lack) {
        this.lack = lack;
    }

    public void setLevel(LevelBean level) {
        this.level = level;
    }

    public void setLevels(List<LevelBean> levels) {
        this.levels = levels;
    }

    public void setNextLevel(LevelBean nextLevel) {
        this.nextLevel = nextLevel;
    }
}
