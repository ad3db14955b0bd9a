/*
 * Public String fields only, with no accessors or checks, so counts such as likeCount and
 * fansCount stay as text and are null until assigned.
 */
package com.ObteRa.obtera.bean;

public class ZhiboBean extends BaseVO {

    public String videoTitle;
    public String videoId;
    public String createDate;
    /**
     * Integer.parseInt on this value throws NumberFormatException when it is null or not numeric.
     */
    public String likeCount;
    public String videoUrl;
    public String productIds;
    public String pullUrl;
    public String shareUrl;
    public String videoImg;
    public String fansCount;
    public String videoRoomNo;
    public String videoRoomId;
    public String followCount;
    public String menSize;
    public String nickName;
    public String memberId;
    public String endDate;
    public String count;
    public String headImg;
    public String pushUrl;
    public String status;

}
