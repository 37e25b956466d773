package com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans;

public class InfoBean {
    private GeneralBean general;
    private VoiceBean voice;
    private VideoBean video;
    private boolean isOpenMatch;
    private String priceresetting;

    public GeneralBean getGeneral() {
        return general;
    }

    public VoiceBean getVoice() {
        return voice;
    }

    public VideoBean getVideo() {
        return video;
    }

    public boolean getIsOpenMatch() {
        return isOpenMatch;
    }

    public String getPriceresetting() {
        return priceresetting;
    }

    public static class GeneralBean {
        private int min;
        private int max;
        private int price;

        public int getMin() {
            return min;
        }

        public int getMax() {
            return max;
        }

        public int getPrice() {
            return price;
        }
    }

    public static class VoiceBean {
        private int min;
        private int max;
        private int price;

        public int getMin() {
            return min;
        }

        public int getMax() {
            return max;
        }

        public int getPrice() {
            return price;
        }
    }

    public static class VideoBean {
        private int min;
        private int max;
        private int price;

        public int getMin() {
            return min;
        }

        public int getMax() {
            return max;
        }

        public int getPrice() {
            return price;
        }
    }
}
