package com.evdarex.datacenter.http.modules.business.voice.hall.common.beans;

public class ConfigBean {
    private String luckyGiftMinLottery;
    private String worldChatRoom;
    private long eggShopId;

    public String getLuckyGiftMinLottery() {
        return luckyGiftMinLottery;
    }

    public String getWorldChatRoom() {
        return worldChatRoom;
    }

    public long getEggShopId() {
        return eggShopId;
    }

    public static class GiftBean {
        private long giftId;
        private String icon;
        private String name;
        private String effect;
        private int type;
        private int pondLevel;
        private int animationType;
        private String animation;
        private long income;

        public long getGiftId() {
            return giftId;
        }

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public String getEffect() {
            return effect;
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

        public String getAnimation() {
            return animation;
        }

        public long getIncome() {
            return income;
        }

        public static class AnimationBean {
            private String effect;

            public String getEffect() {
                return effect;
            }
        }
    }

    public static class DressBean {
        private String resource;
        private String icon;
        private long itemId;

        public String getResource() {
            return resource;
        }

        public String getIcon() {
            return icon;
        }

        public long getItemId() {
            return itemId;
        }
    }
}
