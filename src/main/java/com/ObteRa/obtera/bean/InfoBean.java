package com.ObteRa.obtera.bean;

/**
 * 删除购物车商品的返回:message, 与 CheckLogin 同形
 */
public class InfoBean extends CheckLogin {
}
