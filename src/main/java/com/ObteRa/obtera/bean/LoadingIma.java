/*
 * Public-field record in which dates, flags and image paths are all strings, with separate iosimg
 * and androidimg fields.
 */
package com.ObteRa.obtera.bean;

public class LoadingIma extends BaseVO {

    public String id;
    public String createDate;
    public String modifyDate;
    public String iosimg;
    public String edition;
    public String isjump;
    public String url;
    public String startdate;
    public String endtdate;
    public String androidimg;
}
