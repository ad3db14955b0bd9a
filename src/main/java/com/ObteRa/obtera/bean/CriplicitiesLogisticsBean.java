/*
 * Tracking query reply with a message and a nested data object whose own data field is a JSON
 * string.
 */
package com.ObteRa.obtera.bean;

/**
 * 物流查询的返回; data.data 本身是一段 JSON, 再解析成 LogisticsMessageBean
 */
public class CriplicitiesLogisticsBean {

    private CheckLogin.MessageEntity message;
    private DataEntity data;

    public CheckLogin.MessageEntity getMessage() {
        return message;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        /**
         * Kept as a String because its content is a JSON document in its own right, not an object
         * within this reply.
         */
        private String data;

        public String getData() {
            return data;
        }
    }
}
