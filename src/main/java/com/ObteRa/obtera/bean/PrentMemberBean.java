/*
 * Holds the parent member's invitation code. All fields are public and mutable: data carries one
 * visitCode directly, and another, together with superiorCode, inside member.
 */
package com.ObteRa.obtera.bean;

/**
 * 上级会员的邀请码
 */
public class PrentMemberBean {

    public MessageEntity message;
    public DataEntity data;

    public static class MessageEntity {

        public String type;
    }

    public static class DataEntity {

        public String visitCode;
        public MemberEntity member;

        public static class MemberEntity {

            public String visitCode;
            public String superiorCode;
        }
    }
}
