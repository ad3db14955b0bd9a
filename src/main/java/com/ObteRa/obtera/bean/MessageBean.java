/*
 * Reply listing the user's messages, each with id, title, content, creation time and a read flag.
 */
package com.ObteRa.obtera.bean;

import java.util.List;

/**
 * 我的消息列表
 */
public class MessageBean {

    private CheckLogin.MessageEntity message;
    private List<DataEntity> data;

    public CheckLogin.MessageEntity getMessage() {
        return message;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {

        private int id;
        private String title;
        private String content;
        /**
         * create_date keeps the underscore spelling of the source field name.
         */
        private long create_date;
        private boolean read;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public long getCreate_date() {
            return create_date;
        }

        public boolean isRead() {
            return read;
        }

        /**
         * read is the only mutable field, so a message can be marked read locally without
         * reloading the list.
         */
        public void setRead(boolean read) {
            this.read = read;
        }
    }
}
