package com.ObteRa.obtera.bean;

/**
 * 拼团活动(activeLog), 与 ActiveLogIdBean 是同一条记录, 另加所选的颜色
 */
public class OfferBean extends ActiveLogIdBean {

    public String productColor;
}
