/*
 * Describes one message task: an id, a type code from the TYPE_ constants, a name, a reward with
 * its reward type, a progress state from the STATE_ constants, and a receive-reward description.
 * The Type and State annotations let Android lint check ints that are marked with them. Nothing
 * enforces the constants at runtime, because setType and setState accept any int and the fields
 * carry no annotation.
 */
package com.evdarex.datacenter.manager.task;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Objects;

public class MoLiaoMessageTaskInfo {
    /**
     * The type codes are not consecutive, so they cannot serve as array indexes or be looped over
     * as a range. Compare against the named constants instead.
     */
    public static final int TYPE_REGISTER = 0;
    public static final int TYPE_REAL_PERSON_VERIFY = 27;
    public static final int TYPE_AVATAR = 30;
    public static final int TYPE_USER_PHOTO = 17;
    public static final int TYPE_USER_INFO_BASE = 19;
    public static final int TYPE_USER_VOICE = 16;

    /**
     * The states are the consecutive values 0, 1 and 2, the same values as ItemBean's STATE_
     * constants in MoLiaoTaskInfoBean, so states from the two classes can be compared directly.
     */
    public static final int STATE_NOT_COMPLETE = 0;
    public static final int STATE_NOT_RECEIVE = 1;
    public static final int STATE_RECEIVED = 2;


    /**
     * type : 30
     * name : 上传头像
     * reward : 400.0
     * rewardType : 6
     * state : 2
     * receiveRewardDesc : 金额已领取
     */

    private long id;
    private int type;
    private String name;
    private double reward;
    private int rewardType;
    /**
     * Holds one of the STATE_ values by convention only; any int is accepted.
     */
    private int state;
    private String receiveRewardDesc;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MoLiaoMessageTaskInfo that = (MoLiaoMessageTaskInfo) o;
        // Compares all seven fields, including id. Two records with the same type but a different
        // id or state are therefore unequal. Reward is compared with Double.compare.
        return id == that.id &&
                type == that.type &&
                rewardType == that.rewardType &&
                Double.compare(that.reward, reward) == 0 &&
                state == that.state &&
                Objects.equals(name, that.name) &&
                Objects.equals(receiveRewardDesc, that.receiveRewardDesc);
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getReceiveRewardDesc() {
        return receiveRewardDesc;
    }

    public double getReward() {
        return reward;
    }

    public int getRewardType() {
        return rewardType;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, so equal records produce equal
        // hashes.
        return Objects.hash(id, type, name, rewardType, reward, state, receiveRewardDesc);
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReceiveRewardDesc(String receiveRewardDesc) {
        this.receiveRewardDesc = receiveRewardDesc;
    }

    public void setReward(double reward) {
        this.reward = reward;
    }

    public void setRewardType(int rewardType) {
        this.rewardType = rewardType;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setType(int type) {
        this.type = type;
    }

    @IntDef({
            TYPE_REGISTER,
            TYPE_REAL_PERSON_VERIFY,
            TYPE_AVATAR,
            TYPE_USER_PHOTO,
            TYPE_USER_INFO_BASE,
            TYPE_USER_VOICE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    /**
     * Same as Type: a source-only lint marker for ints meant to hold one of the three STATE_
     * values.
     */
    @IntDef({
            STATE_NOT_COMPLETE,
            STATE_NOT_RECEIVE,
            STATE_RECEIVED
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }
}
