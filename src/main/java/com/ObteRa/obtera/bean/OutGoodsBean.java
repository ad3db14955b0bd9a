/*
 * After-sales request: type and status as strings, creation time as a long, plus a slim order
 * record and the request's own text.
 */
package com.ObteRa.obtera.bean;

/**
 * 售后申请
 */
public class OutGoodsBean {

    private int id;
    private String type;
    private String status;
    private long createDate;
    private OrderEntity order;
    /**
     * tradeApply holds the request's description, and orderItem is a string rather than an object,
     * so it is shown as given.
     */
    private TradeApplyEntity tradeApply;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public long getCreateDate() {
        return createDate;
    }

    public OrderEntity getOrder() {
        return order;
    }

    public TradeApplyEntity getTradeApply() {
        return tradeApply;
    }

    public static class OrderEntity {

        private String sn;
        private int quantity;
        /**
         * amount is a double, so it needs formatting for display: 12.5 would otherwise print as
         * "12.5", not "12.50".
         */
        private double amount;

        public String getSn() {
            return sn;
        }

        public int getQuantity() {
            return quantity;
        }

        public double getAmount() {
            return amount;
        }
    }

    /** 申请的说明和对应的订单项 */
    public static class TradeApplyEntity {

        private String description;
        private String orderItem;

        public String getDescription() {
            return description;
        }

        public String getOrderItem() {
            return orderItem;
        }
    }
}
