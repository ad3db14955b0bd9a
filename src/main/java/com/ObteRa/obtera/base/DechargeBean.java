/*
 * Holds a nested, paged result. A top-level object pairs a type-and-content message with a data
 * wrapper. That wrapper holds one page record carrying paging counters, search and order settings,
 * a pageable copy of those settings, and a list of content rows. Every class is a plain holder
 * whose setters store the given value and whose getters return it unchanged, with no checks,
 * copying or computed fields. To reach the rows, callers go top-down through getData, getData and
 * getContent, checking each level for null, because unset references stay null and unset numbers
 * stay 0.
 */
package com.ObteRa.obtera.base;

import java.util.List;

/**
 * Root holder: both references start null and stay null until their setter runs, so a caller that
 * skips either setter gets null back.
 */
public class DechargeBean {

    /**
     * Its nested type has the same shape as the message classes in other beans here but is a
     * distinct class, so instances are not interchangeable with them.
     */
    private MessageEntity message;
    /**
     * This is a wrapper rather than the page itself, so reaching the rows takes
     * getData().getData().getContent().
     */
    private DataEntitys data;

    public void setMessage(MessageEntity message) {
        this.message = message;
    }

    public void setData(DataEntitys data) {
        this.data = data;
    }

    public MessageEntity getMessage() {
        return message;
    }

    public DataEntitys getData() {
        return data;
    }

    /**
     * Two free-form strings; no set of allowed type values is enforced here.
     */
    public static class MessageEntity {

        private String type;
        private String content;

        public void setType(String type) {
            this.type = type;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getType() {
            return type;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * Adds one extra level of nesting around a single field, so a wrapper with null data must be
     * told apart from a page that has no rows.
     */
    public static class DataEntitys {

        private DataEntity data;

        public void setData(DataEntity data) {
            this.data = data;
        }

        public DataEntity getData() {
            return data;
        }

        /**
         * One page of results plus the settings it answered. total, pageSize, pageNumber and
         * totalPages are stored independently and nothing keeps them consistent: with total 45 and
         * pageSize 20, totalPages is 3 only if whoever fills the bean sets it so.
         */
        public static class DataEntity {

            /**
             * The int counters default to 0 when never set, which cannot be told apart from a real
             * zero.
             */
            private int total;
            /**
             * Duplicates pageNumber, pageSize and the search and order fields; the two copies are
             * set separately and may differ.
             */
            private PageableEntity pageable;
            private int pageSize;
            private int pageNumber;
            private int totalPages;
            /**
             * The search and order settings are typed Object, so callers must check the runtime
             * type before casting, and they are null when absent.
             */
            private Object searchValue;
            private Object orderProperty;
            private Object orderDirection;
            private Object searchProperty;
            /**
             * Rows of this page; null when never set, which differs from an empty list.
             */
            private List<ContentEntity> content;
            /**
             * The wildcard element type means elements can be read only as Object, and nothing but
             * null can be added through this reference.
             */
            private List<?> filters;
            private List<?> orders;

            public void setTotal(int total) {
                this.total = total;
            }

            public void setPageable(PageableEntity pageable) {
                this.pageable = pageable;
            }

            public void setPageSize(int pageSize) {
                this.pageSize = pageSize;
            }

            public void setPageNumber(int pageNumber) {
                this.pageNumber = pageNumber;
            }

            public void setTotalPages(int totalPages) {
                this.totalPages = totalPages;
            }

            public void setSearchValue(Object searchValue) {
                this.searchValue = searchValue;
            }

            public void setOrderProperty(Object orderProperty) {
                this.orderProperty = orderProperty;
            }

            public void setOrderDirection(Object orderDirection) {
                this.orderDirection = orderDirection;
            }

            public void setSearchProperty(Object searchProperty) {
                this.searchProperty = searchProperty;
            }

            /**
             * Stores the caller's list reference itself, so later changes to that list show
             * through getContent.
             */
            public void setContent(List<ContentEntity> content) {
                this.content = content;
            }

            public void setFilters(List<?> filters) {
                this.filters = filters;
            }

            public void setOrders(List<?> orders) {
                this.orders = orders;
            }

            public int getTotal() {
                return total;
            }

            public PageableEntity getPageable() {
                return pageable;
            }

            public int getPageSize() {
                return pageSize;
            }

            public int getPageNumber() {
                return pageNumber;
            }

            public int getTotalPages() {
                return totalPages;
            }

            public Object getSearchValue() {
                return searchValue;
            }

            public Object getOrderProperty() {
                return orderProperty;
            }

            public Object getOrderDirection() {
                return orderDirection;
            }

            public Object getSearchProperty() {
                return searchProperty;
            }

            /**
             * Returns the stored list itself rather than a copy, so edits by the caller change
             * this bean's state.
             */
            public List<ContentEntity> getContent() {
                return content;
            }

            public List<?> getFilters() {
                return filters;
            }

            public List<?> getOrders() {
                return orders;
            }

            /**
             * Mirror of the request settings on the page record, with the same defaults: 0 for the
             * ints and null for the rest.
             */
            public static class PageableEntity {

                private int pageNumber;
                private int pageSize;
                private Object searchProperty;
                private Object searchValue;
                private Object orderProperty;
                private Object orderDirection;
                private List<?> filters;
                private List<?> orders;

                public void setPageNumber(int pageNumber) {
                    this.pageNumber = pageNumber;
                }

                public void setPageSize(int pageSize) {
                    this.pageSize = pageSize;
                }

                public void setSearchProperty(Object searchProperty) {
                    this.searchProperty = searchProperty;
                }

                public void setSearchValue(Object searchValue) {
                    this.searchValue = searchValue;
                }

                public void setOrderProperty(Object orderProperty) {
                    this.orderProperty = orderProperty;
                }

                public void setOrderDirection(Object orderDirection) {
                    this.orderDirection = orderDirection;
                }

                public void setFilters(List<?> filters) {
                    this.filters = filters;
                }

                public void setOrders(List<?> orders) {
                    this.orders = orders;
                }

                public int getPageNumber() {
                    return pageNumber;
                }

                public int getPageSize() {
                    return pageSize;
                }

                public Object getSearchProperty() {
                    return searchProperty;
                }

                public Object getSearchValue() {
                    return searchValue;
                }

                public Object getOrderProperty() {
                    return orderProperty;
                }

                public Object getOrderDirection() {
                    return orderDirection;
                }

                public List<?> getFilters() {
                    return filters;
                }

                public List<?> getOrders() {
                    return orders;
                }
            }

            /**
             * One row of the page; id is an int and the two dates are longs, so each reads 0 when
             * never set.
             */
            public static class ContentEntity {

                private int id;
                private long createDate;
                private long modifyDate;
                private String status;
                /**
                 * Typed Object, so its shape is unknown at compile time and it must be
                 * type-checked before use.
                 */
                private Object account;
                /**
                 * Kept as a binary double, so decimal amounts such as 0.1 are stored approximately
                 * and sums can drift in the last digits.
                 */
                private double amount;

                public void setId(int id) {
                    this.id = id;
                }

                public void setCreateDate(long createDate) {
                    this.createDate = createDate;
                }

                public void setModifyDate(long modifyDate) {
                    this.modifyDate = modifyDate;
                }

                public void setStatus(String status) {
                    this.status = status;
                }

                public void setAccount(Object account) {
                    this.account = account;
                }

                public void setAmount(double amount) {
                    this.amount = amount;
                }

                public int getId() {
                    return id;
                }

                public long getCreateDate() {
                    return createDate;
                }

                public long getModifyDate() {
                    return modifyDate;
                }

                public String getStatus() {
                    return status;
                }

                public Object getAccount() {
                    return account;
                }

                public double getAmount() {
                    return amount;
                }
            }
        }
    }
}
