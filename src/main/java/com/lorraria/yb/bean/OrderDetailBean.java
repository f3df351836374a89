/*
 * Holds the full details of one order, including a contract info object, a list of tracking
 * entries and a list of contract strings. The outer class and both nested classes implement
 * Serializable, so Java serialization can write the whole object graph.
 */
package com.lorraria.yb.bean;

import java.io.Serializable;
import java.util.List;

public class OrderDetailBean implements Serializable {
    public String id;
    public String look_id;
    public String name;
    public String mobile;
    public String addr;
    public String area;
    public String province_name;
    public String city_name;
    public String area_name;
    public String home_name;
    public String demand;
    public String type_name;
    public String style_name;
    public String way_name;
    public String budget_name;
    public String service_name;
    public String dateline;
    public String communicate_state;
    public String refuse_content;
    public String state_name;
    public String class_name;
    public String house_type_name;
    /**
     * Nested HetongInfo object; it is serialized along with this bean.
     */
    public HetongInfo hetong_info;
    public List<Tracking> tracking_list;
    public List<String> hetong_list;
    public String city_manage_mobile;
    public String city_manage_name;

    /**
     * Tracking is an inner, non-static class, so serializing a Tracking on its own also writes its
     * enclosing OrderDetailBean through the hidden outer reference.
     */
    public class Tracking implements Serializable {
        public String tracking_id;
        public String dateline;
        public String content;
        public String reply;
        public String reply_time;
    }

    /**
     * Like Tracking, this inner class holds a reference to its enclosing bean. can_edit is its
     * only int field; the others are Strings.
     */
    public class HetongInfo implements Serializable {
        public String hetong_money;
        public String type;
        public String style;
        public int can_edit;
    }
}
