/*
 * Public-field holder for an id, three date strings and an int integral.
 */
package com.ObteRa.obtera.bean;

public class ReturnIntegralListBean extends BaseVO {

  public String id;
  public String createDate;
  public String modifyDate;
  public int integral;
  public String endDate;
}
