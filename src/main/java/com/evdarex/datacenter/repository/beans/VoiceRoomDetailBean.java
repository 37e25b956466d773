/*
 * Carries a room's detail state: the owner, speaker flags, mode, beans from DetailBean, seats,
 * wealth users, messages, ponds, game, pk and a notice, all through plain getters and setters. The
 * nested SeatBean is the one part with behaviour: it sorts by seat number and implements
 * Parcelable, writing its fields in a fixed order that its private Parcel constructor reads back
 * in exactly that order. Its nullable Boolean and Long fields get extra marker bytes so that null
 * survives the round trip.
 */
package com.evdarex.datacenter.repository.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.DetailBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VoiceRoomDetailBean {
    private TUser owner;
    private boolean isSpeakerEnabled;
    private boolean isSpeakerOpen;
    private int mode;
    /**
     * Boxed Long, unlike the primitive fields, so a missing value stays null rather than 0.
     */
    private Long guildId;
    private DetailBean.MQTTBean mqtt;
    private DetailBean.AgoraBean agora;
    private DetailBean.RoomBean room;
    private List<VoiceRoomDetailBean.SeatBean> seats;
    private List<TUser> wealths;
    /**
     * CopyOnWriteArrayList copies its array on each write, so iterating it while another thread
     * adds messages does not throw ConcurrentModificationException; getMessages returns this same
     * instance, not a copy.
     */
    private CopyOnWriteArrayList<VoiceRoomMessageBaseBean> messages;
    private DetailBean.MyBean my;
    private List<DetailBean.PondBean> ponds;
    private DetailBean.GameBean game;
    private DetailBean.PKBean pk;
    private String sysNotice;

    public DetailBean.AgoraBean getAgora() {
        return agora;
    }

    public DetailBean.GameBean getGame() {
        return game;
    }

    public Long getGuildId() {
        return guildId;
    }

    public boolean getIsSpeakerEnabled(){
        return isSpeakerEnabled;
    }

    public boolean getIsSpeakerOpen(){
        return isSpeakerOpen;
    }

    public CopyOnWriteArrayList<VoiceRoomMessageBaseBean> getMessages(){
        return messages;
    }

    public int getMode() {
        return mode;
    }

    public DetailBean.MQTTBean getMqtt() {
        return mqtt;
    }

    public DetailBean.MyBean getMy() {
        return my;
    }

    public TUser getOwner() {
        return owner;
    }

    public DetailBean.PKBean getPk() {
        return pk;
    }

    public List<DetailBean.PondBean> getPonds() {
        return ponds;
    }

    public DetailBean.RoomBean getRoom() {
        return room;
    }

    public List<VoiceRoomDetailBean.SeatBean> getSeats(){
        return seats;
    }

    public String getSysNotice() {
        return sysNotice;
    }

    public List<TUser> getWealths(){
        return wealths;
    }

    public void setAgora(DetailBean.AgoraBean agora) {
        this.agora = agora;
    }

    public void setGame(DetailBean.GameBean game) {
        this.game = game;
    }

    public void setGuildId(Long guildId) {
        this.guildId = guildId;
    }

    public void setIsSpeakerEnabled(boolean speakerEnabled) {
        isSpeakerEnabled = speakerEnabled;
    }

    public void setIsSpeakerOpen(boolean speakerOpen) {
        isSpeakerOpen = speakerOpen;
    }

    public void setMessages(CopyOnWriteArrayList<VoiceRoomMessageBaseBean> messages) {
        this.messages = messages;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setMqtt(DetailBean.MQTTBean mqtt) {
        this.mqtt = mqtt;
    }

    public void setMy(DetailBean.MyBean my) {
        this.my = my;
    }

    public void setOwner(TUser owner) {
        this.owner = owner;
    }

    public void setPk(DetailBean.PKBean pk) {
        this.pk = pk;
    }

    public void setPonds(List<DetailBean.PondBean> ponds) {
        this.ponds = ponds;
    }

    public void setRoom(DetailBean.RoomBean room) {
        this.room = room;
    }

    public void setSeats(List<VoiceRoomDetailBean.SeatBean> seats) {
        this.seats = seats;
    }

    public void setSysNotice(String sysNotice) {
        this.sysNotice = sysNotice;
    }

    public void setWealths(List<TUser> wealths) {
        this.wealths = wealths;
    }

    /**
     * Seat entry that can be sorted by seatNo and passed between Android components inside a
     * Parcel.
     */
    public static class SeatBean implements Comparable<SeatBean>,Parcelable {
        private int seatNo;//座位号
        private TUser user;//座位上的用户
        private long count;
        private boolean isBoss;//是否是老板
        private boolean isLock;//是否上锁
        /**
         * Boxed Boolean so that a third state, null, is kept apart from true and false; the parcel
         * code encodes it as byte 2.
         */
        private Boolean isMicOff;//是否闭麦
        private Boolean isMicBan;//是否禁麦
        /**
         * Null when no gift is set; writeToParcel writes a presence byte before the value so this
         * null is restored on read.
         */
        private Long giftId;//幸运礼物Id
        private List<TypedDressBean> dresses;//用户装扮
        private List<TypedSeatDressBean> seatDresses;//本座位的装扮

        @Override
        public int compareTo(SeatBean o) {
            // Ascending by seat number: seat 3 against seat 5 gives 3 - 5 = -2, so seat 3 sorts
            // first; equal numbers give 0.
            return this.seatNo - o.seatNo;
        }

        public long getCount() {
            return count;
        }

        public List<TypedDressBean> getDresses() {
            return dresses;
        }

        public Long getGiftId() {
            return giftId;
        }

        public boolean getIsBoss() {
            return isBoss;
        }

        public boolean getIsLock() {
            return isLock;
        }

        public Boolean getIsMicBan() {
            return isMicBan;
        }

        public Boolean getIsMicOff() {
            return isMicOff;
        }

        public List<TypedSeatDressBean> getSeatDresses() {
            return seatDresses;
        }

        public int getSeatNo() {
            return seatNo;
        }

        public TUser getUser() {
            return user;
        }

        public void setCount(long count) {
            this.count = count;
        }

        public void setDresses(List<TypedDressBean> dresses) {
            this.dresses = dresses;
        }

        public void setGiftId(Long giftId) {
            this.giftId = giftId;
        }

        public void setIsBoss(boolean isBoss) {
            this.isBoss = isBoss;
        }

        public void setIsLock(boolean isLock) {
            this.isLock = isLock;
        }

        public void setIsMicBan(Boolean isMicBan) {
            this.isMicBan = isMicBan;
        }

        public void setIsMicOff(Boolean isMicOff) {
            this.isMicOff = isMicOff;
        }

        public void setSeatDresses(List<TypedSeatDressBean> seatDresses) {
            this.seatDresses = seatDresses;
        }

        public void setSeatNo(int seatNo) {
            this.seatNo = seatNo;
        }

        public void setUser(TUser user) {
            this.user = user;
        }

        public SeatBean() {

        }

        // Parcelling part
        private SeatBean(Parcel in){
            // Each read must mirror writeToParcel's order and types exactly; reading one field out
            // of step shifts every later value.
            seatNo = in.readInt();
            user = in.readParcelable(TUser.class.getClassLoader());
            count = in.readLong();
            // Only byte 1 reads as true; 0 or any other value reads as false.
            isBoss = in.readByte() == 1;
            isLock = in.readByte() == 1;
            byte isMicOffByte = in.readByte();
            // Tri-state decode: 2 gives null, 1 gives true, anything else false; for example a
            // null written out as 2 comes back as null.
            isMicOff = isMicOffByte == 2 ? null : isMicOffByte == 1;
            byte isMicBanByte = in.readByte();
            isMicBan = isMicBanByte == 2 ? null : isMicBanByte == 1;
            byte giftIdByte = in.readByte();
            // Flag 1 means a long follows; with flag 0 nothing more is read for this field and
            // giftId keeps its default of null.
            if (giftIdByte == 1) {
                giftId = in.readLong();
            }
            // writeTypedList writes -1 for a null list and createTypedArrayList turns that back
            // into null, so a null list round-trips as null rather than empty.
            dresses = in.createTypedArrayList(TypedDressBean.CREATOR);
            seatDresses = in.createTypedArrayList(TypedSeatDressBean.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(seatNo);
            // writeParcelable stores the class name before the user's data, which lets
            // readParcelable rebuild it with TUser's class loader; a null user is written as a
            // null marker.
            dest.writeParcelable(user, flags);
            dest.writeLong(count);
            dest.writeByte((byte) (isBoss ? 1:0));
            dest.writeByte((byte) (isLock ? 1:0));
            // Nested ternary: null writes 2, true writes 1, false writes 0; the constructor
            // decodes these three codes back.
            dest.writeByte((byte) (isMicOff == null ? 2: isMicOff ? 1:0));
            dest.writeByte((byte) (isMicBan == null ? 2: isMicBan ? 1:0));
            // Presence byte 0 stands for null and no long is written, keeping the parcel in step
            // with the read side.
            if (giftId == null) {
                dest.writeByte((byte) (0));
            } else {
                dest.writeByte((byte) (1));
                dest.writeLong(giftId);
            }
            dest.writeTypedList(dresses);
            dest.writeTypedList(seatDresses);
        }

        /**
         * Android looks up this static CREATOR field to rebuild SeatBean objects and arrays from a
         * Parcel; createFromParcel hands off to the private constructor.
         */
        public static final Creator<SeatBean> CREATOR = new Creator<SeatBean>() {
            @Override
            public SeatBean createFromParcel(Parcel in) {
                return new SeatBean(in);
            }

            @Override
            public SeatBean[] newArray(int size) {
                return new SeatBean[size];
            }
        };
    }
}
