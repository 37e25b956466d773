/*
 * Holds a pricing configuration and carries it between Android components through Parcelable: a
 * list of per-level price entries plus an integer tactics value. ConfigBean writes its PriceBean
 * list first and tactics second, and its private Parcel constructor reads them back in that same
 * order. Each PriceBean likewise writes and reads level and then its general, voice and video
 * lists. The CREATOR fields are how Parcel rebuilds instances, so they must stay public, static
 * and named CREATOR.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class ConfigBean implements Parcelable {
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

    private List<PriceBean> prices;
    private Integer tactics;

    public List<PriceBean> getPrices() {
        return prices;
    }

    public void setPrices(List<PriceBean> prices) {
        this.prices = prices;
    }

    public Integer getTactics() {
        return tactics;
    }

    public void setTactics(Integer tactics) {
        this.tactics = tactics;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must mirror the read order in the Parcel constructor, prices first and
        // then tactics; swapping either side makes the reader misread the stream.
        dest.writeTypedList(prices);
        dest.writeInt(tactics);
    }

    public ConfigBean() {
    }

    private ConfigBean(Parcel in) {
        // createTypedArrayList rebuilds each element through PriceBean.CREATOR, and returns null
        // when a null list was written.
        this.prices = in.createTypedArrayList(PriceBean.CREATOR);
        // readInt is boxed into the Integer field, so after unparcelling tactics is never null.
        this.tactics = in.readInt();
    }

    @Keep
    public static class PriceBean implements Parcelable {
        public static final Creator<PriceBean> CREATOR = new Creator<PriceBean>() {
            @Override
            public PriceBean createFromParcel(Parcel in) {
                return new PriceBean(in);
            }

            @Override
            public PriceBean[] newArray(int size) {
                return new PriceBean[size];
            }
        };

        private int level;
        private List<Long> general;
        private List<Long> voice;
        private List<Long> video;

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public List<Long> getGeneral() {
            return general;
        }

        public void setGeneral(List<Long> general) {
            this.general = general;
        }

        public List<Long> getVoice() {
            return voice;
        }

        public void setVoice(List<Long> voice) {
            this.voice = voice;
        }

        public List<Long> getVideo() {
            return video;
        }

        public void setVideo(List<Long> video) {
            this.video = video;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The Parcel constructor below reads level, general, voice and video in exactly this
            // order, one for one.
            dest.writeInt(level);
            dest.writeList(general);
            dest.writeList(voice);
            dest.writeList(video);
        }

        public PriceBean() {
        }

        private PriceBean(Parcel in) {
            this.level = in.readInt();
            // readList fills an existing list, so the lists are created first
            this.general = new ArrayList<>();
            in.readList(general, null);
            this.voice = new ArrayList<>();
            in.readList(voice, null);
            this.video = new ArrayList<>();
            in.readList(video, null);
        }
    }
}
