/*
 * Order record held in public fields; buyNum and createDate are strings, and win defaults to
 * false.
 */
package com.ObteRa.obtera.bean;

public class UserOrderIdBean extends BaseVO {

    public String buyNum;
    public String status;
    public int buyUserAddressId;
    public int id;
    public ProductIdBean productId;
    public String createDate;
    public boolean win;

}
