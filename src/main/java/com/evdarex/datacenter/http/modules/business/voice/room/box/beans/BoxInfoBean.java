/*
 * Holds one box as parsed from the box endpoints: its id, gift id and count, state, number of
 * openers, and the creator and winner users that Api gathers from each page. Fields are plain
 * values with getters and setters and no checks. winner may be null, which Api tests for.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.box.beans;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class BoxInfoBean
{
    public static final int BOX_STATE_CAN_OPEN = 0;  // 可打开
    public static final int BOX_STATE_REWARD = 1;  // 已开奖
    public static final int BOX_STATE_EXPIRED = 2;  // 已过期

    /**
     * SOURCE retention makes BoxState a lint-only check on annotated values; at runtime state
     * holds any int, and setState takes an unannotated int.
     */
    @IntDef({BOX_STATE_CAN_OPEN, BOX_STATE_REWARD, BOX_STATE_EXPIRED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BoxState
    {
    }

    private long id;  // 盲盒编号
    private long giftId;  // 盲盒礼物编号
    private int giftNum;  // 礼物数量
    @BoxState
    private int state;  // 盲盒状态
    private int openUsers;  // 打开人数
    private TUser user;  // 创建者
    private TUser winner;  // 幸运儿

    public long getGiftId()
    {
        return giftId;
    }

    public int getGiftNum()
    {
        return giftNum;
    }

    public long getId()
    {
        return id;
    }

    public int getOpenUsers()
    {
        return openUsers;
    }

    public int getState()
    {
        return state;
    }

    public TUser getUser()
    {
        return user;
    }

    public TUser getWinner()
    {
        return winner;
    }

    public void setGiftId(long giftId)
    {
        this.giftId = giftId;
    }

    public void setGiftNum(int giftNum)
    {
        this.giftNum = giftNum;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public void setOpenUsers(int openUsers)
    {
        this.openUsers = openUsers;
    }

    public void setState(int state)
    {
        this.state = state;
    }

    public void setUser(TUser user)
    {
        this.user = user;
    }

    public void setWinner(TUser winner)
    {
        this.winner = winner;
    }
}
