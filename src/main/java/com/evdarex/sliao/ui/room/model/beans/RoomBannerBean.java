/*
 * Describes one room game banner entry, with an image resource, a title and a position. It also
 * builds the fixed list of entries to display.
 */
package com.evdarex.sliao.ui.room.model.beans;

import com.blankj.utilcode.util.Utils;
import com.xinuo.qiyu.R;

import java.util.ArrayList;
import java.util.List;

public class RoomBannerBean {
    public Integer imageRes;
    public String title;
    /**
     * Position of the entry. getBannerData assigns 0 and 1 in list order, and no getter or setter
     * exposes it.
     */
    public Integer index;

    public RoomBannerBean(Integer imageRes, String title, Integer index) {
        this.imageRes = imageRes;
        this.title = title;
        this.index = index;
    }

    /**
     * Builds a new list on each call with exactly two entries. Their titles are read at call time
     * from the application context's string resources.
     */
    public static List<RoomBannerBean> getBannerData() {
        List<RoomBannerBean> bannerBeans = new ArrayList<>();
        bannerBeans.add(new RoomBannerBean(R.mipmap.app_room_game_banner_egg, Utils.getApp().getString(R.string.app_room_games_egg), 0));
        bannerBeans.add(new RoomBannerBean(R.mipmap.app_room_game_baner_box, Utils.getApp().getString(R.string.app_room_games_box), 1));
        return bannerBeans;
    }

    public Integer getImageRes() {
        return imageRes;
    }

    public String getTitle() {
        return title;
    }

    public void setImageRes(Integer imageRes) {
        this.imageRes = imageRes;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
