/*
 * Earnings summary: a total plus three sub-objects, each carrying its amount in a memo field.
 */
package com.ObteRa.obtera.bean;

/**
 * 我的收益
 */
public class EarningBean {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        /**
         * Primitive double, so a missing total reads as 0.0 rather than null.
         */
        private double sumMoney;
        private OneOrderEntity oneOrder;
        private OneProfitEntity oneProfit;
        private OneRefundProfitEntity oneRefundProfit;

        public double getSumMoney() {
            return sumMoney;
        }

        public OneOrderEntity getOneOrder() {
            return oneOrder;
        }

        public OneProfitEntity getOneProfit() {
            return oneProfit;
        }

        public OneRefundProfitEntity getOneRefundProfit() {
            return oneRefundProfit;
        }

        /** 金额在 memo */
        public static class OneOrderEntity {

            private String memo;

            public String getMemo() {
                return memo;
            }
        }

        /** 金额在 memo, 按数字格式化 */
        public static class OneProfitEntity {

            /**
             * Unlike the other two memo fields this one is a boxed Double, so it can be null and
             * needs a check before it is unboxed for arithmetic or number formatting.
             */
            private Double memo;

            public Double getMemo() {
                return memo;
            }
        }

        /** 金额在 memo */
        public static class OneRefundProfitEntity {

            /**
             * Kept as text, like OneOrderEntity's memo, so it is shown as given without number
             * formatting.
             */
            private String memo;

            public String getMemo() {
                return memo;
            }
        }
    }
}
