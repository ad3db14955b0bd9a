/*
 * Wraps a single token string returned by the server.
 */
package com.ObteRa.obtera.bean;

/**
 * 融云 token
 */
public class TokenMsgBean {

    private String token;

    public String getToken() {
        return token;
    }
}
