/*
 * Holds app-wide mutable static state that screens write and read to pass flags and data to each
 * other. Nothing in this class synchronizes access. The only reset here is beanclear, which nulls
 * the three live-room beans.
 */
package com.ObteRa.obtera.utils;

import com.ObteRa.obtera.bean.LoadingIma;
import com.ObteRa.obtera.bean.OffereDatailBean;
import com.ObteRa.obtera.bean.ProvinceBean;
import com.ObteRa.obtera.bean.ShopBean;
import com.ObteRa.obtera.bean.ZhiboBean;
import com.ObteRa.obtera.bean.ZhuboBean;

import java.util.List;

/**
 * 全局状态:各页面之间传递的标记和数据
 */
public class Config {
    /** 由打开下一页的页面填入的拼团商品 */
    public static OffereDatailBean selectProduct;
    /** 一次性请求:4 打开购物车, 1 打开首页 */
    public static int current;
    /** 直播间返回状态 -1/0/1 */
    public static int ISback;
    /** 进入直播间的来源 -1/1 */
    public static int isform;
    /**
     * Being static fields, these booleans start false and the object references below start null
     * until some code assigns them.
     */
    public static boolean isfrush;
    public static boolean isreload;
    public static boolean isshop;
    public static boolean isstart;
    public static boolean isshowfi;
    public static boolean isfristlogin;
    public static boolean isLoginRongyun;
    public static boolean isAnchor;
    public static boolean logingbackflush;
    public static boolean ishomefrsh;
    public static boolean isfinish;
    public static boolean becomanchor;
    public static String address;
    public static String productIds;
    /** 网页打开的直播间 */
    public static ZhuboBean kaibobean;
    public static ZhuboBean zhuboBean;
    /** 直播列表打开的直播间 */
    public static ZhiboBean kaibozhubobean;
    /** 启动图 */
    public static LoadingIma loadingIma;
    public static ProvinceBean.DataEntity provincebean;
    public static ProvinceBean.DataEntity mCitybean;
    public static ProvinceBean.DataEntity neighborhoodbean;
    public static List<ShopBean> data;
    public static List<ShopBean> selectdata;

    /**
     * 清空直播间数据
     */
    public static void beanclear() {
        // Only the live-room beans are cleared. Flags such as ISback and isform keep their values.
        kaibobean = null;
        zhuboBean = null;
        kaibozhubobean = null;
    }
}
