/*
 * Public string fields for appType, menthod, appkey and referrer; extends BaseVO.
 */
package com.ObteRa.obtera.bean;

public class RongIMbean extends  BaseVO{

  public String appType;
  public String menthod;
  public String appkey;
  public String referrer;
}
