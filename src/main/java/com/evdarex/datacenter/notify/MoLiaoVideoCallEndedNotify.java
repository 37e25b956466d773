/*
 * Carries the payload of an ended video call: a content string and the user it came from.
 */
package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * 视频通话结束通知
 */
public class MoLiaoVideoCallEndedNotify extends BaseNotify<MoLiaoVideoCallEndedNotify.MoLiaoVideoCallEndedData>{
    @Keep
    public static class MoLiaoVideoCallEndedData {
        private String content;
        private TUser from;

        public String getContent() {
            return content;
        }

        public TUser getFrom() {
            return from;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setFrom(TUser from) {
            this.from = from;
        }
    }
}
