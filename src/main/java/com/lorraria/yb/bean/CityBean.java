/*
 * Gson fills city_name from the server's JSON key of the same name.
 */
package com.lorraria.yb.bean;

/**
 * A city as the server lists it (hot cities, cities by letter).
 */
public class CityBean {
    private String city_name;

    public String getCity_name() {
        return city_name;
    }
}
