/*
 * Details of one message: its own title, content and creation time, plus the receiver and one
 * product line from a related order.
 */
package com.ObteRa.obtera.bean;

/**
 * 消息详情: 消息内容和相关订单的商品
 */
public class MessageDetailsBean {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private String title;
        private String content;
        private long create_date;
        private String receiver;
        private String picImage;
        private String productName;
        /**
         * quantity is an int while price is a string, so a total needs the price parsed first:
         * "12.50" times 2 gives 25.0.
         */
        private int quantity;
        private String price;
        /**
         * orderStatus is free text, shown as given.
         */
        private String orderStatus;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public long getCreate_date() {
            return create_date;
        }

        public String getReceiver() {
            return receiver;
        }

        public String getPicImage() {
            return picImage;
        }

        public String getProductName() {
            return productName;
        }

        public int getQuantity() {
            return quantity;
        }

        public String getPrice() {
            return price;
        }

        public String getOrderStatus() {
            return orderStatus;
        }
    }
}
