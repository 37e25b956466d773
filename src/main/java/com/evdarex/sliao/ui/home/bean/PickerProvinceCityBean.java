/*
 * Turns the province and city list from CommonRepository into picker rows: getPickerProvinceData
 * gives the first column and getPickerCityData gives one city list per province for the second.
 * The two lists line up by index, so the province at position i owns city list i. With isNeedAll
 * set, both prepend an entry that has the app_home_user_screen_age_all label and no code, so
 * callers must pass the same flag to both or the positions shift by one.
 */
package com.evdarex.sliao.ui.home.bean;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.proxy.beans.ProvinceCityBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.xinuo.qiyu.R;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

/**
 * describe：用户筛选市县数据类
 */

public class PickerProvinceCityBean implements IPickerViewData {

    //省市名
    private String provinceAndCityName;
    //省市编号
    private String provinceCode;

    /**
     * With isNeedAll true the first inner list holds only the "all" entry, pairing with the "all"
     * province. Province index 3 then refers to the repository province at zero-based position 2
     * in both lists.
     */
    public static List<List<PickerProvinceCityBean>> getPickerCityData(boolean isNeedAll) {
        List<List<PickerProvinceCityBean>> provinceCityData = new ArrayList<>();
        //有全部选项
        if (isNeedAll) {
            List<PickerProvinceCityBean> hotCityDataList = new ArrayList<>();
            PickerProvinceCityBean hotCityBean = new PickerProvinceCityBean();
            hotCityBean.setProvinceAndCityName(Utils.getApp().getString(R.string.app_home_user_screen_age_all));
            hotCityDataList.add(hotCityBean);
            provinceCityData.add(hotCityDataList);
        }
        List<ProvinceCityBean> provinceCityBeanList = CommonRepository.getInstance().getProvinceCity();
        for (ProvinceCityBean item : provinceCityBeanList) {
            List<PickerProvinceCityBean> cityDataList = new ArrayList<>();
            if (isNeedAll) {
                //直辖市不加全部选项
                String cityItem = item.getProvinceName();
                // The check uses contains, so any province name that includes one of the four
                // listed names skips the extra entry, and in those lists index 0 is a real city
                // rather than "all".
                if (!cityItem.contains("北京") && !cityItem.contains("上海") && !cityItem.contains("重庆") && !cityItem.contains("天津")) {
                    PickerProvinceCityBean pickerCityBean = new PickerProvinceCityBean();
                    pickerCityBean.setProvinceAndCityName(Utils.getApp().getString(R.string.app_home_user_screen_age_all));
                    cityDataList.add(pickerCityBean);
                }
            }
            for (ProvinceCityBean.CityBean cityBean : item.getCitys()) {
                PickerProvinceCityBean pickerCityBean = new PickerProvinceCityBean();
                pickerCityBean.setProvinceAndCityName(cityBean.getCityName());
                // City entries keep the city code in the provinceCode field, so that field holds a
                // province code or a city code depending on which list the entry came from.
                pickerCityBean.setProvinceCode(cityBean.getCityCode());
                cityDataList.add(pickerCityBean);
            }
            provinceCityData.add(cityDataList);
        }
        return provinceCityData;
    }

    public static List<PickerProvinceCityBean> getPickerProvinceData(boolean isNeedAll) {
        List<PickerProvinceCityBean> pickerProcinceDataList = new ArrayList<>();
        if (isNeedAll) {
            //省
            PickerProvinceCityBean pickerProcinceDataBean = new PickerProvinceCityBean();
            pickerProcinceDataBean.setProvinceAndCityName(Utils.getApp().getString(R.string.app_home_user_screen_age_all));
            pickerProcinceDataList.add(pickerProcinceDataBean);
        }
        List<ProvinceCityBean> provinceCityBeanList = CommonRepository.getInstance().getProvinceCity();
        for (ProvinceCityBean item : provinceCityBeanList) {
            PickerProvinceCityBean provinceData = new PickerProvinceCityBean();
            provinceData.setProvinceAndCityName(item.getProvinceName());
            provinceData.setProvinceCode(item.getProvinceCode());
            pickerProcinceDataList.add(provinceData);
        }
        return pickerProcinceDataList;
    }

    @Override
    public String getPickerViewText() {
        return provinceAndCityName;
    }

    public String getProvinceAndCityName() {
        return provinceAndCityName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceAndCityName(String provinceAndCityName) {
        this.provinceAndCityName = provinceAndCityName;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }
}
