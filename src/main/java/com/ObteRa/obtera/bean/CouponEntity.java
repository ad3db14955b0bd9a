/*
 * One claimable coupon as a flat record; unlike CouponBean it keeps amount and threshold as
 * strings, so no number parsing happens here.
 */
package com.ObteRa.obtera.bean;

/**
 * 可领取的优惠券; 面额和门槛是文本, 有效期是毫秒时间戳
 */
public class CouponEntity {

    private int id;
    private String amount;
    private String minimumPrice;
    private long startDate;
    private long endDate;
    /**
     * receiveTimes is an int count with no setter, read as loaded.
     */
    private int receiveTimes;

    public int getId() {
        return id;
    }

    public String getAmount() {
        return amount;
    }

    public String getMinimumPrice() {
        return minimumPrice;
    }

    public long getStartDate() {
        return startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public int getReceiveTimes() {
        return receiveTimes;
    }
}
