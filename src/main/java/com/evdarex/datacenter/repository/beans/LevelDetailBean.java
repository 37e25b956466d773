/*
 * Holds level figures: exp, lack, a float progress, the current and next level numbers, and a
 * title. Each setter stores only its own value, and the bean never derives lack, progress or
 * nextLevel from the others, so whoever fills it must keep them consistent.
 */
package com.evdarex.datacenter.repository.beans;

public final class LevelDetailBean {
    private long exp;
    private long lack;
    /**
     * No range is enforced on progress here.
     */
    private float progress;
    private int level;
    private int nextLevel;
    private String title;

    public long getExp() {
        return exp;
    }

    public void setExp(long exp) {
        this.exp = exp;
    }

    public long getLack() {
        return lack;
    }

    public void setLack(long lack) {
        this.lack = lack;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getNextLevel() {
        return nextLevel;
    }

    public void setNextLevel(int nextLevel) {
        this.nextLevel = nextLevel;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
