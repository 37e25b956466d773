/*
 * Holds a list of EggBean results; each EggBean carries a win flag and a GiftBean that pairs a
 * ConfigBean.GiftBean with a count. Both nested types implement Parcelable: EggBean writes its
 * flag and then its GiftBean through writeParcelable, which in turn writes the config gift and
 * then the count, and each private Parcel constructor reads back in that same order.
 */
package com.evdarex.datacenter.repository.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

import java.util.List;

public class VoiceRoomEggSmashBean {
    private List<EggBean> eggs;

    public List<EggBean> getEggs() {
        return eggs;
    }

    public void setEggs(List<EggBean> eggs) {
        this.eggs = eggs;
    }

    public static class EggBean implements Parcelable {
        private GiftBean gift;
        private boolean isWin;

        public GiftBean getGift() {
            return gift;
        }

        public boolean getIsWin() {
            return isWin;
        }

        public void setGift(GiftBean gift) {
            this.gift = gift;
        }

        public void setIsWin(boolean isWin) {
            this.isWin = isWin;
        }

        public static class GiftBean implements Parcelable {
            /**
             * Because it is handed to writeParcelable, ConfigBean.GiftBean must itself implement
             * Parcelable for this class to compile.
             */
            private ConfigBean.GiftBean gift;
            private int num;

            public ConfigBean.GiftBean getGift() {
                return gift;
            }

            public int getNum() {
                return num;
            }

            public void setGift(ConfigBean.GiftBean gift) {
                this.gift = gift;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public GiftBean() {

            }

            // Parcelling part
            private GiftBean(Parcel in){
                // Reads in the order writeToParcel writes: the nested config gift first, then num.
                gift = in.readParcelable(ConfigBean.GiftBean.class.getClassLoader());
                num = in.readInt();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeParcelable(gift, flags);
                dest.writeInt(num);
            }

            public static final Creator<GiftBean> CREATOR = new Creator<GiftBean>() {
                @Override
                public GiftBean createFromParcel(Parcel in) {
                    return new GiftBean(in);
                }

                @Override
                public GiftBean[] newArray(int size) {
                    return new GiftBean[size];
                }
            };
        }

        public EggBean() {

        }

        // Parcelling part
        private EggBean(Parcel in){
            // This order, flag byte then gift, must match writeToParcel rather than the field
            // declaration order, where gift comes first; only byte 1 reads as true.
            isWin = in.readByte() == 1;
            // Passing GiftBean's class loader lets readParcelable find this nested class by the
            // name written on the other side; a null gift comes back as null.
            gift = in.readParcelable(GiftBean.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte)(isWin ? 1:0));
            dest.writeParcelable(gift, flags);
        }

        /**
         * Static CREATOR that Android uses to rebuild EggBean instances and arrays from a Parcel.
         */
        public static final Creator<EggBean> CREATOR = new Creator<EggBean>() {
            @Override
            public EggBean createFromParcel(Parcel in) {
                return new EggBean(in);
            }

            @Override
            public EggBean[] newArray(int size) {
                return new EggBean[size];
            }
        };
    }
}
