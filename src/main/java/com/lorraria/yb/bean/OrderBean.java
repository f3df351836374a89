/*
 * Holds one order summary row as strings: customer name and mobile, location, home, house type and
 * budget names, time, communication and timeout state, and the city manager's contact.
 */
package com.lorraria.yb.bean;

public class OrderBean {
    public String id;
    public String name;
    public String mobile;
    public String province_name;
    public String city_name;
    public String area;
    public String home_name;
    public String house_type_name;
    public String budget_name;
    public String dateline;
    public String communicate_state;
    public String is_timeout;
    public String city_manage_mobile;
    public String city_manage_name;
}
