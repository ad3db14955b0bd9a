/*
 * Turns an order's creation time in milliseconds into the whole days left before
 * auto-confirmation, clamped to the range 0 to 10.
 */
package com.ObteRa.obtera.utils;

/**
 * 订单相关的公共方法
 */
public class CommonUtils {

    /**
     * 自动确认收货的期限(天)
     */
    private static final int AUTO_CONFIRM_DAYS = 10;

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * 距离自动确认收货还剩的天数
     *
     * @param createDate 订单创建时间(毫秒)
     * @return 剩余天数,已到期时为0
     */
    public static int getDay(long createDate) {
        // Integer division truncates toward zero, so 3.5 elapsed days give passed 3 and left 7. A
        // creation time more than a day in the future makes left exceed 10, and the cap below
        // catches it.
        long passed = (System.currentTimeMillis() - createDate) / DAY_MILLIS;
        long left = AUTO_CONFIRM_DAYS - passed;
        if (left < 0) {
            return 0;
        }
        if (left > AUTO_CONFIRM_DAYS) {
            return AUTO_CONFIRM_DAYS;
        }
        return (int) left;
    }
}
