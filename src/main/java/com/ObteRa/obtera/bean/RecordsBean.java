/*
 * Holds a paged list of records with credit, debit and balance amounts, together with a status
 * message, all as plain mutable fields with paired getters and setters. The outer object carries a
 * MessageEntity and a DataEntitys wrapper. That wrapper holds a DataEntity with the paging values
 * and a list of ContentEntity rows, so a row is reached through getData().getData().getContent().
 * No method checks, converts or computes anything: each setter stores its argument as given, and
 * each getter returns the stored reference or value.
 */
package com.ObteRa.obtera.bean;

import java.util.List;

/**
 * Nothing is set at construction, so getMessage and getData both return null until their setters
 * are called. Callers chaining through getData().getData() must handle a null at either level.
 */
public class RecordsBean {

  private MessageEntity message;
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
   * Pairs a type string with a content string; neither is checked against any fixed set of values
   * here.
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
   * Adds one extra level of nesting around DataEntity: the outer data field holds this wrapper,
   * and this wrapper's own data field holds the page itself.
   */
  public static class DataEntitys {

    private DataEntity data;

    public DataEntity getData() {
      return data;
    }

    public void setData(DataEntity data) {
      this.data = data;
    }

    /**
     * One page of results. The int fields start at 0 and the object and list fields at null, so an
     * unset page reads as total 0, totalPages 0 and a null content list rather than an empty one.
     */
    public static class DataEntity {

      private int total;
      /**
       * Paging values appear both here and inside PageableEntity. The setters on one never update
       * the other, so both copies must be set if both are read.
       */
      private PageableEntity pageable;
      private int pageSize;
      private int pageNumber;
      private int totalPages;
      /**
       * Typed as Object, so any value can be stored here, and callers must check and cast it
       * themselves.
       */
      private Object searchValue;
      private Object orderProperty;
      private Object orderDirection;
      private Object searchProperty;
      private List<ContentEntity> content;
      /**
       * These are wildcard lists: elements can only be read as Object, and the compiler refuses
       * add for anything but null.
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
       * Holds a second set of paging, ordering, search and filter values, without total or
       * totalPages.
       */
      public static class PageableEntity {

        private Object orderProperty;
        private Object orderDirection;
        private int pageNumber;
        private int pageSize;
        private Object searchProperty;
        private Object searchValue;
        private List<?> filters;
        private List<?> orders;

        public void setOrderProperty(Object orderProperty) {
          this.orderProperty = orderProperty;
        }

        public void setOrderDirection(Object orderDirection) {
          this.orderDirection = orderDirection;
        }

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

        public void setFilters(List<?> filters) {
          this.filters = filters;
        }

        public void setOrders(List<?> orders) {
          this.orders = orders;
        }

        public Object getOrderProperty() {
          return orderProperty;
        }

        public Object getOrderDirection() {
          return orderDirection;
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

        public List<?> getFilters() {
          return filters;
        }

        public List<?> getOrders() {
          return orders;
        }
      }

      /**
       * One row of the page, with all eight values stored exactly as set. clearBalance is not
       * derived from credit and debit, so setting credit to 50.0 and debit to 20.0 leaves
       * clearBalance at whatever it held before, or 0.0 if it was never set.
       */
      public static class ContentEntity {

        private int id;
        /**
         * Both dates are kept as raw long numbers, with no unit conversion or formatting in this
         * class.
         */
        private long createDate;
        private long modifyDate;
        private String type;
        private double credit;
        private double debit;
        private double clearBalance;
        private String memo;

        public void setId(int id) {
          this.id = id;
        }

        public void setCreateDate(long createDate) {
          this.createDate = createDate;
        }

        public void setModifyDate(long modifyDate) {
          this.modifyDate = modifyDate;
        }

        public void setType(String type) {
          this.type = type;
        }

        public void setCredit(double credit) {
          this.credit = credit;
        }

        public void setDebit(double debit) {
          this.debit = debit;
        }

        public void setClearBalance(double clearBalance) {
          this.clearBalance = clearBalance;
        }

        public void setMemo(String memo) {
          this.memo = memo;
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

        public String getType() {
          return type;
        }

        public double getCredit() {
          return credit;
        }

        public double getDebit() {
          return debit;
        }

        public double getClearBalance() {
          return clearBalance;
        }

        public String getMemo() {
          return memo;
        }
      }
    }
  }
}
