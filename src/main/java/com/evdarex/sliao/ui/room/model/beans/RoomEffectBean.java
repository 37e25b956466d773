/*
 * Describes one room effect to play: sender, receiver, price, the kind of animation and the
 * animation's effect and icon strings. Every outer field is final and set once by the constructor.
 * The nested AnimationBean stays mutable through its setters.
 */
package com.evdarex.sliao.ui.room.model.beans;

import androidx.annotation.IntDef;

import com.evdarex.datacenter.db.entity.TUser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RoomEffectBean {
    private final TUser sender;
    private final TUser receiver;
    private final double price;
    /**
     * Meant to be one of the three ANIMATION_TYPE constants. The value is stored as passed, with
     * no check.
     */
    private final int animationType;
    private final AnimationBean animation;

    /**
     * Lists the allowed type values for lint checks. It is kept only in source, and the
     * constructor takes a plain int, so nothing enforces the range at run time.
     */
    @IntDef({ANIMATION_TYPE_NORMAL, ANIMATION_TYPE_BOX, ANIMATION_TYPE_FACE_MASK})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AnimationType {
    }

    public static final int ANIMATION_TYPE_NORMAL = 0;
    public static final int ANIMATION_TYPE_BOX = 1;
    public static final int ANIMATION_TYPE_FACE_MASK = 2;

    public RoomEffectBean(TUser sender, TUser receiver, double price, int animationType, AnimationBean animation) {
        this.sender = sender;
        this.receiver = receiver;
        this.price = price;
        this.animationType = animationType;
        this.animation = animation;
    }

    public AnimationBean getAnimation() {
        return animation;
    }

    public int getAnimationType() {
        return animationType;
    }

    public double getPrice() {
        return price;
    }

    public TUser getReceiver() {
        return receiver;
    }

    public TUser getSender() {
        return sender;
    }

    /**
     * Has only a default constructor, so effect and icon stay null until their setters are called.
     */
    public static class AnimationBean {
        private String effect;
        private String icon;

        public String getEffect() {
            return effect;
        }

        public String getIcon() {
            return icon;
        }

        public void setEffect(String effect) {
            this.effect = effect;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
