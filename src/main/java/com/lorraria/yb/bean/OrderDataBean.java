/*
 * Holds one page of OrderBean rows, with page and total counts kept as strings.
 */
package com.lorraria.yb.bean;

import java.util.List;

public class OrderDataBean {
    public String total_page;
    public String curren_page;
    public String total_num;
    public List<OrderBean> list;
}
