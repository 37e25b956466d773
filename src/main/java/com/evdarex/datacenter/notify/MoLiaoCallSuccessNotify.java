package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.AgreeBean;

@Keep
public class MoLiaoCallSuccessNotify extends BaseNotify<MoLiaoCallSuccessNotify.MoLiaoCallSuccessData> {
    /**
     * userId is the paying side of the call, or null when the server does not name one. voice or
     * video holds the room to join, matching the call type.
     */
    @Keep
    public static class MoLiaoCallSuccessData {
        private long callId;
        private Long userId;
        private TUser user;
        private TUser sender;
        private TUser receiver;
        private AgreeBean.VoiceBean voice;
        private AgreeBean.VideoBean video;

        public long getCallId() {
            return callId;
        }

        public TUser getReceiver() {
            return receiver;
        }

        public TUser getSender() {
            return sender;
        }

        public TUser getUser() {
            return user;
        }

        public Long getUserId() {
            return userId;
        }

        public AgreeBean.VideoBean getVideo() {
            return video;
        }

        public AgreeBean.VoiceBean getVoice() {
            return voice;
        }

        public void setCallId(long callId) {
            this.callId = callId;
        }

        public void setReceiver(TUser receiver) {
            this.receiver = receiver;
        }

        public void setSender(TUser sender) {
            this.sender = sender;
        }

        public void setUser(TUser user) {
            this.user = user;
        }

        public void setUserId(Long userId) {
            this.userId = userId;
        }

        public void setVideo(AgreeBean.VideoBean video) {
            this.video = video;
        }

        public void setVoice(AgreeBean.VoiceBean voice) {
            this.voice = voice;
        }
    }
}
