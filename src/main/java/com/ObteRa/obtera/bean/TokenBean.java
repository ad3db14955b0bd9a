/*
 * Stores the login credential: an int user id and a username, plus a timestamp and its sign, both
 * kept as strings.
 */
package com.ObteRa.obtera.bean;

/**
 * 保存在 SP "token" 里的登录凭证, 用于下次启动时自动登录
 */
public class TokenBean {

    private int id;
    private String username;
    private String timestamp;
    private String sign;

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
