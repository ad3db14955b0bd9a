/*
 * Reply with a message and a list of owned coupons, each wrapping its details in a couponModel
 * object.
 */
package com.ObteRa.obtera.bean;

import java.util.List;

/**
 * 我的优惠券
 */
public class CouponBean {

    private CheckLogin.MessageEntity message;
    private List<DataEntity> data;

    public CheckLogin.MessageEntity getMessage() {
        return message;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {

        private CouponModelEntity couponModel;

        public CouponModelEntity getCouponModel() {
            return couponModel;
        }

        /**
         * 优惠券的面额、使用门槛和有效期(毫秒时间戳)
         */
        public static class CouponModelEntity {

            private String name;
            /**
             * Amounts are doubles, so display needs formatting: 10 prints as "10.0" by default.
             */
            private double amount;
            private double minimumPrice;
            /**
             * Both dates are millisecond timestamps, directly comparable with
             * System.currentTimeMillis() or usable with java.util.Date.
             */
            private long startDate;
            private long endDate;

            public String getName() {
                return name;
            }

            public double getAmount() {
                return amount;
            }

            public double getMinimumPrice() {
                return minimumPrice;
            }

            public long getStartDate() {
                return startDate;
            }

            public long getEndDate() {
                return endDate;
            }
        }
    }
}
