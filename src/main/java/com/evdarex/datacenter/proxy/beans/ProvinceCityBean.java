package com.evdarex.datacenter.proxy.beans;

import java.util.List;

/**
 * One province of the bundled province and city list, with its cities.
 */
public class ProvinceCityBean {
    private String provinceCode;
    private String provinceName;
    private List<CityBean> citys;

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public List<CityBean> getCitys() {
        return citys;
    }

    public static class CityBean {
        private String cityCode;
        private String cityName;

        public String getCityCode() {
            return cityCode;
        }

        public String getCityName() {
            return cityName;
        }
    }
}
