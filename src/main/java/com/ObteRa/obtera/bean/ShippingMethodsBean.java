/*
 * Models the selectable shipping methods: data.shippingMethods is a list of entries, each an int
 * id with a display name. Like PaymentMethods, it has no message field, only data.
 */
package com.ObteRa.obtera.bean;

import java.util.List;

/**
 * 可选的配送方式
 */
public class ShippingMethodsBean {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private List<ShippingMethodsEntity> shippingMethods;

        public List<ShippingMethodsEntity> getShippingMethods() {
            return shippingMethods;
        }

        public static class ShippingMethodsEntity {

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
