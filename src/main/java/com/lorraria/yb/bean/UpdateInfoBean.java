/*
 * Extends the code and message response with a data object holding a version message, download URL
 * and app size.
 */
package com.lorraria.yb.bean;

public class UpdateInfoBean extends BaseResponseBean {
    public Info data;

    public class Info {
        public String version_msg;
        public String download_url;
        public String app_size;
    }
}
