/*
 * Shows the details of one order. initData reads the order from Config.selectProduct, then fills
 * in the price, freight, ids, date and product image. It then chooses the status text, the
 * backgrounds and which buttons and sections are visible from payStatus, userOrderId.status,
 * activeLogId.status and the win flag. While an order is in the joining state, a Timer posts a
 * message every second to the Handler, which redraws a countdown until it runs out or onDestroy
 * stops it. Buttons open other screens, send a delete request through deletePay, or open a share
 * popup. A share goes through ShareText to the share SDK, and its listener swaps the share popup
 * for a success popup. For a won order whose postage is paid, getData fetches the receiver list
 * and shows the order's address.
 */
package com.ObteRa.obtera.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseActivity;
import com.ObteRa.obtera.bean.AddressBean;
import com.ObteRa.obtera.bean.OffereDatailBean;
import com.ObteRa.obtera.bean.ShippingMethodsBean;
import com.ObteRa.obtera.bean.UserInfoBean;
import com.ObteRa.obtera.common.AddressComparator;
import com.ObteRa.obtera.helper.ProgressHelper;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.Config;
import com.ObteRa.obtera.utils.HttpUtilGetBitmap;
import com.ObteRa.obtera.utils.ImageUtils;
import com.ObteRa.obtera.utils.LoadImageUtil;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.SPUtils;
import com.ObteRa.obtera.utils.StringTools;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情，也就是订单详情
 */
public class GoodsDetails extends BaseActivity {

    /**
     * The annotated views are filled by ButterKnife.inject in initView through the generated
     * injector, so they are null until initView has run.
     */
    @InjectView(R.id.tv_base_title)
    TextView tv_base_title;


    @InjectView(R.id.content_tv)
    TextView content_tv;

    @InjectView(R.id.order_iv_icon)
    ImageView order_iv_icon;

    @InjectView(R.id.order_tv_name)
    TextView order_tv_name;

    @InjectView(R.id.order_money)
    TextView order_money;
    @InjectView(R.id.order_tv_quantity)
    TextView order_tv_quantity;
    @InjectView(R.id.color_tv)
    TextView color_tv;
    @InjectView(R.id.name_tv1)
    TextView name_tv;
    @InjectView(R.id.phone_tv)
    TextView phone_tv;
    @InjectView(R.id.address_tv)
    TextView address_tv;
    @InjectView(R.id.pay_ll)
    LinearLayout pay_ll;

    @InjectView(R.id.delet_order)
    TextView delet_order;

    @InjectView(R.id.look_wuliu)
    TextView look_wuliu;
    @InjectView(R.id.order_bt_cancel)
    TextView order_bt_cancel;
    @InjectView(R.id.pay_youfei)
    TextView pay_youfei;
    @InjectView(R.id.share_ll)
    TextView share_ll;
    @InjectView(R.id.pay_agint)
    TextView pay_agint;
    @InjectView(R.id.status_ll)
    LinearLayout status_ll;
    @InjectView(R.id.status_detal)
    LinearLayout status_detal;
    @InjectView(R.id.tv01)
    TextView tv01;
    @InjectView(R.id.tv02)
    TextView tv02;

    @InjectView(R.id.tv03)
    TextView tv03;

    @InjectView(R.id.order_tv_id)
    TextView order_tv_id;
    @InjectView(R.id.tv_staus)
    TextView tv_staus;

    @InjectView(R.id.order_tv_date)
    TextView order_tv_date;

    @InjectView(R.id.title_tv)
    TextView title_tv;

    @InjectView(R.id.address_ll)
    LinearLayout address_ll;
    //地址的View
    @InjectView(R.id.address_other)
    View address_other;
    @InjectView(R.id.content_ll)
    LinearLayout content_ll;
    @InjectView(R.id.other)
    View other;
    @InjectView(R.id.wuliu_tv)
    TextView wuliu_tv;
    @InjectView(R.id.wuliu_ll)
    LinearLayout wuliu_ll;
    @InjectView(R.id.main)
    LinearLayout main;
    //运费
    @InjectView(R.id.yunfei_tv)
    TextView yunfei_tv;
    //总价
    @InjectView(R.id.price_all)
    TextView price_all;
    @InjectView(R.id.look_shop)
    LinearLayout look_shop;

    /**
     * Created by start only when the countdown runs, so it can be null. onDestroy checks for that
     * before cancelling.
     */
    Timer timer;
    /**
     * The most recent countdown text built by updateWallTime.
     */
    private String formatTime;
    /**
     * The share popup. It is built on the first shareWindow call and then reused. cancel_ll,
     * fram_ll, wechat01, wechat02 and price are views inside it, so they stay null until that
     * first call.
     */
    private PopupWindow popgzview;

    private LinearLayout cancel_ll;
    private FrameLayout fram_ll;
    private LinearLayout wechat01;
    private LinearLayout wechat02;
    /**
     * Receiver list from getData. Each successful response replaces it with the newly parsed list.
     */
    private List<AddressBean.DataEntity> mList = new ArrayList<>();

    private TextView Continue;

    private TextView back_ll;
    private LinearLayout cancel_ll2;
    private FrameLayout fram_ll2;
    /**
     * The success popup shown after a share result. cancel_ll2, fram_ll2, Continue and back_ll
     * belong to it and are set in statusWindow.
     */
    private PopupWindow statusview;
    private TextView price;
    /**
     * The order on show, taken from the static Config.selectProduct in initData. When it is null,
     * initData leaves every view as the layout defines it, apart from the title.
     */
    OffereDatailBean person;
    /**
     * Link built by the look_shop click and passed on to OtherActivity.
     */
    String url;

    private List<ShippingMethodsBean.DataEntity.ShippingMethodsEntity> mShippingMethodEntity;

    @Override
    protected void initView() {
        // The layout must be set before inject runs, because every injected lookup is required and
        // fails if its id is missing.
        setContentView(R.layout.activity_good_details);
        ButterKnife.inject(this);

    }

    @Override
    protected void initData() {
        super.initData();
        tv_base_title.setText("订单详情");
        // The order comes from a static in Config, so whoever starts this screen has to set
        // Config.selectProduct first. Several click handlers below write it back before they start
        // the next screen.
        person = Config.selectProduct;
        content_tv.setText(Html.fromHtml("<font color='#3b393a' size='20'>【广东省深圳市坪山公司】派件人：王五 派件中 派件员电话</font><font color='#31be79' size='30'>13800000000</font>"));
        if (person != null) {
            if (!StringTools.isEmpty(person.activeLogId.freight)) {
                // Freight and singlePrice keep their fractional parts when they are added.
                // Freight "8.5" with price "1.9" shows ¥8.5 and a total of ¥10.4. An empty
                // singlePrice counts as 0.
                BigDecimal freight = new BigDecimal(person.activeLogId.freight);
                yunfei_tv.setText("¥" + freight.stripTrailingZeros().toPlainString());
                //一个商品
                BigDecimal toptal = freight.add(StringTools.isEmpty(person.activeLogId.singlePrice) ? BigDecimal.ZERO : new BigDecimal(person.activeLogId.singlePrice));
                price_all.setText("¥" + toptal.stripTrailingZeros().toPlainString());
            }
            if (!StringTools.isEmpty(person.payNo)) {
                order_tv_id.setText(person.payNo + "");
            }
            if (!StringTools.isEmpty(person.createDate)) {

                order_tv_date.setText(StringTools.convertData4(person.createDate));

            }
            // When there is no logo path, a bundled default image is set as the background instead
            // of loading one.
            if (!StringTools.isEmpty(person.activeLogId.logoPath)) {
                LoadImageUtil.getInstance().load(person.activeLogId.logoPath, order_iv_icon);
            } else {
                order_iv_icon.setBackgroundResource(R.drawable.defaltshop);
            }
            if (!StringTools.isEmpty(person.activeLogId.name)) {
                order_tv_name.setText(person.activeLogId.name + "");

            } else {
                order_tv_name.setText("");
            }

            if (!StringTools.isEmpty(person.activeLogId.singlePrice)) {
                // The price goes through StringTools.getFloatTo with 2, and the result is printed
                // as a float. A whole value therefore shows as "2.0", not "2.00".
                order_money.setText(
                        StringTools.getFloatTo(Float.parseFloat(person.activeLogId.singlePrice), 2).floatValue() +
                                "");

            } else {
                order_money.setText("");
            }

            // Paid orders (payStatus "1") that have a linked user order take this branch.
            // Everything else goes to the else at the bottom. activeLogId is read without a null
            // check here and above, so it must be present whenever person is.
            if((person.payStatus.equals("1")) && person.userOrderId != null) {

                if (person.userOrderId.productId != null && !StringTools.isEmpty(person.userOrderId.productId.specification_value)) {
                    //颜色
                    color_tv.setText(person.userOrderId.productId.specification_value + "");
                } else {
                    color_tv.setText("");
                }

                // A user order in status "0" shows the joining state. If StringTools.disten
                // accepts the start time and period, mSecond is seeded and the one-second timer
                // starts.
                if (person.userOrderId.status.equals("0")) {

                    status_ll.setBackgroundResource(R.drawable.details01);
                    String cuurtime = StringTools.convertData0();
                    if (person.ygProductId != null) {
                        if (!StringTools.isEmpty(person.ygProductId.activeStartTime) && !StringTools.isEmpty(person.ygProductId.activeTimePeriod)) {
                            if (StringTools.disten(StringTools.convertData4(person.ygProductId.activeStartTime), person.ygProductId.activeTimePeriod)) {

                                // mSecond must be set before start, so the first tick sees a value
                                // above 1000 ms. A value of 1000 or less makes the first tick show
                                // zeros and stop the timer.
                                mSecond = StringTools.getDistanceTime(StringTools.convertData4(person.ygProductId.activeStartTime), person.ygProductId.activeTimePeriod, cuurtime);
                                start();

                            }
                        }
                    }
                    status_detal.setVisibility(View.VISIBLE);
                    title_tv.setVisibility(View.GONE);
                    tv01.setText("参团中");
                    tv02.setText("");
                    tv_staus.setText("参团中");
                    content_ll.setVisibility(View.GONE);
                    other.setVisibility(View.GONE);
                    share_ll.setVisibility(View.VISIBLE);
                    share_ll.setTextColor(getResources().getColor(R.color.dd42));
                    share_ll.setBackgroundResource(R.drawable.icon_bgn_80_dd42);
                    wuliu_tv.setVisibility(View.GONE);
                    wuliu_ll.setVisibility(View.GONE);
                    address_ll.setVisibility(View.GONE);
                }

                //即将揭晓或开奖计算中
                if (person.activeLogId.status.equals("1") || person.activeLogId.status.equals("2")) {
                    // The activeLogId.status checks that follow are separate ifs, not else-ifs, so
                    // they run after the userOrderId.status block and overwrite any view it set.
                    // For example, user status "0" with activity status "2" ends with the detail
                    // row hidden and the title showing "开奖计算中".
                    status_ll.setBackgroundResource(R.drawable.details02);
                    status_detal.setVisibility(View.GONE);
                    title_tv.setVisibility(View.VISIBLE);
                    share_ll.setVisibility(View.GONE);

                    if (person.activeLogId.status.equals("1")) {
                        title_tv.setText("即将揭晓");
                        tv_staus.setText("即将揭晓");
                    } else {
                        title_tv.setText("开奖计算中");
                        tv_staus.setText("开奖计算中");
                    }
                    content_ll.setVisibility(View.GONE);
                    other.setVisibility(View.GONE);
                    wuliu_tv.setVisibility(View.GONE);
                    wuliu_ll.setVisibility(View.GONE);
                    address_ll.setVisibility(View.GONE);
                    address_other.setVisibility(View.GONE);
                    pay_ll.setVisibility(View.GONE);
                    address_ll.setVisibility(View.GONE);
                }

                //参团失败
                if (person.activeLogId.status.equals("4")) {
                    share_ll.setVisibility(View.GONE);
                    status_ll.setBackgroundResource(R.drawable.details04);
                    status_detal.setVisibility(View.GONE);
                    title_tv.setVisibility(View.VISIBLE);
                    title_tv.setText("参团失败");
                    tv_staus.setText("参团失败");
                    content_ll.setVisibility(View.GONE);
                    other.setVisibility(View.GONE);
                    delet_order.setVisibility(View.VISIBLE);
                    delet_order.setTextColor(getResources().getColor(R.color.dd42));
                    delet_order.setBackgroundResource(R.drawable.icon_bgn_80_dd42);
                    wuliu_tv.setVisibility(View.GONE);
                    wuliu_ll.setVisibility(View.GONE);
                    address_ll.setVisibility(View.GONE);
                }
                // Activity status "3" splits on the win flag. A win whose user order is still "0"
                // offers the postage payment button. A win past "0" loads the shipping address. A
                // loss shows the retry text together with the delete button.
                if (person.activeLogId.status.equals("3")) {
                    share_ll.setVisibility(View.GONE);
                    if (person.userOrderId.win) {
                        //中奖
                        tv_staus.setText("恭喜中奖");
                        if (person.userOrderId.status.equals("0")) {
                            status_ll.setBackgroundResource(R.drawable.details02);
                            status_detal.setVisibility(View.VISIBLE);
                            title_tv.setVisibility(View.GONE);
                            tv01.setText("恭喜中奖");
                            tv02.setText("支付邮费后发货");
                            content_ll.setVisibility(View.GONE);
                            other.setVisibility(View.GONE);
                            pay_youfei.setVisibility(View.VISIBLE);
                            wuliu_tv.setVisibility(View.GONE);
                            wuliu_ll.setVisibility(View.GONE);
                            address_ll.setVisibility(View.GONE);
                        } else {
                            status_ll.setBackgroundResource(R.drawable.details02);
                            // getData is asynchronous. Its response fills name_tv, phone_tv and
                            // address_tv later, after initData has returned.
                            getData();
                            status_detal.setVisibility(View.GONE);
                            title_tv.setVisibility(View.VISIBLE);
                            title_tv.setText("邮费已付，请耐心等待");
                            pay_youfei.setVisibility(View.GONE);
                            content_ll.setVisibility(View.GONE);
                            other.setVisibility(View.GONE);
                            wuliu_tv.setVisibility(View.GONE);
                            wuliu_ll.setVisibility(View.GONE);
                            pay_ll.setVisibility(View.GONE);
                        }
                    } else {
                        status_ll.setBackgroundResource(R.drawable.details02);
                        share_ll.setVisibility(View.GONE);
                        tv_staus.setText("再接再厉");
                        status_detal.setVisibility(View.GONE);
                        title_tv.setVisibility(View.VISIBLE);
                        title_tv.setText("再接再厉");
                        content_ll.setVisibility(View.GONE);
                        other.setVisibility(View.GONE);
                        wuliu_tv.setVisibility(View.GONE);
                        wuliu_ll.setVisibility(View.GONE);
                        delet_order.setVisibility(View.VISIBLE);
                        delet_order.setTextColor(getResources().getColor(R.color.dd42));
                        delet_order.setBackgroundResource(R.drawable.icon_bgn_80_dd42);
                        pay_ll.setVisibility(View.VISIBLE);
                        address_ll.setVisibility(View.GONE);
                    }
                }
                // This replaces the injector's listener that sent look_wuliu clicks to myonclick.
                // In this branch the button opens JoinPayActivity, after putting the order back
                // into Config.selectProduct.
                look_wuliu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(GoodsDetails.this, JoinPayActivity.class);
                        Config.selectProduct = person;
                        startActivity(intent);
                    }
                });
                // This also replaces the injector's listener, here with an empty one. In this
                // branch order_bt_cancel clicks do nothing, instead of opening JoinTeamDetail
                // through myonclick.
                order_bt_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } else {
                // Activity status wins over payStatus in this chain. Statuses "1" to "3" and then
                // "4" are tested first, and only after them payStatus "-1" or "3". So payStatus
                // "-1" with activity status "2" shows "参团失败", not the cancelled text. Any value
                // none of these match offers to pay again.
                if (person.activeLogId.status.equals("3") || person.activeLogId.status.equals("2") || person.activeLogId.status.equals("1")) {
                    status_ll.setBackgroundResource(R.drawable.details04);
                    share_ll.setVisibility(View.GONE);
                    tv_staus.setText("参团失败");
                    status_detal.setVisibility(View.GONE);
                    title_tv.setVisibility(View.VISIBLE);
                    title_tv.setText("参团失败");
                    content_ll.setVisibility(View.GONE);
                    other.setVisibility(View.GONE);
                    wuliu_tv.setVisibility(View.GONE);
                    wuliu_ll.setVisibility(View.GONE);
                    delet_order.setVisibility(View.VISIBLE);
                    delet_order.setTextColor(getResources().getColor(R.color.dd42));
                    delet_order.setBackgroundResource(R.drawable.icon_bgn_80_dd42);
                    pay_ll.setVisibility(View.VISIBLE);
                    address_ll.setVisibility(View.GONE);
                } else if (person.activeLogId.status.equals("4")) {
                    share_ll.setVisibility(View.GONE);
                    status_ll.setBackgroundResource(R.drawable.details04);
                    status_detal.setVisibility(View.GONE);
                    title_tv.setVisibility(View.VISIBLE);
                    title_tv.setText("参团失败");
                    tv_staus.setText("参团失败");
                    content_ll.setVisibility(View.GONE);
                    other.setVisibility(View.GONE);
                    delet_order.setVisibility(View.VISIBLE);
                    delet_order.setTextColor(getResources().getColor(R.color.dd42));
                    delet_order.setBackgroundResource(R.drawable.icon_bgn_80_dd42);
                    wuliu_tv.setVisibility(View.GONE);
                    wuliu_ll.setVisibility(View.GONE);
                    address_ll.setVisibility(View.GONE);

                } else if (person.payStatus.equals("-1")|| person.payStatus.equals("3")) {
                    status_ll.setBackgroundResource(R.drawable.details02);
                    share_ll.setVisibility(View.GONE); //失败
                    if(person.payStatus.equals("-1")) {
                        tv_staus.setText("已取消支付");
                        title_tv.setText("已取消支付");
                    }else if(person.payStatus.equals("3")) {
                        tv_staus.setText("付款过期失败");
                        title_tv.setText("付款过期失败");
                    }
                    status_detal.setVisibility(View.GONE);
                    title_tv.setVisibility(View.VISIBLE);

                    content_ll.setVisibility(View.GONE);
                    other.setVisibility(View.GONE);
                    wuliu_tv.setVisibility(View.GONE);
                    wuliu_ll.setVisibility(View.GONE);
                    delet_order.setVisibility(View.VISIBLE);
                    delet_order.setTextColor(getResources().getColor(R.color.dd42));
                    delet_order.setBackgroundResource(R.drawable.icon_bgn_80_dd42);
                    pay_ll.setVisibility(View.VISIBLE);
                    address_ll.setVisibility(View.GONE);
                }else {//重新支付
                    color_tv.setText("");
                    status_ll.setBackgroundResource(R.drawable.details02);
                    tv_staus.setText("重新支付");
                    status_detal.setVisibility(View.GONE);
                    title_tv.setVisibility(View.VISIBLE);
                    title_tv.setText("重新支付");
                    content_ll.setVisibility(View.GONE);
                    other.setVisibility(View.GONE);
                    wuliu_tv.setVisibility(View.GONE);
                    wuliu_ll.setVisibility(View.GONE);
                    address_ll.setVisibility(View.GONE);
                    pay_agint.setVisibility(View.VISIBLE);
                    pay_agint.setTextColor(getResources().getColor(R.color.dd42));
                    pay_agint.setBackgroundResource(R.drawable.icon_bgn_80_dd42);
                    // The pay-again click opens OrderOfferActivity with an empty string_id extra,
                    // after putting the order back into Config.selectProduct.
                    pay_agint.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(GoodsDetails.this, OrderOfferActivity.class);
                            intent.putExtra("string_id", "");
                            Config.selectProduct = person;
                            startActivity(intent);

                        }
                    });
                }
            }
            //删除订单
            delet_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delete needs a pay number; with an empty payNo the click does nothing. The
                    // listener is set for every order, but this method only makes the button
                    // visible in the failed, lost, cancelled and expired states.
                    if (!StringTools.isEmpty(person.payNo)) {
                        deletePay(person.payNo);
                    }
                }
            });
        }
    }

    /**
     * Receives the clicks that the injector wires up. content_ll is among them but has no case
     * below, so its clicks do nothing here.
     */
    @OnClick({
            R.id.look_shop, R.id.pay_youfei, R.id.look_wuliu, R.id.order_bt_cancel, R.id.share_ll, R.id.iv_base_back,
            R.id.content_ll
    })
    public void myonclick(View v) {
        switch (v.getId()) {
            case R.id.look_shop:
                if (person != null) {
                    // The shop page link carries the activity log id as its id query parameter.
                    // OtherActivity receives it in the ShoppingURL extra.
                    url = "https://shop.example/wap/activeLog/detail.jhtml?id=" + person.activeLogId.id;
                    Intent intent = new Intent(UIUtils.getContext(), OtherActivity.class);
                    intent.putExtra("ShoppingURL", url);
                    startActivity(intent);
                }
                break;
            case R.id.pay_youfei:
                if (person != null) {
                    Intent intent = new Intent(GoodsDetails.this, JoinPayActivity.class);
                    Config.selectProduct = person;
                    startActivity(intent);
                }
                break;
            case R.id.look_wuliu:
                // Starts a new instance of this same screen, which reads Config.selectProduct
                // again in its own initData.
                startActivity(new Intent(GoodsDetails.this, GoodsDetails.class));
                break;
            case R.id.order_bt_cancel:
                startActivity(new Intent(GoodsDetails.this, JoinTeamDetail.class));
                break;
            case R.id.share_ll:

                shareWindow();
                break;
            case R.id.iv_base_back:
                finish();
                break;
        }
    }

    /**
     * Milliseconds left until the draw. It starts at 0, is set by initData and updateWallTime, and
     * is compared with 1000 on every tick.
     */
    private long mSecond = 0;

    /**
     * A TimerTask runs on the Timer's own thread. It therefore only posts message 1 to the
     * Handler, which changes views on the thread the Handler was created on.
     */
    private void start() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                //发送消息
                handler.sendEmptyMessage(1);
            }
        };
        // Each call creates a new Timer, and only the latest one is kept in timer for cancelling.
        timer = new Timer();
        timer.schedule(task, 1000, 1000);// 1s后启动任务，每1秒执行一次
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer and dropping any queued message 1 keeps the Handler from writing to
        // tv02 after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        handler.removeMessages(1);
        super.onDestroy();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // With more than one second left, the countdown is worked out again from the
                    // clock. At one second or less it shows zeros and cancels the timer, so no
                    // further ticks arrive.
                    if (mSecond > 1000) {
                        updateWallTime();
                    } else {
                        tv02.setText("0天0小时0分0秒");
                        timer.cancel();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 更新开始拼团倒计时时间
     */
    private void updateWallTime() {
        //计算时间
        String cuurtime = StringTools.convertData0();
        // mSecond is recomputed from the current time on every tick, not counted down, so a late
        // tick still shows the correct remaining time.
        if (person.ygProductId != null) {
            if (!StringTools.isEmpty(person.ygProductId.activeStartTime) && !StringTools.isEmpty(person.ygProductId.activeTimePeriod)) {
                if (StringTools.disten(StringTools.convertData4(person.ygProductId.activeStartTime), person.ygProductId.activeTimePeriod)) {

                    mSecond = StringTools.getDistanceTime(StringTools.convertData4(person.ygProductId.activeStartTime), person.ygProductId.activeTimePeriod, cuurtime);

                    // Splits the milliseconds into whole units by subtraction. For mSecond =
                    // 90061000: day = 1, hour = 25 − 24 = 1, min = 1501 − 1440 − 60 = 1, and sec =
                    // 90061 − 86400 − 3600 − 60 = 1.
                    long day = mSecond / 24 / 60 / 60 / 1000;
                    long hour = mSecond / 60 / 60 / 1000 - day * 24;  //因为是串联，所以要加上天数代表的小时
                    long min = mSecond / 60 / 1000 - day * 24 * 60 - hour * 60;//同样的道理，要把天数和小时给提出来，不然这分钟会上天的。。
                    long sec = mSecond / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60;
                    // Days are folded back into hours for the text, so the example above shows 25
                    // hours, 1 minute and 1 second.
                    long hours = (day * 24) + hour;
                    formatTime = hours + "小时" + min + "分" + sec + "秒后开奖";
                    tv02.setText(formatTime + "");

                } else {
                    // If the start time or period is missing, or StringTools.disten rejects the
                    // window, the text shows zero time and mSecond keeps its previous value.
                    tv02.setText("0天0小时0分0秒");

                }

            } else {
                tv02.setText("0天0小时0分0秒");

            }
        } else {
            tv02.setText("0天0小时0分0秒");
        }
    }


    /**
     * 删除订单
     *
     * @param paymentNO
     */
    private void deletePay(String paymentNO) {
        // The progress dialog is closed first in both callbacks, before any toast or parsing.
        ProgressHelper.getInstance().show(GoodsDetails.this, "订单删除中。。。", false);

        // Sends payNo as the only parameter. The outcome arrives in the ResultCallback below.
        OkHttpClientManager.postAsyn("https://shop.example/app/payRecord/updPayStatusToClose.jhtml", new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ProgressHelper.getInstance().cancel();
                        ToastUtils.showShort(GoodsDetails.this, UIUtils.getString(R.string.error));
                    }

                    @Override
                    public void onResponse(String response) {
                        ProgressHelper.getInstance().cancel();

                        // An empty reply, or one that contains "</html>", is treated as not JSON
                        // and dropped without any message to the user.
                        if (!TextUtils.isEmpty(response) && !response.contains("</html>") && response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONObject message = jsonObject.getJSONObject("message");
                                String type = message.getString("type");
                                String data = jsonObject.getString("data");
                                // The delete counts as done only when message.type is "success"
                                // and data is the string "1". A missing key throws JSONException,
                                // which is printed, and no toast appears.
                                if (type.equals("success") && data.equals("1")) {
                                    Config.isfrush = true;
                                    ToastUtils.show(GoodsDetails.this, "订单删除成功", Toast.LENGTH_LONG);
                                    GoodsDetails.this.finish();
                                } else {
                                    ToastUtils.show(GoodsDetails.this, "订单删除失败", Toast.LENGTH_LONG);

                                }


                            } catch (JSONException e) {
                                e.printStackTrace();

                            }
                        }
                    }
                }
                ,
                new OkHttpClientManager.Param("payNo", paymentNO)
        );
    }


    /**
     * 付了邮费，显示信息，但是要发货的
     */
    private void getData() {

        // getData is only called from the branch where userOrderId is non-null, so the
        // buyUserAddressId read below is covered.
        ProgressHelper.getInstance().show(GoodsDetails.this, "获取数据中。。。", false);

        // Fetches the whole receiver list, and the order's address is picked out of it on the
        // client.
        OkHttpClientManager.getAsyn("https://shop.example/app/member/receiver/getReceivers.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ProgressHelper.getInstance().cancel();
                ToastUtils.showShort(GoodsDetails.this, UIUtils.getString(R.string.error));
            }

            @Override
            public void onResponse(String response) {
                ProgressHelper.getInstance().cancel();
                if (!TextUtils.isEmpty(response)
                        && !response.contains("</html>") && response != null) {
                    LogUtils.i("收货地址的JSON", response);
                    // Repeats the outer check and also rejects the literal bodies "null" and
                    // "error". On that path the dialog is cancelled a second time.
                    if (!"".equals(response) && !"null".equals(response)
                            && !"error".equals(response) && !response.contains("</html>")) {

                        AddressBean addressBean = new Gson().fromJson(response, AddressBean.class);
                        // mList is replaced by the list Gson parsed and sorted with
                        // AddressComparator before the search.
                        mList.clear();
                        mList = addressBean.getData();
                        //排序
                        Collections.sort(mList, new AddressComparator());

                        for (int i = 0; i < mList.size(); i++) {
                            // The entry whose id matches the order's buyUserAddressId fills name,
                            // phone and address. If none matches, those views keep their layout
                            // text.
                            if (person != null && mList.get(i).getId() == person.userOrderId.buyUserAddressId) {

                                AddressBean.DataEntity entity = mList.get(i);
                                if (entity != null) {
                                    name_tv.setText(entity.getConsignee() + "");
                                    phone_tv.setText(entity.getPhone() + "");
                                    // The province name is read without a null check. A missing
                                    // city or area becomes an empty string instead.
                                    String province = entity.getProvinceArea().getName();
                                    AddressBean.DataEntity.CityAreaEntity cityname = entity.getCityArea();
                                    String city = "";
                                    if (cityname == null) {
                                        city = "";
                                    } else {
                                        city = cityname.getName();
                                    }
                                    AddressBean.DataEntity.AreaEntity areaname = entity.getArea();
                                    String area = "";
                                    if (areaname == null) {
                                        area = "";
                                    } else {
                                        area = areaname.getName();
                                    }

                                    String detail = entity.getAddress();

                                    // The parts are joined with single spaces, so a missing city
                                    // leaves two spaces in a row, as in "P  A D".
                                    address_tv.setText(province + " " + city + " " + area + " " + detail);

                                }
                            }
                        }
                    } else {
                        ProgressHelper.getInstance().cancel();
                    }
                }
            }
        });
    }


    /**
     * 分享弹框
     */
    private void shareWindow() {
        // The popup and its child views are built only once. Later calls just toggle it, so the
        // price text is set only on the first call.
        if (popgzview == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.share_pop, null);
            popgzview = new PopupWindow(view, LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT, true);
            popgzview.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            popgzview.setFocusable(true);
            popgzview.setOutsideTouchable(true);
            popgzview.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
            // This second setSoftInputMode call replaces the mode set just before it, so
            // ADJUST_RESIZE is the mode in effect.
            popgzview.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            wechat01 = (LinearLayout) view.findViewById(R.id.wechat01);
            wechat02 = (LinearLayout) view.findViewById(R.id.wechat02);
            cancel_ll = (LinearLayout) view.findViewById(R.id.cancel_ll);
            fram_ll = (FrameLayout) view.findViewById(R.id.fram_ll);
            price = (TextView) view.findViewById(R.id.price);
            // The cast to int drops the fraction, so an f of 1.99 is shown as 1.
            if (!StringTools.isEmpty(person.activeLogId.singlePrice)) {
                float f = StringTools.getFloatTo(Float.parseFloat(person.activeLogId.singlePrice), 2).floatValue();
                int pri = (int) f;
                price.setText(pri + "元参团");
            }
            // Listeners are attached here because they need wechat01, wechat02 and cancel_ll,
            // which were only just found.
            sharelisener();
        }

        // A popup that is showing slides out and closes. A hidden one slides in, centred on main.
        if (popgzview.isShowing()) {
            fram_ll.startAnimation(AnimationUtils.loadAnimation(GoodsDetails.this, R.anim.out_from_right80));
            popgzview.dismiss();
        } else {
            fram_ll.startAnimation(AnimationUtils.loadAnimation(GoodsDetails.this, R.anim.in_from_right80));
            popgzview.showAtLocation(main, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Wires the two share buttons and the cancel button of the share popup. The two share handlers
     * differ only in their platform constant.
     */
    private void sharelisener() {

        List<String> list = new ArrayList<>();
        list.add("优优参团夺宝开始啦！亲，时间不多了！快来和我一起夺宝iphone X吧！");
        list.add("我正在优优参团1元夺豪礼！一块钱能团啥？快戳一下看看吧！");
        list.add("优优参团1元夺宝开始啦！需要你戳一下助我一臂之力！");
        list.add("震撼！包优优1元参团夺宝开始啦！iphone X  1元即可带回家！去看看~");
        wechat01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sharemedia records the chosen platform, while ShareText is given the platform
                // directly as an argument.
                sharemedia = SHARE_MEDIA.WEIXIN;
                if (person != null) {
                    // The stored user decides the share title and the share parameter of the link.
                    // With no stored user, the title is the product name and the parameter starts
                    // with 0.
                    UserInfoBean mData = (UserInfoBean) SPUtils.readProduct(UIUtils.getContext(), "user");
                    final String content = "太刺激了，" + person.activeLogId.singlePrice + "元挑战" + person.activeLogId.name +
                            "，不中退还现金，快来参团吧~";

                    if (mData != null) {

                        String headImg = mData.getData().getHeadImg();
                        final String finalName;
                        if (!StringTools.isEmpty(mData.getData().getNickName())) {
                            finalName = mData.getData().getNickName() + " " + "向你发起参团邀请";
                        } else {
                            finalName = "好友" + " " + "向你发起参团邀请";
                        }
                        // The logo is downloaded first, and the share starts only inside this
                        // callback, after the bitmap has been compressed.
                        HttpUtilGetBitmap.getbitmap(person.activeLogId.logoPath, new HttpUtilGetBitmap.OnResponse() {
                            @Override
                            public void onResponse(final Bitmap bitmap) {
                                final Bitmap scbite = ImageUtils.ImageCompressL(bitmap);
                                // The link carries the activity log id, plus a share value made of
                                // the user id, an underscore and StringTools.convertData().
                                final String path = "https://shop.example/wap/activeLog/download.jhtml?id=" + person.activeLogId.id + "&share=" + mData.getData().getId() + "_" + StringTools.convertData();
                                ShareText(SHARE_MEDIA.WEIXIN, path, scbite, finalName, content);
                            }
                        });

                    } else {
                        HttpUtilGetBitmap.getbitmap(person.activeLogId.logoPath, new HttpUtilGetBitmap.OnResponse() {
                            @Override
                            public void onResponse(final Bitmap bitmap) {
                                final Bitmap scbite = ImageUtils.ImageCompressL(bitmap);
                                int i = (int) (Math.random() * 4);
                                final String path = "https://shop.example/wap/activeLog/download.jhtml?id=" + person.activeLogId.id + "&share=0" + "_" + StringTools.convertData();

                                ShareText(SHARE_MEDIA.WEIXIN, path, scbite, person.activeLogId.name, content);
                            }
                        });

                    }
                }
            }
        });
        // Follows the same flow as wechat01, with WEIXIN_CIRCLE as the platform.
        wechat02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharemedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                if (person != null) {
                    UserInfoBean mData = (UserInfoBean) SPUtils.readProduct(UIUtils.getContext(), "user");
                    final String content = "太刺激了，" + person.activeLogId.singlePrice + "元挑战" + person.activeLogId.name +
                            "，不中退还现金，快来参团吧~";

                    if (mData != null) {

                        String headImg = mData.getData().getHeadImg();
                        final String finalName;
                        if (!StringTools.isEmpty(mData.getData().getNickName())) {
                            finalName = mData.getData().getNickName() + " " + "向你发起参团邀请";
                        } else {
                            finalName = "好友" + " " + "向你发起参团邀请";
                        }
                        HttpUtilGetBitmap.getbitmap(person.activeLogId.logoPath, new HttpUtilGetBitmap.OnResponse() {
                            @Override
                            public void onResponse(final Bitmap bitmap) {
                                final Bitmap scbite = ImageUtils.ImageCompressL(bitmap);
                                final String path = "https://shop.example/wap/activeLog/download.jhtml?id=" + person.activeLogId.id + "&share=" + mData.getData().getId() + "_" + StringTools.convertData();
                                ShareText(SHARE_MEDIA.WEIXIN_CIRCLE, path, scbite, finalName, content);
                            }
                        });

                    } else {
                        HttpUtilGetBitmap.getbitmap(person.activeLogId.logoPath, new HttpUtilGetBitmap.OnResponse() {
                            @Override
                            public void onResponse(final Bitmap bitmap) {
                                final Bitmap scbite = ImageUtils.ImageCompressL(bitmap);
                                int i = (int) (Math.random() * 4);
                                final String path = "https://shop.example/wap/activeLog/download.jhtml?id=" + person.activeLogId.id + "&share=0" + "_" + StringTools.convertData();

                                ShareText(SHARE_MEDIA.WEIXIN_CIRCLE, path, scbite, person.activeLogId.name, content);
                            }
                        });

                    }
                }
            }
        });
        // Cancel closes the success popup if it is showing, then closes the share popup.
        cancel_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statusview != null && statusview.isShowing()) {
                    fram_ll2.startAnimation(AnimationUtils.loadAnimation(GoodsDetails.this, R.anim.out_from_right80));
                    statusview.dismiss();
                }
                if (popgzview.isShowing()) {
                    fram_ll.startAnimation(AnimationUtils.loadAnimation(GoodsDetails.this, R.anim.out_from_right80));
                    popgzview.dismiss();
                }
            }
        });
    }

    SHARE_MEDIA sharemedia;

    /**
     * 分享回调的实现
     */
    private UMShareListener umShareListener = new UMShareListener() {


        // onStart does nothing. The three callbacks below decide what the popups do after a share.
        @Override
        public void onStart(SHARE_MEDIA p) {

        }

        @Override
        public void onResult(SHARE_MEDIA a) {
            Log.d("plat", "platform" + a);

            // A finished share closes the share popup and opens the success popup. fram_ll is
            // already set because a share can only start from the share popup.
            fram_ll.startAnimation(AnimationUtils.loadAnimation(GoodsDetails.this, R.anim.out_from_right80));
            popgzview.dismiss();
            statusWindow();

        }

        @Override
        public void onError(SHARE_MEDIA a, Throwable t) {
            // Errors and cancels only show a toast, and the share popup stays open for another
            // try.
            Toast.makeText(GoodsDetails.this, a + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA a) {
            Toast.makeText(GoodsDetails.this, a + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * 分享成功调用弹框
     */
    private void statusWindow() {
        // Built once, like the share popup, and the second setSoftInputMode call again leaves
        // ADJUST_RESIZE in effect.
        if (statusview == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.share_succes_pop, null);
            statusview = new PopupWindow(view, LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT, true);
            statusview.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            statusview.setFocusable(true);
            statusview.setOutsideTouchable(true);
            statusview.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
            statusview.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            Continue = (TextView) view.findViewById(R.id.Continue2);
            back_ll = (TextView) view.findViewById(R.id.back_ll2);
            cancel_ll2 = (LinearLayout) view.findViewById(R.id.cancel_ll2);
            fram_ll2 = (FrameLayout) view.findViewById(R.id.fram_ll2);
            statuslisener();
        }
        // If the popup is already showing, this call closes it instead of opening it. onResult
        // calls this once for each finished share.
        if (statusview.isShowing()) {
            fram_ll2.startAnimation(AnimationUtils.loadAnimation(GoodsDetails.this, R.anim.out_from_right80));
            statusview.dismiss();
        } else {
            fram_ll2.startAnimation(AnimationUtils.loadAnimation(GoodsDetails.this, R.anim.in_from_right80));
            statusview.showAtLocation(main, Gravity.CENTER, 0, 0);
        }
    }


    private void statuslisener() {
        // cancel_ll2 closes both popups. popgzview is already set because this popup only opens
        // after a share started from it.
        cancel_ll2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statusview.isShowing()) {
                    fram_ll2.startAnimation(AnimationUtils.loadAnimation(GoodsDetails.this, R.anim.out_from_right80));
                    statusview.dismiss();
                }
                if (popgzview.isShowing()) {
                    fram_ll.startAnimation(AnimationUtils.loadAnimation(GoodsDetails.this, R.anim.out_from_right80));
                    popgzview.dismiss();
                }
            }
        });
        // Continue goes back from the success popup to the share popup for another share.
        Continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statusview.isShowing()) {
                    fram_ll2.startAnimation(AnimationUtils.loadAnimation(GoodsDetails.this, R.anim.out_from_right80));
                    statusview.dismiss();
                }

                if (!popgzview.isShowing()) {
                    fram_ll.startAnimation(AnimationUtils.loadAnimation(GoodsDetails.this, R.anim.in_from_right80));
                    popgzview.showAtLocation(main, Gravity.CENTER, 0, 0);
                }
            }
        });
        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Config.current is set to 1 before MainActivity starts, and this screen finishes,
                // so the back button does not return to it.
                Config.current = 1;
                startActivity(new Intent(GoodsDetails.this, MainActivity.class));
                finish();
            }
        });
    }

    /**
     * 分享SDK
     *
     * @param media
     * @param path
     * @param scbite
     * @param finalName
     * @param content
     */
    private void ShareText(SHARE_MEDIA media, String path, Bitmap scbite, String finalName, String content) {
        // Builds a web-link share in which path is the link, finalName the title, content the
        // description and the compressed logo the thumbnail. umShareListener receives the outcome.
        UMWeb web = new UMWeb(path);
        UMImage image = new UMImage(GoodsDetails.this, scbite);
        web.setTitle(finalName);//标题
        web.setDescription(content);//描述
        web.setThumb(image);  //缩略图

        new ShareAction(GoodsDetails.this).setPlatform(media)
                .withMedia(web)
                .setCallback(umShareListener)
                .share();

    }
}
