/*
 * Holds one province with an id, display text and a list of nested city entries.
 */
package com.lorraria.yb.bean;

import java.util.List;

// "存储城市信息"
public class HomeProvinceBean {
    public String provincesID;
    public String text;
    public List<HomeCityBean> childrens;

    public class HomeCityBean {
        public String cityID;
        public String text;
    }
}
