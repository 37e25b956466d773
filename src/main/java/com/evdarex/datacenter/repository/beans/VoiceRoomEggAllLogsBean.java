/*
 * Holds a list of log entries, each giving a long id, a TUser, a ConfigBean.GiftBean, an int gift
 * count and a long time; all fields are plain get/set, and the list is null until setLogs is
 * called.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

import java.util.List;

public class VoiceRoomEggAllLogsBean {
    private List<LogBean> logs;

    public List<LogBean> getLogs() {
        return logs;
    }

    public void setLogs(List<LogBean> logs) {
        this.logs = logs;
    }

    /**
     * Same fields as VoiceRoomEggLogsBean.LogBean but a separate type, so one cannot be passed
     * where the other is expected without copying each field.
     */
    public static class LogBean {
        private long id;
        private TUser user;
        private ConfigBean.GiftBean gift;
        private int giftNum;
        private long time;

        public ConfigBean.GiftBean getGift() {
            return gift;
        }

        public int getGiftNum() {
            return giftNum;
        }

        public long getId() {
            return id;
        }

        public long getTime() {
            return time;
        }

        public TUser getUser() {
            return user;
        }

        public void setGift(ConfigBean.GiftBean gift) {
            this.gift = gift;
        }

        public void setGiftNum(int giftNum) {
            this.giftNum = giftNum;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setUser(TUser user) {
            this.user = user;
        }
    }
}
