/*
 * Chat-message model for an emotion sent by a user, adding the sender, a long emotion id, an
 * animation-completed flag and a list of typed dresses to the base message fields. equals and
 * hashCode both build on the base class results, so two messages match only when the inherited
 * state and all four fields match.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;
import java.util.Objects;

public class VoiceRoomMessageEmotionBean extends VoiceRoomMessageBaseBean {
    private TUser from;
    private long emotion;
    private boolean isAnimationCompleted;
    private List<TypedDressBean> dresses;

    /**
     * The getClass comparison means an instance never equals a subclass instance. super.equals
     * runs first, so base fields decide before local ones.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        VoiceRoomMessageEmotionBean that = (VoiceRoomMessageEmotionBean) o;
        return emotion == that.emotion && isAnimationCompleted == that.isAnimationCompleted && Objects.equals(from, that.from) && Objects.equals(dresses, that.dresses);
    }

    public List<TypedDressBean> getDresses() {
        return dresses;
    }

    public long getEmotion() {
        return emotion;
    }

    public TUser getFrom() {
        return from;
    }

    /**
     * Hashes the same fields that equals compares, together with the base hash, which keeps equal
     * objects' hashes equal.
     */
    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), from, emotion, isAnimationCompleted, dresses);
    }

    public boolean isAnimationCompleted() {
        return isAnimationCompleted;
    }

    /**
     * isAnimationCompleted is part of equals and hashCode, so flipping it changes the hash.
     * Changing it while the object sits in a hash-based set or map breaks lookups.
     */
    public void setAnimationCompleted(boolean animationCompleted) {
        isAnimationCompleted = animationCompleted;
    }

    public void setDresses(List<TypedDressBean> dresses) {
        this.dresses = dresses;
    }

    public void setEmotion(long emotion) {
        this.emotion = emotion;
    }

    public void setFrom(TUser from) {
        this.from = from;
    }
}
