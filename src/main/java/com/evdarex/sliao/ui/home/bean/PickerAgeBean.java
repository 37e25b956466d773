/*
 * Builds the age choices for a picker wheel, each pairing an id with the label that
 * getPickerViewText shows.
 */
package com.evdarex.sliao.ui.home.bean;

import app.util2.NumberFormatter;

import com.blankj.utilcode.util.Utils;
import com.xinuo.qiyu.R;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

/**
 * describe：用户筛选年龄数据类
 */

public class PickerAgeBean implements IPickerViewData {
    private int id;
    private String context;

    public PickerAgeBean(int id, String context) {
        this.id = id;
        this.context = context;
    }

    /**
     * Returns 63 entries. Index 0 has id -1 and the app_home_user_screen_age_all label, then ids
     * 18 through 79 each go into the app_common_format_age string, since the loop stops before 80.
     * Picking index 1 gives id 18.
     */
    public static List<PickerAgeBean> getAgeBeanData() {
        List<PickerAgeBean> pickerAgeBeanList = new ArrayList<>();
        pickerAgeBeanList.add(new PickerAgeBean(-1, Utils.getApp().getString(R.string.app_home_user_screen_age_all)));
        for (int i = 18; i < 80; i++) {
            pickerAgeBeanList.add(new PickerAgeBean(i, NumberFormatter.format(Utils.getApp().getString(R.string.app_common_format_age), i)));
        }
        return pickerAgeBeanList;
    }

    @Override
    public String getPickerViewText() {
        return context;
    }

    public String getContext() {
        return context;
    }

    public int getId() {
        return id;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setId(int id) {
        this.id = id;
    }
}
