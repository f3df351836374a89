/*
 * Holds a list of image strings under the name img.
 */
package com.lorraria.yb.bean;

import java.util.List;

public class UploadImagerBean {
    public List<String> img;
}
