/*
 * Holds one letter heading and the CityBean items listed under it.
 */
package com.lorraria.yb.bean;

import java.util.List;

/**
 * One section of the city page: a first letter and the cities under it.
 */
public class SortBean {
    /**
     * Unlike the server beans this class has setters, so code can fill it as well as Gson.
     */
    private String letters;
    private List<CityBean> cityBeanList;

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }

    public List<CityBean> getCityBeanList() {
        return cityBeanList;
    }

    public void setCityBeanList(List<CityBean> cityBeanList) {
        this.cityBeanList = cityBeanList;
    }
}
