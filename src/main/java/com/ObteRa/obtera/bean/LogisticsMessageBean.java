/*
 * Parsed tracking record: a state code as a string, message text, and a list of steps, each with a
 * time and a description.
 */
package com.ObteRa.obtera.bean;

import java.util.List;

/**
 * 快递跟踪信息: 提示 message, 状态 state (0 在途, 1 已发货, 2 疑难件, 3 已签收, 4 已退货) 和各条轨迹
 */
public class LogisticsMessageBean {

    private String message;
    /**
     * A string, so code must compare it with "3" rather than the number 3 to detect a signed-for
     * parcel.
     */
    private String state;
    private List<DataEntity> data;

    public String getMessage() {
        return message;
    }

    public String getState() {
        return state;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {

        /**
         * time keeps the text as received; no date parsing happens here.
         */
        private String time;
        private String context;

        public String getTime() {
            return time;
        }

        public String getContext() {
            return context;
        }
    }
}
