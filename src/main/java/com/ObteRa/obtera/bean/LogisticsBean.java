/*
 * Pairs a type-and-content message with one delivery record holding trackingNo, sn, the
 * deliveryCorp name, code and URL, and a creation time. Every class is a plain holder whose
 * setters store values and whose getters return them as given. Unset references return null and
 * unset numbers return 0.
 */
package com.ObteRa.obtera.bean;

public class LogisticsBean {

    private MessageEntity message;
    private DataEntity data;

    public void setMessage(MessageEntity message) {
        this.message = message;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public MessageEntity getMessage() {
        return message;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * Separate nested type from the identically shaped message classes in the other beans here, so
     * instances are not interchangeable.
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
     * One delivery record; id is an int and createDate a long, and each reads 0 when never set,
     * which cannot be told apart from a real zero.
     */
    public static class DataEntity {

        private int id;
        private String trackingNo;
        private String sn;
        /**
         * Typed Object unlike the other text fields, so callers must check its runtime type before
         * treating it as a string; it is null when absent.
         */
        private Object deliveryCorpUrl;
        private String deliveryCorp;
        private String deliveryCorpCode;
        private long createDate;

        public void setId(int id) {
            this.id = id;
        }

        public void setTrackingNo(String trackingNo) {
            this.trackingNo = trackingNo;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public void setDeliveryCorpUrl(Object deliveryCorpUrl) {
            this.deliveryCorpUrl = deliveryCorpUrl;
        }

        public void setDeliveryCorp(String deliveryCorp) {
            this.deliveryCorp = deliveryCorp;
        }

        public void setDeliveryCorpCode(String deliveryCorpCode) {
            this.deliveryCorpCode = deliveryCorpCode;
        }

        public void setCreateDate(long createDate) {
            this.createDate = createDate;
        }

        public int getId() {
            return id;
        }

        public String getTrackingNo() {
            return trackingNo;
        }

        public String getSn() {
            return sn;
        }

        public Object getDeliveryCorpUrl() {
            return deliveryCorpUrl;
        }

        public String getDeliveryCorp() {
            return deliveryCorp;
        }

        public String getDeliveryCorpCode() {
            return deliveryCorpCode;
        }

        public long getCreateDate() {
            return createDate;
        }
    }
}
