package com.ObteRa.obtera.utils;

/**
 * 友盟事件配置类
 */
public final class UmengConfig {
    //始启动友盟事件名称
    public static String buu_app_start;



    //注册 event_id
    public static String buu_userReg;
    //登陆 event_id
    public static String buu_login;

    /**
     * 频道 ~ 商城
     */

    /**
     * 首页index
     */
    //Banner点击
    public static String buu_clk_index_banner;
    //分享点击
    public static String buu_clk_index_share;
    //优质工厂
    public static String buu_clk_spc_factory;
    //品牌商城
    public static String buu_clk_spc_brand;
    //积分商城
    public static String buu_clk_spc_integralStore;
    //购物车
    public static String buu_clk_spCart;
    //提交订单
    public static String buu_clk_spCart_buy;




    /**
     * 频道 ~ 直播
     */
    //频道点击总数（直播）
    public static String buu_clk_chl_liveShow;
    //房间点击总数（直播）
    public static String buu_clk_chl_lsRoom;



    /**
     * 频道 ~ 资讯
     */
    //频道点击总数（资讯）
    public static String buu_clk_chl_information;
    //推荐点击总数（资讯）
    public static String buu_clk_chl_info_RCM;
    //热点点击总数（资讯）
    public static String buu_clk_chl_info_hot;
    //新闻点击总数（资讯）
    public static String buu_clk_chl_info_news;


    /**
     * 频道 ~ 首页
     */
    //频道点击总数（首页）
    public static String buu_clk_chl_index;
    //分享点击 分享类型
    //微信朋友圈
    public static String buu_clk_idx_share_friZone;
    //微信
    public static String buu_clk_idx_share_wechat;
    //QQ
    public static String buu_clk_idx_share_QQ;
    //QQ空间
    public static String buu_clk_idx_share_QQZone;




    /**
     * 频道 ~ 我的
     */
    //频道点击总数（我的）
    public static String buu_clk_chl_my;
    //个人资料
    public static String buu_clk_chl_my_myInfo;
    //我的-收货地址
    public static String buu_clk_chl_my_myAddress;
    //我的-我的优惠券
    public static String buu_clk_chl_my_myCoupon;
    //我的-我的订单
    public static String buu_clk_chl_my_myOrder;
    //待受理
    public static String buu_clk_chl_my_Unpaid;
    //我的-待收货
    public static String buu_clk_chl_my_Unreceived;
    //我的-待发货
    public static String buu_clk_chl_my_Undelivery;
    //我的-待评价
    public static String buu_clk_chl_my_Unevaluation;
    //我的-我的消息
    public static String buu_clk_chl_my_myMsg;
    //我的-我的关注
    public static String buu_clk_chl_my_myFollow;
    //我的-我的账户
    public static String buu_clk_chl_my_myAccount;
    //我的-在线客服
    public static String buu_clk_chl_my_onlineCstSer;


    /**
     * 产品Prod
     */
    //产品访问次数
    public static String buu_clk_prod;
    // 参与评论
    public static String buu_clk_prod_comments;
    // 产品详情
    public static String buu_clk_prod_prdDetails;
    // Buy
    public static String buu_clk_prod_Buy;
    // 加入购物车
    public static String buu_clk_prod_joinCart;
    // 收藏
    public static String buu_clk_prod_favorite;



}
