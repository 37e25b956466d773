package com.evdarex.datacenter.http.modules.business.voice.hall.common.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfigBean implements Parcelable {
    private int luckyGiftMinLottery;
    private String worldChatRoom;
    private long eggShopId;
    private long exchangeShopId;
    private GiftBean[] gifts;
    private long packetGiftId;
    private int chargeShopId;
    private String giftVersion;
    private int vipShopId;
    private int giftShopId;
    private long interestingGiftShopId;
    private long luckyGiftShopId;
    private long permanentGiftShopId;
    private DressBean[] dresses;

    public int getLuckyGiftMinLottery() {
        return luckyGiftMinLottery;
    }

    public String getWorldChatRoom() {
        return worldChatRoom;
    }

    public long getEggShopId() {
        return eggShopId;
    }

    public long getExchangeShopId() {
        return exchangeShopId;
    }

    public GiftBean[] getGifts() {
        return gifts;
    }

    public long getPacketGiftId() {
        return packetGiftId;
    }

    public int getChargeShopId() {
        return chargeShopId;
    }

    public String getGiftVersion() {
        return giftVersion;
    }

    public int getVipShopId() {
        return vipShopId;
    }

    public int getGiftShopId() {
        return giftShopId;
    }

    public long getInterestingGiftShopId() {
        return interestingGiftShopId;
    }

    public long getLuckyGiftShopId() {
        return luckyGiftShopId;
    }

    public long getPermanentGiftShopId() {
        return permanentGiftShopId;
    }

    public DressBean[] getDresses() {
        return dresses;
    }

    public ConfigBean() {
    }

    protected ConfigBean(Parcel in) {
        luckyGiftMinLottery = in.readInt();
        worldChatRoom = in.readString();
        eggShopId = in.readLong();
        exchangeShopId = in.readLong();
        gifts = in.createTypedArray(GiftBean.CREATOR);
        packetGiftId = in.readLong();
        chargeShopId = in.readInt();
        giftVersion = in.readString();
        vipShopId = in.readInt();
        giftShopId = in.readInt();
        interestingGiftShopId = in.readLong();
        luckyGiftShopId = in.readLong();
        permanentGiftShopId = in.readLong();
        dresses = in.createTypedArray(DressBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(luckyGiftMinLottery);
        dest.writeString(worldChatRoom);
        dest.writeLong(eggShopId);
        dest.writeLong(exchangeShopId);
        dest.writeTypedArray(gifts, flags);
        dest.writeLong(packetGiftId);
        dest.writeInt(chargeShopId);
        dest.writeString(giftVersion);
        dest.writeInt(vipShopId);
        dest.writeInt(giftShopId);
        dest.writeLong(interestingGiftShopId);
        dest.writeLong(luckyGiftShopId);
        dest.writeLong(permanentGiftShopId);
        dest.writeTypedArray(dresses, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ConfigBean> CREATOR = new Creator<ConfigBean>() {
        @Override
        public ConfigBean createFromParcel(Parcel in) {
            return new ConfigBean(in);
        }

        @Override
        public ConfigBean[] newArray(int size) {
            return new ConfigBean[size];
        }
    };

    public GiftBean getGiftById(long giftId) {
        if (gifts != null) {
            for (GiftBean gift : gifts) {
                if (gift.getGiftId() == giftId) {
                    return gift;
                }
            }
        }
        return null;
    }

    public DressBean getDressById(long itemId) {
        if (dresses != null) {
            for (DressBean dress : dresses) {
                if (dress.getItemId() == itemId) {
                    return dress;
                }
            }
        }
        return null;
    }

    public static class GiftBean implements Parcelable {
        private long giftId;
        private String name;
        private String effect;
        private GiftBean.AnimationBean animation;
        private String icon;
        private int type;
        private int pondLevel;
        private int animationType;
        private long income;

        public long getGiftId() {
            return giftId;
        }

        public String getName() {
            return name;
        }

        public String getEffect() {
            return effect;
        }

        public GiftBean.AnimationBean getAnimation() {
            return animation;
        }

        public String getIcon() {
            return icon;
        }

        public int getType() {
            return type;
        }

        public int getPondLevel() {
            return pondLevel;
        }

        public int getAnimationType() {
            return animationType;
        }

        public long getIncome() {
            return income;
        }

        public GiftBean() {
        }

        protected GiftBean(Parcel in) {
            giftId = in.readLong();
            name = in.readString();
            effect = in.readString();
            animation = in.readParcelable(GiftBean.AnimationBean.class.getClassLoader());
            icon = in.readString();
            type = in.readInt();
            pondLevel = in.readInt();
            animationType = in.readInt();
            income = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(giftId);
            dest.writeString(name);
            dest.writeString(effect);
            dest.writeParcelable(animation, flags);
            dest.writeString(icon);
            dest.writeInt(type);
            dest.writeInt(pondLevel);
            dest.writeInt(animationType);
            dest.writeLong(income);
        }

        @Override
        public int describeContents() {
            return 0;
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

        public static class AnimationBean implements Parcelable {
            private String effect;

            public String getEffect() {
                return effect;
            }

            public AnimationBean() {
            }

            protected AnimationBean(Parcel in) {
                effect = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(effect);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<AnimationBean> CREATOR = new Creator<AnimationBean>() {
                @Override
                public AnimationBean createFromParcel(Parcel in) {
                    return new AnimationBean(in);
                }

                @Override
                public AnimationBean[] newArray(int size) {
                    return new AnimationBean[size];
                }
            };
        }
    }

    public static class DressBean implements Parcelable {
        private String resource;
        private long itemId;
        private String icon;

        public String getResource() {
            return resource;
        }

        public long getItemId() {
            return itemId;
        }

        public String getIcon() {
            return icon;
        }

        public DressBean() {
        }

        protected DressBean(Parcel in) {
            resource = in.readString();
            itemId = in.readLong();
            icon = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(resource);
            dest.writeLong(itemId);
            dest.writeString(icon);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<DressBean> CREATOR = new Creator<DressBean>() {
            @Override
            public DressBean createFromParcel(Parcel in) {
                return new DressBean(in);
            }

            @Override
            public DressBean[] newArray(int size) {
                return new DressBean[size];
            }
        };
    }
}
