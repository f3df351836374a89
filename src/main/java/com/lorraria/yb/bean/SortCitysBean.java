package com.lorraria.yb.bean;

import java.util.ArrayList;
import java.util.List;

public class SortCitysBean {
    public List<CityBean> hotcity_list;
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
     * Reads every field from a to z, so all twenty-six must be non-null or this throws
     * NullPointerException. The result has exactly 26 entries in field order; hotcity_list is not
     * included.
     */
    public List<String> getTitleNameList() {
        List<String> titleNameList = new ArrayList<>();
        titleNameList.add(a.getClass().getName().toUpperCase());
        titleNameList.add(b.getClass().getName().toUpperCase());
        titleNameList.add(c.getClass().getName().toUpperCase());
        titleNameList.add(d.getClass().getName().toUpperCase());
        titleNameList.add(e.getClass().getName().toUpperCase());
        titleNameList.add(f.getClass().getName().toUpperCase());
        titleNameList.add(g.getClass().getName().toUpperCase());
        titleNameList.add(h.getClass().getName().toUpperCase());
        titleNameList.add(i.getClass().getName().toUpperCase());
        titleNameList.add(j.getClass().getName().toUpperCase());
        titleNameList.add(k.getClass().getName().toUpperCase());
        titleNameList.add(l.getClass().getName().toUpperCase());
        titleNameList.add(m.getClass().getName().toUpperCase());
        titleNameList.add(n.getClass().getName().toUpperCase());
        titleNameList.add(o.getClass().getName().toUpperCase());
        titleNameList.add(p.getClass().getName().toUpperCase());
        titleNameList.add(q.getClass().getName().toUpperCase());
        titleNameList.add(r.getClass().getName().toUpperCase());
        titleNameList.add(s.getClass().getName().toUpperCase());
        titleNameList.add(t.getClass().getName().toUpperCase());
        titleNameList.add(u.getClass().getName().toUpperCase());
        titleNameList.add(v.getClass().getName().toUpperCase());
        titleNameList.add(w.getClass().getName().toUpperCase());
        titleNameList.add(x.getClass().getName().toUpperCase());
        titleNameList.add(y.getClass().getName().toUpperCase());
        titleNameList.add(z.getClass().getName().toUpperCase());
        return titleNameList;
    }
}
