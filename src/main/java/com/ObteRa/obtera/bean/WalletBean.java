package com.ObteRa.obtera.bean;

/**
 * 余额/积分支付的返回:message + data, 与 CheckLogin 同形
 */
public class WalletBean extends CheckLogin {
}
