/*
 * Groups city lists by initial letter, with one list per field a to z plus a separate
 * hotcity_list, and supplies the letter titles for those groups. getTitleNameList returns A to Z
 * in the same order as the fields a to z, so the title at index 0 belongs with a and the title at
 * index 25 with z.
 */
package com.lorraria.yb.bean;

import java.util.ArrayList;
import java.util.List;

public class SortCitysBean {
    /**
     * hotcity_list sits outside the lettered groups and gets no entry from getTitleNameList.
     */
    public List<CityBean> hotcity_list;
    /**
     * Each letter list stays null until it is assigned, since no field here has an initializer.
     */
    public List<CityBean> a;
    public List<CityBean> b;
    public List<CityBean> c;
    public List<CityBean> d;
    public List<CityBean> e;
    public List<CityBean> f;
    public List<CityBean> g;
    public List<CityBean> h;
    public List<CityBean> i;
    public List<CityBean> j;
    public List<CityBean> k;
    public List<CityBean> l;
    public List<CityBean> m;
    public List<CityBean> n;
    public List<CityBean> o;
    public List<CityBean> p;
    public List<CityBean> q;
    public List<CityBean> r;
    public List<CityBean> s;
    public List<CityBean> t;
    public List<CityBean> u;
    public List<CityBean> v;
    public List<CityBean> w;
    public List<CityBean> x;
    public List<CityBean> y;
    public List<CityBean> z;


    /**
     * The section titles, one for each field from a to z: exactly 26 entries, the letters A to Z in
     * field order; hotcity_list is not included.
     */
    public List<String> getTitleNameList() {
        // A new list is built on each call, so changing the returned list does not affect later
        // calls. It holds the same entries whether the letter lists are null, empty or filled.
        List<String> titleNameList = new ArrayList<>();
        titleNameList.add("A");
        titleNameList.add("B");
        titleNameList.add("C");
        titleNameList.add("D");
        titleNameList.add("E");
        titleNameList.add("F");
        titleNameList.add("G");
        titleNameList.add("H");
        titleNameList.add("I");
        titleNameList.add("J");
        titleNameList.add("K");
        titleNameList.add("L");
        titleNameList.add("M");
        titleNameList.add("N");
        titleNameList.add("O");
        titleNameList.add("P");
        titleNameList.add("Q");
        titleNameList.add("R");
        titleNameList.add("S");
        titleNameList.add("T");
        titleNameList.add("U");
        titleNameList.add("V");
        titleNameList.add("W");
        titleNameList.add("X");
        titleNameList.add("Y");
        titleNameList.add("Z");
        return titleNameList;
    }
}
