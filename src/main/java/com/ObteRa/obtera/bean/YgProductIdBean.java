/*
 * Holds two text fields with no parsing, each null until assigned.
 */
package com.ObteRa.obtera.bean;

public class YgProductIdBean extends BaseVO {

    public String activeStartTime;
    public String activeTimePeriod;

}
