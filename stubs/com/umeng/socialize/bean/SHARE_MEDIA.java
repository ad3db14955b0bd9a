/*
 * Stand-in for Umeng share's platform names (com.umeng.socialize.bean.SHARE_MEDIA), written for
 * this project.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /** 微信好友 */
    WEIXIN,
    /** 微信朋友圈 */
    WEIXIN_CIRCLE
}
