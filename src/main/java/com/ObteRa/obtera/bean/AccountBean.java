/*
 * Public-field holder of two double balances, a point value and a list of ReturnIntegralListBean
 * entries.
 */
package com.ObteRa.obtera.bean;

import java.util.ArrayList;

public class AccountBean extends BaseVO{

    public double balance;
    public double clearBalance;
    public double point;
    public ArrayList<ReturnIntegralListBean> returnIntegralList;
}
