package com.ObteRa.obtera.bean;

/**
 * 店铺/商品列表的条目
 */
public class RecordInfo {
}
