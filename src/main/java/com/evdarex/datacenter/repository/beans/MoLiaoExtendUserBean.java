/*
 * Gathers what is known about another user into one object: the IM id, the TUser record, its
 * extended info, an optional voice clip and video, and per-viewer facts such as focus, newcomer,
 * heartbeat permission, online state and distance. It only stores and returns references, without
 * copying them or checking that the parts belong to the same user.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;

public class MoLiaoExtendUserBean
{
    private String imId;
    private TUser user;
    private VoiceBean voice;
    /**
     * Reuses the video type nested in MoLiaoUserVideoInfoBean rather than defining one here.
     */
    private MoLiaoUserVideoInfoBean.ItemBean.VideoBean video;
    private TUserExtendInfo extend;
    /**
     * Boxed Boolean, unlike the other flags, so online can be left unknown (null) as distinct from
     * false. Callers must null-check before unboxing.
     */
    private Boolean online;
    private boolean isFocus;
    private boolean isNewComer;
    private boolean canHeartbeat;
    /**
     * Null until set. Code that unboxes it for sorting or display must handle the unset case.
     */
    private Double distance;
    public String getImId()
    {
        return imId;
    }
    public void setImId(String imId)
    {
        this.imId = imId;
    }
    public TUser getUser()
    {
        return user;
    }
    public void setUser(TUser user)
    {
        this.user = user;
    }
    public VoiceBean getVoice()
    {
        return voice;
    }
    public void setVoice(VoiceBean voice)
    {
        this.voice = voice;
    }
    public MoLiaoUserVideoInfoBean.ItemBean.VideoBean getVideo()
    {
        return video;
    }
    public void setVideo(MoLiaoUserVideoInfoBean.ItemBean.VideoBean video)
    {
        this.video = video;
    }
    public TUserExtendInfo getExtend()
    {
        return extend;
    }
    public void setExtend(TUserExtendInfo extend)
    {
        this.extend = extend;
    }
    public Boolean getOnline()
    {
        return online;
    }
    public void setOnline(Boolean online)
    {
        this.online = online;
    }
    public boolean getIsFocus()
    {
        return isFocus;
    }
    public void setIsFocus(boolean focus)
    {
        isFocus = focus;
    }
    public boolean getIsNewComer()
    {
        return isNewComer;
    }
    public void setIsNewComer(boolean newComer)
    {
        isNewComer = newComer;
    }
    /**
     * The getter uses is... here but getIs... for isFocus and isNewComer. Under JavaBeans naming
     * these become properties named canHeartbeat, isFocus and isNewComer.
     */
    public boolean isCanHeartbeat()
    {
        return canHeartbeat;
    }
    public void setCanHeartbeat(boolean canHeartbeat)
    {
        this.canHeartbeat = canHeartbeat;
    }
    public Double getDistance()
    {
        return distance;
    }
    public void setDistance(Double distance)
    {
        this.distance = distance;
    }

    /**
     * A clip as a long duration plus a url string. It is separate from the VoiceBean in
     * MoLiaoCharmRankListBean even though the fields match.
     */
    public static class VoiceBean
    {
        private long duration;
        private String url;
        public long getDuration()
        {
            return duration;
        }
        public void setDuration(long duration)
        {
            this.duration = duration;
        }
        public String getUrl()
        {
            return url;
        }
        public void setUrl(String url)
        {
            this.url = url;
        }
    }
}
