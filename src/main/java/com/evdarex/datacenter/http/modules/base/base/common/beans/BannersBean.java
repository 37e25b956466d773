/*
 * Holds the banner list that the banners endpoint returns. Each BannerBean carries an image, a
 * link type, a link value and a url. @Keep stops code shrinking from renaming or removing these
 * classes and fields. The LinkType values 0 to 4 are checked only by lint on setLinkType;
 * getLinkType returns whatever int was stored.
 */
package com.evdarex.datacenter.http.modules.base.base.common.beans;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class BannersBean {
    /**
     * Stays null until it is set.
     */
    private BannerBean[] banners;

    public BannerBean[] getBanners() {
        return banners;
    }

    public void setBanners(BannerBean[] banners) {
        this.banners = banners;
    }

    @Keep
    public static class BannerBean {
        public static final int LINK_TYPE_NONE = 0;
        public static final int LINK_TYPE_URL = 1;
        public static final int LINK_TYPE_ROOM_ID = 2;
        public static final int LINK_TYPE_DIALOG = 3;
        public static final int LINK_TYPE_PAGE = 4;// 本地页面
        @IntDef({LINK_TYPE_NONE, LINK_TYPE_URL, LINK_TYPE_ROOM_ID, LINK_TYPE_DIALOG, LINK_TYPE_PAGE})
        @Retention(RetentionPolicy.SOURCE)
        public @interface LinkType {}

        private String image;
        /**
         * Defaults to 0, which equals LINK_TYPE_NONE, when it is never set.
         */
        private int linkType;
        private String linkValue;
        private String url;

        public String getImage() {
            return image;
        }

        public int getLinkType() {
            return linkType;
        }

        public String getLinkValue() {
            return linkValue;
        }

        public String getUrl() {
            return url;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setLinkType(@LinkType int linkType) {
            this.linkType = linkType;
        }

        public void setLinkValue(String linkValue) {
            this.linkValue = linkValue;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
