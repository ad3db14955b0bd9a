/*
 * Lists the return reasons a user may pick: data.returnsReasons is a list of entries, each with an
 * int id and a display name. message has the same shape as CheckLogin's.
 */
package com.ObteRa.obtera.bean;

import java.util.List;

/**
 * 可选的退货原因
 */
public class ReturnsReasonBean {

    private CheckLogin.MessageEntity message;
    private DataEntity data;

    public CheckLogin.MessageEntity getMessage() {
        return message;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        /**
         * A reference field the parser leaves unset stays null, so callers must check it before
         * iterating.
         */
        private List<ReturnsReasonsEntity> returnsReasons;

        public List<ReturnsReasonsEntity> getReturnsReasons() {
            return returnsReasons;
        }

        public static class ReturnsReasonsEntity {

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
