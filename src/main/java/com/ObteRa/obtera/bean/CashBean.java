/*
 * Holds the balances as strings and points as an int, unlike the double fields in AccountBean.
 */
package com.ObteRa.obtera.bean;

public class CashBean extends BaseVO {
    public String balance;
    public String clearBalance;
    public int point;
}
