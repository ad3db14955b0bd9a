/*
 * Consumption history reply that reuses DechargeBean's message type and extends its content entry,
 * so every field of a recharge record is also present here.
 */
package com.ObteRa.obtera.bean;

import com.ObteRa.obtera.base.DechargeBean;

import java.util.List;

/**
 * 消费记录, 与充值记录 DechargeBean 同形, 每条另有说明 memo
 */
public class ConsumeBean {

    private DechargeBean.MessageEntity message;
    private DataEntitys data;

    public DechargeBean.MessageEntity getMessage() {
        return message;
    }

    public DataEntitys getData() {
        return data;
    }

    public static class DataEntitys {

        private DataEntity data;

        public DataEntity getData() {
            return data;
        }

        public static class DataEntity {

            private List<ContentEntity> content;

            public List<ContentEntity> getContent() {
                return content;
            }

            /**
             * Extending the DechargeBean entry means each record inherits all its fields and adds
             * only memo; a change to that parent class changes this type too.
             */
            public static class ContentEntity extends DechargeBean.DataEntitys.DataEntity.ContentEntity {

                private String memo;

                public String getMemo() {
                    return memo;
                }
            }
        }
    }
}
