/*
 * Carries the city and district ids returned for a lookup by province, city and district name,
 * plus a message shaped like CheckLogin's. Callers read data.city.id and data.area.id. Both are
 * plain ints, so an id the parser leaves unset keeps Java's default of 0.
 */
package com.ObteRa.obtera.bean;

/**
 * 按省市区名称查到的城市和区县 id
 */
public class PositionBean {

    private CheckLogin.MessageEntity message;
    private DataEntity data;

    public CheckLogin.MessageEntity getMessage() {
        return message;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private AreaEntity area;
        private CityEntity city;

        public AreaEntity getArea() {
            return area;
        }

        public CityEntity getCity() {
            return city;
        }

        public static class AreaEntity {

            private int id;

            public int getId() {
                return id;
            }
        }

        public static class CityEntity {

            private int id;

            public int getId() {
                return id;
            }
        }
    }
}
