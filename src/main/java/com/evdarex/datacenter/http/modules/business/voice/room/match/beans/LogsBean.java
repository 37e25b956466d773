/*
 * Holds a list of log entries plus a type flag saying whether the list is client-side or
 * server-side; the class only stores and returns the values set on it and does no checking of its
 * own.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.match.beans;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class LogsBean {
    /**
     * The annotation is kept only in source, so it lets lint flag a wrong constant, but nothing
     * checks the int at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TYPE_CLIENT, TYPE_SERVER})
    public @interface Type {
    }

    public static final int TYPE_CLIENT = 0;
    public static final int TYPE_SERVER = 1;

    private LogBean[] logs;
    /**
     * Starts at 0, which equals TYPE_CLIENT, so a bean whose type was never set reads as a client
     * log.
     */
    private int type;

    public LogBean[] getLogs() {
        return logs;
    }

    public int getType() {
        return type;
    }

    public void setLogs(LogBean[] logs) {
        this.logs = logs;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Keep
    public static class LogBean {
        private long id;
        private long startTime;
        private long endTime;
        private long num;
        private TUser user;

        public long getEndTime() {
            return endTime;
        }

        public long getId() {
            return id;
        }

        public long getNum() {
            return num;
        }

        public long getStartTime() {
            return startTime;
        }

        public TUser getUser() {
            return user;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setNum(long num) {
            this.num = num;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setUser(TUser user) {
            this.user = user;
        }
    }
}
