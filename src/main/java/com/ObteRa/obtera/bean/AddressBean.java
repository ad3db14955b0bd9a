/*
 * Holds a list of delivery addresses, each with nested province, city and district objects. Every
 * nested type implements Serializable, because serializing a DataEntity also serializes the area
 * objects it references. Adding a field whose type is not serializable would make serializing the
 * whole address fail. Most fields have only getters.
 */
package com.ObteRa.obtera.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 收货地址列表
 */
public class AddressBean {

    /**
     * Stays null when the source data carries no list.
     */
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * 一条收货地址; 可序列化, 用于 Intent 传递和 SP 保存默认地址
     */
    public static class DataEntity implements Serializable {

        /**
         * The address id has no setter, so it keeps the value it was loaded with.
         */
        private int id;
        private String consignee;
        private String phone;
        private String address;
        private String zipCode;
        private String idCard;
        private boolean isVerify;
        /**
         * Besides the text fields, only this flag has a setter, so an entry can be marked default
         * locally without touching its id or area objects.
         */
        private boolean isDefault;
        private ProvinceAreaEntity provinceArea;
        private CityAreaEntity cityArea;
        /**
         * Any of the three area objects is null when it was not supplied.
         */
        private AreaEntity area;

        public int getId() {
            return id;
        }

        public String getConsignee() {
            return consignee;
        }

        public void setConsignee(String consignee) {
            this.consignee = consignee;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getZipCode() {
            return zipCode;
        }

        public String getIdCard() {
            return idCard;
        }

        public boolean getIsVerify() {
            return isVerify;
        }

        public boolean isIsDefault() {
            return isDefault;
        }

        public void setIsDefault(boolean isDefault) {
            this.isDefault = isDefault;
        }

        public ProvinceAreaEntity getProvinceArea() {
            return provinceArea;
        }

        public CityAreaEntity getCityArea() {
            return cityArea;
        }

        public AreaEntity getArea() {
            return area;
        }

        /** 省 */
        public static class ProvinceAreaEntity implements Serializable {

            private String name;

            public String getName() {
                return name;
            }
        }

        /** 市 */
        public static class CityAreaEntity implements Serializable {

            private String name;

            public String getName() {
                return name;
            }
        }

        /** 区县 */
        public static class AreaEntity implements Serializable {

            /**
             * Only the district carries an id along with its name; province and city keep just the
             * name.
             */
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
