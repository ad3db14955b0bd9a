/*
 * Models a list of id and name pairs for provinces, cities or districts. The same entry shape is
 * used for every item in data, and message reuses CheckLogin's message shape.
 */
package com.ObteRa.obtera.bean;

import java.util.List;

/**
 * 省/市/区县列表
 */
public class ProvinceBean {

    private CheckLogin.MessageEntity message;
    private List<DataEntity> data;

    public CheckLogin.MessageEntity getMessage() {
        return message;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {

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
