/*
 * Plain holder for one user that Gson writes into and reads from SessionManager's stored JSON by
 * field name, so renaming a field drops its value for users already saved.
 */
package com.lorraria.yb.account;

/**
 * A logged-in merchant as SessionManager keeps it. The id identifies the account among the kept users.
 */
public class UserInfo {

    private String id;
    private String account;
    /**
     * ApiClient sends this with authKey as request headers only when both are non-null.
     */
    private String token;
    private String authKey;
    private String name;
    private String sortName;

    public UserInfo(String id, String account) {
        this.id = id;
        this.account = account;
    }

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAuthKey() {
        return authKey;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }
}
