/*
 * Holds a packet's sender, description, count, gift and receiver list, taking ReceiverBean from
 * the club beans package. It has only plain fields, and nothing here computes totals or checks
 * them against each other.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.PacketReceiveInfoBean.ReceiverBean;

import java.util.List;

public class PacketReceiveInfoBean {
    private String desc;
    private GiftBean gift;
    /**
     * num is set separately from receivers, so it need not equal receivers.size().
     */
    private int num;
    private List<ReceiverBean> receivers;
    private TUser sender;

    public String getDesc() {
        return desc;
    }

    public GiftBean getGift() {
        return gift;
    }

    public int getNum() {
        return num;
    }

    public List<ReceiverBean> getReceivers() {
        return receivers;
    }

    public TUser getSender() {
        return sender;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setGift(GiftBean gift) {
        this.gift = gift;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setReceivers(List<ReceiverBean> receivers) {
        this.receivers = receivers;
    }

    public void setSender(TUser sender) {
        this.sender = sender;
    }

    /**
     * Has the same three fields as PacketInfoBean.GiftBean but does not implement Parcelable, so
     * unlike that class it cannot be written into an Android Parcel.
     */
    public static class GiftBean {
        private ConfigBean.GiftBean gift;
        private int num;
        /**
         * remain is set separately from num; nothing here checks that remain stays between 0 and
         * num.
         */
        private int remain;

        public ConfigBean.GiftBean getGift() {
            return gift;
        }

        public int getNum() {
            return num;
        }

        public int getRemain() {
            return remain;
        }

        public void setGift(ConfigBean.GiftBean gift) {
            this.gift = gift;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setRemain(int remain) {
            this.remain = remain;
        }
    }
}
