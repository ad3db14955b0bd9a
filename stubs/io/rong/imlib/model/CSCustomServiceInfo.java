/*
 * Stand-in for RongCloud IMLib's customer-service visitor info
 * (io.rong.imlib.model.CSCustomServiceInfo), written for this project.
 */
package io.rong.imlib.model;

/**
 * Keeps four visitor fields and has no getters, so built values are never read; the library class
 * has many more fields and getters.
 */
public class CSCustomServiceInfo {

    private final String nickName;
    private final String userId;
    private final String referrer;
    private final String portraitUrl;

    private CSCustomServiceInfo(Builder builder) {
        this.nickName = builder.nickName;
        this.userId = builder.userId;
        this.referrer = builder.referrer;
        this.portraitUrl = builder.portraitUrl;
    }

    public static class Builder {
        private String nickName;
        private String userId;
        private String referrer;
        private String portraitUrl;

        public Builder nickName(String nickName) {
            this.nickName = nickName;
            return this;
        }

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder referrer(String referrer) {
            this.referrer = referrer;
            return this;
        }

        public Builder portraitUrl(String portraitUrl) {
            this.portraitUrl = portraitUrl;
            return this;
        }

        public CSCustomServiceInfo build() {
            return new CSCustomServiceInfo(this);
        }
    }
}
