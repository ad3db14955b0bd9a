/*
 * Public-field record in which nearly all values, including prices and dates, are strings that
 * callers must parse; totalNum and leaveNum are ints that default to 0.
 */
package com.ObteRa.obtera.bean;

public class ActiveLogIdBean extends BaseVO{

    public String activeStartTime;
    public String freight;
    public String periodNo;
    public int totalNum;
    public String singlePrice;
    public String productId;
    public String createDate;
    public String modifyDate;
    public String id;
    public String name;
    public String logoPath;
    public String publishDate;
    public int leaveNum;
    public String status;
}
