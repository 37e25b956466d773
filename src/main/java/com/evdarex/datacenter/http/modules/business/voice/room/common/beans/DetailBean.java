package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class DetailBean {
    private TUser owner;
    private SeatBean[] seats;
    private TUser[] wealths;
    private PKBean pk;
    private MyBean my;
    private MQTTBean mqtt;
    private AgoraBean agora;
    private String sysNotice;
    private PondBean[] ponds;
    private GameBean game;
    private RoomBean room;
    private int mode;

    public TUser getOwner() {
        return owner;
    }

    public SeatBean[] getSeats() {
        return seats;
    }

    public TUser[] getWealths() {
        return wealths;
    }

    public PKBean getPk() {
        return pk;
    }

    public MyBean getMy() {
        return my;
    }

    public MQTTBean getMqtt() {
        return mqtt;
    }

    public AgoraBean getAgora() {
        return agora;
    }

    public String getSysNotice() {
        return sysNotice;
    }

    public PondBean[] getPonds() {
        return ponds;
    }

    public GameBean getGame() {
        return game;
    }

    public RoomBean getRoom() {
        return room;
    }

    public int getMode() {
        return mode;
    }

    public static class MQTTBean {
        private String token;
        private String serverUrl;
        private String port;
        private String clientId;
        private String username;
        private long expireTime;

        public String getToken() {
            return token;
        }

        public String getServerUrl() {
            return serverUrl;
        }

        public String getPort() {
            return port;
        }

        public String getClientId() {
            return clientId;
        }

        public String getUsername() {
            return username;
        }

        public long getExpireTime() {
            return expireTime;
        }
    }

    public static class AgoraBean {
        private String token;
        private String channel;

        public String getToken() {
            return token;
        }

        public String getChannel() {
            return channel;
        }
    }

    public static class RoomBean {
        private long id;
        private boolean isOpen;
        private int seat;
        private long timerEndTime;
        private boolean isCounterOpen;
        private String notice;
        private int type;

        public long getId() {
            return id;
        }

        public boolean getIsOpen() {
            return isOpen;
        }

        public String getNotice() {
            return notice;
        }

        public int getType() {
            return type;
        }

        public void setSeat(int seat) {
            this.seat = seat;
        }

        public void setTimerEndTime(long timerEndTime) {
            this.timerEndTime = timerEndTime;
        }

        public void setIsCounterOpen(boolean isCounterOpen) {
            this.isCounterOpen = isCounterOpen;
        }
    }

    public static class MyBean {
        private boolean isCollect;
        private boolean isBlack;
        private int role;

        public boolean getIsCollect() {
            return isCollect;
        }

        public int getRole() {
            return role;
        }

        public void setIsCollect(boolean isCollect) {
            this.isCollect = isCollect;
        }

        public void setIsBlack(boolean isBlack) {
            this.isBlack = isBlack;
        }
    }

    public static class PondBean {
    }

    public static class GameBean {
        private long id;

        public long getId() {
            return id;
        }
    }

    public static class PKBean {
        private int phase;
        private long startTime;
        private long endTime;
        private int result;
        private int redNum;
        private int blueNum;

        public void setPhase(int phase) {
            this.phase = phase;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public void setRedNum(int redNum) {
            this.redNum = redNum;
        }

        public void setBlueNum(int blueNum) {
            this.blueNum = blueNum;
        }
    }

    public static class SeatBean {
        private TUser user;

        public TUser getUser() {
            return user;
        }
    }
}
