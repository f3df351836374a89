/*
 * Holds a token, an authkey and a uid, plus a nested Info object with user and company fields. uid
 * appears both here and inside Info.
 */
package com.lorraria.yb.bean;

public class UserBean {

    public String token;
    public String authkey;
    public String uid;
    public Info info;

    public class Info {
        public String uid;
        public String name;
        public String company_id;
        public String sort_name;
        public String slogan;
        public String addr;
    }
}
