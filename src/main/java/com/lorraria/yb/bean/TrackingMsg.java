/*
 * Holds one tracking message: a title, user name, time, content and an isSend flag.
 */
package com.lorraria.yb.bean;

public class TrackingMsg {
    public String userTitle;
    public String userName;
    public String time;
    public String content;
    public boolean isSend;

    /**
     * Parameter order differs from field order: the user name comes fourth, after the content.
     */
    public TrackingMsg(String iUserTitle, String iTime, String iContent, String iUserName, boolean iIsSend) {
        userTitle = iUserTitle;
        time = iTime;
        content = iContent;
        userName = iUserName;
        isSend = iIsSend;
    }
}
