/*
 * Wraps a CheckLogin message together with a doubly nested list of banks, reached as
 * getData().getData().
 */
package com.ObteRa.obtera.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 提现可选的银行列表
 */
public class BankListBean {

    private CheckLogin.MessageEntity message;
    private DataEntitys data;

    public CheckLogin.MessageEntity getMessage() {
        return message;
    }

    public DataEntitys getData() {
        return data;
    }

    public static class DataEntitys {

        /**
         * Declared as ArrayList, which is Serializable, so the whole list and its Serializable
         * entries can go into an Intent as one extra.
         */
        private ArrayList<DataEntity> data;

        public ArrayList<DataEntity> getData() {
            return data;
        }

        /**
         * 一家银行; 可序列化, 列表作为 "bank_list" 传给提现页
         */
        public static class DataEntity implements Serializable {

            private int id;
            private String depositBank;

            public int getId() {
                return id;
            }

            public String getDepositBank() {
                return depositBank;
            }
        }
    }
}
