/*
 * Reply whose choices sit two levels down, at getData().getData(), each an id paired with display
 * text.
 */
package com.ObteRa.obtera.bean;

import java.util.List;

/**
 * 退货可选的快递公司
 */
public class CauseBean {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private List<DataEntitys> data;

        public List<DataEntitys> getData() {
            return data;
        }

        public static class DataEntitys {

            private int id;
            /**
             * name is the text shown to the user; id identifies the chosen entry.
             */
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
