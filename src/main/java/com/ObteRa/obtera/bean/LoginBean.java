package com.ObteRa.obtera.bean;

/**
 * 登录和校验验证码的返回:message, 与 CheckLogin 同形
 */
public class LoginBean extends CheckLogin {
}
