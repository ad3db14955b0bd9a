/*
 * Generic reply container whose data is left untyped, so one class serves many endpoints.
 */
package com.ObteRa.obtera.bean;

/**
 * 通用返回: message + 任意 data, data 由调用方再转换成具体的类型
 */
public class DataBlock {

    private Message message;
    /**
     * Holds whatever structure the parser produced; callers cast or convert it.
     */
    private Object data;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
