/*
 * One spec entry held in public string fields; cost, the four prices and stock all need parsing
 * before arithmetic.
 */
package com.ObteRa.obtera.bean;

public class SpecBean extends BaseVO {

  // goodImage,size,color,cost,price,stock,wholePrice,marketPrice
  public String goodImage;
  public String size;
  public String color;
  public String cost;
  public String marketPrice;
  public String id;
  public String stock;
  public String price;
  public String wholePrice;
}
