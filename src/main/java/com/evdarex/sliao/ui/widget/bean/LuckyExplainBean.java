/*
 * Holds one explanation entry, made of an image resource, a title, the explanation text and a
 * position index, behind plain getters and setters.
 */
package com.evdarex.sliao.ui.widget.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 幸运礼物说明实体
 */
public class LuckyExplainBean {
    public Integer imageRes;
    public Integer index;
    public String explain;

    public String title;

    /**
     * The argument order is image, title, explain, index, which differs from the field order, so
     * callers must follow this signature.
     */
    public LuckyExplainBean(Integer imageRes, String title, String explain, Integer index) {
        this.imageRes = imageRes;
        this.title = title;
        this.index = index;
        this.explain = explain;
    }

    public String getExplain() {
        return explain;
    }

    public Integer getImageRes() {
        return imageRes;
    }

    public Integer getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setImageRes(Integer imageRes) {
        this.imageRes = imageRes;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns a new empty list on every call, so a caller gets no entries and each call gets a
     * separate list instance.
     */
    public static List<LuckyExplainBean> getBannerData() {
        List<LuckyExplainBean> list = new ArrayList<>();
        return list;
    }
}
