/*
 * The specification of a group-buy product, holding only its color as a string.
 */
package com.ObteRa.obtera.bean;

/**
 * 拼团商品的规格
 */
public class ProsBean extends BaseVO {

    public String color;
}
