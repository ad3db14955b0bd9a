/*
 * Holds the account balance and points. data.clearBalance is a double, so the balance is a
 * floating-point amount, while point is an int count. message follows CheckLogin's shape.
 */
package com.ObteRa.obtera.bean;

/**
 * 账户余额和积分
 */
public class RemainderBean {

    private CheckLogin.MessageEntity message;
    private DataEntity data;

    public CheckLogin.MessageEntity getMessage() {
        return message;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private double clearBalance;
        private int point;

        public double getClearBalance() {
            return clearBalance;
        }

        public int getPoint() {
            return point;
        }
    }
}
