package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.DressBaseInfo;
import com.evdarex.datacenter.notify.base.SeatDressBaseInfo;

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
        private boolean isMicBan;
        private int micUseType;
        private String bgImg;
        private long endTime;
        private String name;
        private boolean hasPassword;
        private long hot;
        private int onlineNum;
        private String topic;
        private boolean isScreenOpen;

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

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public void setIsMicBan(boolean isMicBan) {
            this.isMicBan = isMicBan;
        }

        public void setMicUseType(int micUseType) {
            this.micUseType = micUseType;
        }

        public void setBgImg(String bgImg) {
            this.bgImg = bgImg;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setHasPassword(boolean hasPassword) {
            this.hasPassword = hasPassword;
        }

        public void setHot(long hot) {
            this.hot = hot;
        }

        public void setOnlineNum(int onlineNum) {
            this.onlineNum = onlineNum;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public void setIsScreenOpen(boolean isScreenOpen) {
            this.isScreenOpen = isScreenOpen;
        }
    }

    public static class MyBean {
        private boolean isCollect;
        private boolean isBlack;
        private int role;
        private boolean isChatBan;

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

        public void setRole(int role) {
            this.role = role;
        }

        public void setIsChatBan(boolean isChatBan) {
            this.isChatBan = isChatBan;
        }
    }

    public static class PondBean {
    }

    public static class GameBean {
        private Integer id;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }
    }

    public static class PKBean {
        private int phase;
        private long startTime;
        private long endTime;
        private int result;
        private int redNum;
        private int blueNum;
        private String punish;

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

        public void setPunish(String punish) {
            this.punish = punish;
        }
    }

    public static class SeatBean {
        private TUser user;
        private int seatNo;
        private int count;
        private boolean isBoss;
        private boolean isLock;
        private Boolean isMicOff;
        private Boolean isMicBan;
        private long giftId;
        private DressBaseInfo[] dresses;
        private SeatDressBaseInfo[] seatDresses;

        public TUser getUser() {
            return user;
        }

        public int getSeatNo() {
            return seatNo;
        }

        public int getCount() {
            return count;
        }

        public boolean getIsBoss() {
            return isBoss;
        }

        public boolean getIsLock() {
            return isLock;
        }

        public Boolean getIsMicOff() {
            return isMicOff;
        }

        public Boolean getIsMicBan() {
            return isMicBan;
        }

        public long getGiftId() {
            return giftId;
        }

        public DressBaseInfo[] getDresses() {
            return dresses;
        }

        public SeatDressBaseInfo[] getSeatDresses() {
            return seatDresses;
        }
    }
}
