package com.ObteRa.obtera.bean;

/**
 * 上传图片的返回:message + 图片地址 data, 与 CheckLogin 同形
 */
public class IconBean extends CheckLogin {
}
