/*
 * Describes the latest app release: data.version is an int version number and data.url is the
 * package address. message follows CheckLogin's shape.
 */
package com.ObteRa.obtera.bean;

/**
 * 最新版本号和安装包地址
 */
public class UpAppBean {

    private CheckLogin.MessageEntity message;
    private DataEntity data;

    public CheckLogin.MessageEntity getMessage() {
        return message;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private int version;
        private String url;

        public int getVersion() {
            return version;
        }

        public String getUrl() {
            return url;
        }
    }
}
