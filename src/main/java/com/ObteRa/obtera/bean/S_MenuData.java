/*
 * Public fields: id, name, int type, and create/modify times and user ids.
 */
package com.ObteRa.obtera.bean;

public class S_MenuData {
  public int id;
  public String createTime;
  public String modifyTime;
  public int createUid;
  public int modifyUid;
  public String name;
  public int type;
}
