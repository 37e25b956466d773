/*
 * Wraps one row for a multi-type list: getItemType tells the adapter which layout to use, data
 * holds the row payload as a plain Object, and isShowHeart is a per-row flag.
 */
package com.evdarex.sliao.ui.home.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * describe：多类型列表实体类
 */
public class QuickMultipleEntity implements MultiItemEntity {

    public static final int APP_USER_INFO = 0;
    public static final int APP_USER_INFO_TASK = 1;

    /**
     * SOURCE retention means the allowed values are checked only by tooling at build time. At run
     * time any int can be set, and an unset itemType is 0, which equals APP_USER_INFO.
     */
    @IntDef({APP_USER_INFO, APP_USER_INFO_TASK})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ItemType {
    }

    @ItemType
    private int itemType;

    private boolean isShowHeart;

    private Object data;

    public Object getData() {
        return data;
    }

    public boolean isShowHeart() {
        return isShowHeart;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setItemType(@ItemType int itemType) {
        this.itemType = itemType;
    }

    public void setShowHeart(boolean showHeart) {
        isShowHeart = showHeart;
    }


}
