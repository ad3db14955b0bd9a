/*
 * Server notice with a success or error type and text content.
 */
package com.ObteRa.obtera.bean;

/**
 * 服务器返回的提示: 类型(成功/失败)和内容
 */
public class Message {

    /**
     * The constant names are lowercase, so a parser that maps enums by name expects exactly
     * "success" or "error".
     */
    public enum Type {
        success, error
    }

    private Type type;
    private String content;

    public Type getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
