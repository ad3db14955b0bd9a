/*
 * Public-field record in which every value, including quantity and point, is a string.
 */
package com.ObteRa.obtera.bean;

public class ContributBean extends BaseVO {

    public String product_quantity;
    public String hostid;
    public String hostname;
    public String whether;
    public String user_picture;
    public String point;
    public String hostsvme;
}
