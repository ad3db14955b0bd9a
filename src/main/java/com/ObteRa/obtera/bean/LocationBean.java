/*
 * Reverse geocoding result reduced to a list of nearby points of interest, each with a name and an
 * address string.
 */
package com.ObteRa.obtera.bean;

import java.util.List;

/**
 * 地图逆地理编码的返回: 当前位置附近的地点
 */
public class LocationBean {

    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {

        /**
         * Null when the result has no pois; the order is kept as received.
         */
        private List<PoisEntity> pois;

        public List<PoisEntity> getPois() {
            return pois;
        }

        public static class PoisEntity {

            private String name;
            private String addr;

            public String getName() {
                return name;
            }

            public String getAddr() {
                return addr;
            }
        }
    }
}
