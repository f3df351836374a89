/*
 * Plain holder for a numeric code and a message, which UpdateInfoBean extends.
 */
package com.lorraria.yb.bean;

public class BaseResponseBean {
    public int code;
    public String msg;
}
