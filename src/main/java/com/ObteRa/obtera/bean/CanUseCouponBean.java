/*
 * Public-field record: amount and minimumPrice are doubles, the counters are ints defaulting to 0,
 * and the two dates are longs.
 */
package com.ObteRa.obtera.bean;

public class CanUseCouponBean extends BaseVO {

    public int id;
    public String name;
    public String introduction;
    public long startDate;
    public long endDate;
    public String type;
    public double amount;
    public double minimumPrice;
    public String status;
    public int count;
    public int sendCount;
    public int usedCount;
    public int receiveTimes;
    public boolean isEnabled;
    public boolean isUsed;
    public String codeid;
}
