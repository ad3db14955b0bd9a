/*
 * Response holder pairing a type-and-content message with a data record of two strings, visitCode
 * and appid. Every member is a plain stored value with no checks, and unset references return
 * null.
 */
package com.ObteRa.obtera.bean;

public class CodeAppIdBean {

    private MessageEntity message;
    private DataEntity data;

    public void setMessage(MessageEntity message) {
        this.message = message;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public MessageEntity getMessage() {
        return message;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * Same shape as the message class in CheckLogin but a separate nested type, so instances
     * cannot be passed between the two.
     */
    public static class MessageEntity {

        private String type;
        private String content;

        public void setType(String type) {
            this.type = type;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getType() {
            return type;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * Both strings stay null until set, so callers must null-check them before use.
     */
    public static class DataEntity {

        private String visitCode;
        private String appid;

        public void setVisitCode(String visitCode) {
            this.visitCode = visitCode;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getVisitCode() {
            return visitCode;
        }

        public String getAppid() {
            return appid;
        }
    }
}
