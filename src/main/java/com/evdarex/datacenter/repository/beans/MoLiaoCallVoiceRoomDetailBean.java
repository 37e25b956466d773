/*
 * Holds the mutable state of one voice call, matching the video call bean but carrying a speaker
 * flag and an AgreeBean.VoiceBean instead of a video payload. All members are unchecked getters
 * and setters over plain fields. The code here enforces no link between the flags, role and times.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.AgreeBean;

public class MoLiaoCallVoiceRoomDetailBean
{
    private long callId;
    private int from;
    /**
     * Stored by reference, so the AgreeBean.VoiceBean passed in stays shared with whoever supplied
     * it.
     */
    private AgreeBean.VoiceBean voice;
    private boolean isOtherJoined;
    /**
     * Primitive, so a fresh bean reports the speaker as off (false) until setIsSpeakerOn is
     * called.
     */
    private boolean isSpeakerOn;
    private boolean isQuietOn;
    private int role;
    /**
     * Null until set. Unboxing it before a start time is recorded throws a NullPointerException.
     */
    private Long countStartTime;
    private long userId;
    public long getCallId()
    {
        return callId;
    }
    public void setCallId(long callId)
    {
        this.callId = callId;
    }
    public int getFrom()
    {
        return from;
    }
    public void setFrom(int from)
    {
        this.from = from;
    }
    public AgreeBean.VoiceBean getVoice()
    {
        return voice;
    }
    public void setVoice(AgreeBean.VoiceBean voice)
    {
        this.voice = voice;
    }
    public boolean getIsOtherJoined()
    {
        return isOtherJoined;
    }
    public void setIsOtherJoined(boolean otherJoined)
    {
        isOtherJoined = otherJoined;
    }
    public boolean getIsSpeakerOn()
    {
        return isSpeakerOn;
    }
    public void setIsSpeakerOn(boolean speakerOn)
    {
        isSpeakerOn = speakerOn;
    }
    public boolean getIsQuietOn()
    {
        return isQuietOn;
    }
    public void setIsQuietOn(boolean quietOn)
    {
        isQuietOn = quietOn;
    }
    public int getRole()
    {
        return role;
    }
    public void setRole(int role)
    {
        this.role = role;
    }
    public Long getCountStartTime()
    {
        return countStartTime;
    }
    public void setCountStartTime(Long countStartTime)
    {
        this.countStartTime = countStartTime;
    }
    public long getUserId()
    {
        return userId;
    }
    public void setUserId(long userId)
    {
        this.userId = userId;
    }
}
