/*
 * Models the current user's profile. MyFragment parses it with Gson from the profile response,
 * stores it under "user" through SPUtils.saveProduct and passes it as the "mInfo" extra. Each
 * nested class also implements Serializable, because serializing the outer object serializes data
 * and memberRank as well; a nested type without it would make Java serialization throw
 * NotSerializableException.
 */
package com.ObteRa.obtera.bean;

import java.io.Serializable;

/**
 * 当前登录用户的资料; 可序列化, 整个保存在 SP "user" 里, 也经 Intent 传给其他页面
 */
public class UserInfoBean implements Serializable {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity implements Serializable {

        private int id;
        private String username;
        private String nickName;
        private String name;
        private String headImg;
        private String gender;
        private String address;
        private String bindMobile;
        private String bindEmail;
        private String authStatus;
        private MemberRankEntity memberRank;

        public int getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getNickName() {
            return nickName;
        }

        public String getName() {
            return name;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getGender() {
            return gender;
        }

        public String getAddress() {
            return address;
        }

        public String getBindMobile() {
            return bindMobile;
        }

        public String getBindEmail() {
            return bindEmail;
        }

        /**
         * This is the only setter, so bindEmail is the one field that can change after parsing. A
         * change reaches the stored copy only if the object is saved again.
         */
        public void setBindEmail(String bindEmail) {
            this.bindEmail = bindEmail;
        }

        public String getAuthStatus() {
            return authStatus;
        }

        public MemberRankEntity getMemberRank() {
            return memberRank;
        }

        /** 会员等级 */
        public static class MemberRankEntity implements Serializable {

            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
