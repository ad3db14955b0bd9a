/*
 * Public product fields; even prices, point, stock and isMarketable are strings, so callers must
 * parse them.
 */
package com.ObteRa.obtera.bean;

public class ShopBean extends BaseVO {

  public String isMarketable;
  public String marketPrice;
  public String id;
  public String point;
  public String image;
  public String name;
  public String price;
  public String stock;
}
