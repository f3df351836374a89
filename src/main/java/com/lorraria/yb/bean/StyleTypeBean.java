/*
 * Holds two LinkedHashMap string maps, type and style, which keep their keys in insertion order.
 */
package com.lorraria.yb.bean;

import java.util.LinkedHashMap;

public class StyleTypeBean {
    public LinkedHashMap<String, String> type;
    public LinkedHashMap<String, String> style;
}
