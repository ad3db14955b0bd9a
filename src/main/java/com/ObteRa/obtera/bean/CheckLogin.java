/*
 * Pairs a type-and-content message with a plain string data value, through setters and getters
 * that store and return values unchanged.
 */
package com.ObteRa.obtera.bean;

public class CheckLogin {

    private MessageEntity message;
    private String data;

    public void setMessage(MessageEntity message) {
        this.message = message;
    }

    public void setData(String data) {
        this.data = data;
    }

    public MessageEntity getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }

    /**
     * Prints data inside single quotes, so a null shows as 'null'. Because MessageEntity does not
     * override toString, message prints as a class name and hash rather than its fields.
     */
    @Override
    public String toString() {
        return "CheckLogin{" +
                "message=" + message +
                ", data='" + data + '\'' +
                '}';
    }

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
}
