/*
 * Holds the mutable state of one video call: ids, an int origin code, the video payload from
 * AgreeBean, a role code, a count start time and several flags that are flipped as the call goes
 * on. Each field has a plain getter and setter with no checks. Nothing here ties the flags to one
 * another, so any order in which they are set is up to the callers.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.AgreeBean;

public class MoLiaoCallVideoRoomDetailBean
{
    private long callId;
    private int from;
    /**
     * The setter keeps the reference it is given, so the same AgreeBean.VideoBean is shared with
     * the caller and later changes to it show through getVideo.
     */
    private AgreeBean.VideoBean video;
    private boolean isOtherJoined;
    private boolean isQuietOn;
    private int role;
    /**
     * Boxed so that "not started" can be null, unlike the primitive fields, which default to 0 or
     * false. Callers must check for null before unboxing, or a NullPointerException follows.
     */
    private Long countStartTime;
    private long userId;
    private boolean isFirstRemoteVideoDecoded;
    private boolean isFaceDetectReported;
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
    public AgreeBean.VideoBean getVideo()
    {
        return video;
    }
    public void setVideo(AgreeBean.VideoBean video)
    {
        this.video = video;
    }
    public boolean getIsOtherJoined()
    {
        return isOtherJoined;
    }
    public void setIsOtherJoined(boolean otherJoined)
    {
        isOtherJoined = otherJoined;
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
    public boolean getIsFirstRemoteVideoDecoded()
    {
        return isFirstRemoteVideoDecoded;
    }
    public void setIsFirstRemoteVideoDecoded(boolean firstRemoteVideoDecoded)
    {
        isFirstRemoteVideoDecoded = firstRemoteVideoDecoded;
    }
    /**
     * Unlike the other flags, which use getIs..., this getter uses the is... prefix. Under
     * JavaBeans naming it therefore maps to a property named faceDetectReported rather than
     * isFaceDetectReported.
     */
    public boolean isFaceDetectReported()
    {
        return isFaceDetectReported;
    }
    public void setFaceDetectReported(boolean faceDetectReported)
    {
        isFaceDetectReported = faceDetectReported;
    }
}
