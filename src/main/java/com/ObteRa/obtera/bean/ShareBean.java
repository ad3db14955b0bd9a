/*
 * Holds the promotion link from the server in data.url, together with a message shaped like
 * CheckLogin's.
 */
package com.ObteRa.obtera.bean;

/**
 * 推广链接, 生成名片二维码
 */
public class ShareBean {

    private CheckLogin.MessageEntity message;
    private DataEntity data;

    public CheckLogin.MessageEntity getMessage() {
        return message;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private String url;

        public String getUrl() {
            return url;
        }
    }
}
