package com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans;

public class InfoBean {
    private InfoBean.GeneralBean general;
    private InfoBean.VoiceBean voice;
    private InfoBean.VideoBean video;
    private boolean isOpenMatch;
    private String priceresetting;

    public InfoBean.GeneralBean getGeneral() {
        return general;
    }

    public InfoBean.VoiceBean getVoice() {
        return voice;
    }

    public InfoBean.VideoBean getVideo() {
        return video;
    }

    public boolean getIsOpenMatch() {
        return isOpenMatch;
    }

    public String getPriceresetting() {
        return priceresetting;
    }

    public static class GeneralBean {
        private boolean min;
        private int max;
        private double price;

        public boolean getMin() {
            return min;
        }

        public int getMax() {
            return max;
        }

        public double getPrice() {
            return price;
        }
    }

    public static class VoiceBean {
        private boolean min;
        private int max;
        private double price;

        public boolean getMin() {
            return min;
        }

        public int getMax() {
            return max;
        }

        public double getPrice() {
            return price;
        }
    }

    public static class VideoBean {
        private boolean min;
        private int max;
        private double price;

        public boolean getMin() {
            return min;
        }

        public int getMax() {
            return max;
        }

        public double getPrice() {
            return price;
        }
    }
}
