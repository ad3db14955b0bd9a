package com.ObteRa.obtera.bean;

/**
 * 创建订单的返回:message + 订单号 data, 与 CheckLogin 同形
 */
public class MsgBean extends CheckLogin {
}
