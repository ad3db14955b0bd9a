/*
 * Public String fields only, with no accessors; each is null until assigned, including
 * numeric-looking ones such as fansCount and anchorLevel, which callers must parse themselves.
 */
package com.ObteRa.obtera.bean;

public class ZhuboBean extends BaseVO {

    public String anchorName;
    public String anchorTitle;
    public String openTime;
    public String productIds;
    public String fansCount;
    public String videoRoomNo;
    public String videoRoomId;
    public String followCount;
    public String anchorImg;
    public String memberId;
    public String shareUrl;
    public String pullUrl;
    public String anchorLevel;
    public String videoImg;
    public String closeTime;
    public String pushUrl;
    public String status;
    public String tenantId;

}
