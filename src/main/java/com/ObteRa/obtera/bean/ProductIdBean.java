/*
 * A product in a group-buy record: its id and specification value, both strings.
 */
package com.ObteRa.obtera.bean;

/**
 * 拼团记录里的商品
 */
public class ProductIdBean extends BaseVO {

    public String id;
    public String specification_value;
}
