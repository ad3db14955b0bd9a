/*
 * One page of order entries. totalPages supports paging, and each content entry is a single
 * product line. Each entry carries its parent order's number, amount, quantity and points in a
 * nested OrderEntity, plus a list of status texts for its action buttons.
 */
package com.ObteRa.obtera.bean;

import java.util.List;

/**
 * 我的订单, 一页
 */
public class MyOrderBean {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        /**
         * Total number of pages available; a loader can use it to stop requesting more.
         */
        private int totalPages;
        private List<ContentEntity> content;

        public int getTotalPages() {
            return totalPages;
        }

        public List<ContentEntity> getContent() {
            return content;
        }

        /**
         * 订单里的一件商品, 带所属订单 order 和订单状态 finalOrderStatus
         */
        public static class ContentEntity {

            private int id;
            /**
             * There are two separate sn fields, this one on the entry and one on OrderEntity, and
             * each is read on its own.
             */
            private String sn;
            private String name;
            private String preThumbnail;
            private double price;
            private long createDate;
            private OrderEntity order;
            /**
             * A list, so an entry can offer more than one action; when it is null or empty, no
             * button text is available.
             */
            private List<FinalOrderStatusEntity> finalOrderStatus;

            public int getId() {
                return id;
            }

            public String getSn() {
                return sn;
            }

            public String getName() {
                return name;
            }

            public String getPreThumbnail() {
                return preThumbnail;
            }

            public double getPrice() {
                return price;
            }

            public long getCreateDate() {
                return createDate;
            }

            public OrderEntity getOrder() {
                return order;
            }

            public List<FinalOrderStatusEntity> getFinalOrderStatus() {
                return finalOrderStatus;
            }

            public static class OrderEntity {

                private int id;
                private String sn;
                private double amount;
                private int quantity;
                /**
                 * point is a double like amount, so it can hold fractional values.
                 */
                private double point;

                public int getId() {
                    return id;
                }

                public String getSn() {
                    return sn;
                }

                public double getAmount() {
                    return amount;
                }

                public int getQuantity() {
                    return quantity;
                }

                public double getPoint() {
                    return point;
                }
            }

            /** 订单状态, desc 是按钮上的文字, 如 "去付款" "确认收货" */
            public static class FinalOrderStatusEntity {

                /**
                 * desc is the only field kept, so a status is identified only by its display text.
                 */
                private String desc;

                public String getDesc() {
                    return desc;
                }
            }
        }
    }
}
