/*
 * Group-buy record linking activity, order and product beans, with dates and pay fields kept as
 * strings.
 */
package com.ObteRa.obtera.bean;

/**
 * 我的拼团记录:活动、订单、商品时间段和支付信息
 */
public class OffereDatailBean extends BaseVO {

    public ActiveLogIdBean activeLogId;
    public UserOrderIdBean userOrderId;
    public YgProductIdBean ygProductId;
    public String createDate;
    public String payNo;
    public String payStatus;
    public String payTime;
}
