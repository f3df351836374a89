/*
 * Holds one string field, verify, with no behavior of its own.
 */
package com.lorraria.yb.bean;

public class ImageVerifyBean {
    public String verify;
}
