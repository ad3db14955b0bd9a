/*
 * Models the response listing the payment methods a user can choose from: data holds a list of
 * entries, each pairing an int id with a display name. Only getters exist, so every value comes
 * from parsing.
 */
package com.ObteRa.obtera.bean;

import java.util.List;

/**
 * 可选的支付方式
 */
public class PaymentMethods {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private List<PaymentMethodsEntity> paymentMethods;

        public List<PaymentMethodsEntity> getPaymentMethods() {
            return paymentMethods;
        }

        public static class PaymentMethodsEntity {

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
