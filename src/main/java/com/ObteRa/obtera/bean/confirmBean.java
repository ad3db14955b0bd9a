package com.ObteRa.obtera.bean;

/**
 * 确认收货的返回, type 和 content 不在 message 里
 */
public class confirmBean {

    private String type;
    private String content;

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
