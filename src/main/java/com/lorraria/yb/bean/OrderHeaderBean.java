/*
 * Holds two int values, src and pressSrc, a name, and a count that starts at 100.
 */
package com.lorraria.yb.bean;

public class OrderHeaderBean {
    public int src;
    public int pressSrc;
    public int count = 100;
    public String name;

    public OrderHeaderBean(int src, int pressSrc, String name) {
        this.src = src;
        this.pressSrc = pressSrc;
        this.name = name;
    }
}
