/*
 * Holds the response to creating a WeChat Pay order: a message shaped like CheckLogin's and the
 * parameters needed to launch that payment. Every parameter is a read-only string taken from
 * parsing.
 */
package com.ObteRa.obtera.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付下单的返回: message 和调起微信支付所需的参数 data
 */
public class WXRechargeBean {

    private CheckLogin.MessageEntity message;
    private DataEntity data;

    public CheckLogin.MessageEntity getMessage() {
        return message;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * 微信支付参数, 键名与微信 APP 支付一致
     */
    public static class DataEntity {

        private String appid;
        private String partnerid;
        private String prepayid;
        /**
         * package is a Java keyword and cannot name a field, so Gson maps the JSON key "package"
         * onto packageValue. Removing or changing this annotation breaks that mapping.
         */
        @SerializedName("package")
        private String packageValue;
        private String noncestr;
        private String timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackageValue() {
            return packageValue;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
