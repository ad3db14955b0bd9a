/*
 * Shows one joined activity entry from the record in Config.selectProduct and lets the user pay,
 * pay again, share or leave. initData picks panels, texts and buttons from payStatus, the order
 * and activeLogId.status. For an ongoing entry it starts a countdown: a Timer posts message 1 to
 * handler every second, and handler lowers mSecond and redraws the digits until zero. Sharing uses
 * a popup that is built once; a tap fetches the logo bitmap, ShareText passes a web link to the
 * Umeng ShareAction, and umShareListener swaps in a status popup on success. A successful payment
 * callback opens MyOfferedActivity.
 */
package com.ObteRa.obtera.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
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
import com.ObteRa.obtera.bean.OffereDatailBean;
import com.ObteRa.obtera.bean.UserInfoBean;
import com.ObteRa.obtera.helper.ProgressHelper;
import com.ObteRa.obtera.pay.AliPay;
import com.ObteRa.obtera.utils.Config;
import com.ObteRa.obtera.utils.HttpUtilGetBitmap;
import com.ObteRa.obtera.utils.ImageUtils;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.SPUtils;
import com.ObteRa.obtera.utils.StringTools;
import com.ObteRa.obtera.utils.UIUtils;
import com.ObteRa.obtera.view.NumberSeekBar;
import com.ObteRa.obtera.wxapi.WXPayEntryActivity;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class JoinTeamDetail extends BaseActivity {
    @InjectView(R.id.orderForm_lv_icon)
    ImageView orderForm_lv_icon;
    @InjectView(R.id.orderForm_tv_name)
    TextView orderForm_tv_name;
    @InjectView(R.id.orderForm_tv_money)
    TextView orderForm_tv_money;
    @InjectView(R.id.orderForm_tv_number)
    TextView orderForm_tv_number;
    @InjectView(R.id.home_ll)
    LinearLayout home_ll;
    String status="";
    boolean win=false;
    String time="";
    @InjectView(R.id.success_ll)
    LinearLayout success_ll;
    @InjectView(R.id.cantuan_ll)
    LinearLayout cantuan_ll;
    @InjectView(R.id.shop_color)
    TextView shop_color;
    @InjectView(R.id.pay_agint)
    TextView pay_agint;
    @InjectView(R.id.to_pay)
    TextView to_pay;
    @InjectView(R.id.to_other)
    TextView to_other;
    @InjectView(R.id.share_tv)
    TextView share_tv;
    @InjectView(R.id.shop_ll)
    LinearLayout shop_ll;

    /**
     * The record read from Config.selectProduct in initData. When it is null, the views keep their
     * layout defaults, and the to_pay and shop_ll clicks do nothing.
     */
    OffereDatailBean person;
    /**
     * The layout must be set before inject, because the injector finds every required id in the
     * content view. Every field use in this class depends on this call having run.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_jointeam);
        ButterKnife.inject(this);
    }
    @InjectView(R.id.hour)
    TextView hour_tv;//计时器倒计时
    @InjectView(R.id.minues)
    TextView minues;
    /**
     * Treated as milliseconds left. It is set from StringTools.getDistanceTime in initData,
     * lowered by 1000 on each handler tick, and split into days, hours, minutes and seconds by
     * updateWallTime.
     */
    private long mSecond = 0;//总计时长
    @Override
    protected void initData() {
        // Registers the payment finish listeners even when person is null. The view filling below
        // runs only for a non-null record.
        super.initData();
        person= Config.selectProduct;
        if(person != null) {
            // Picasso loads the logo asynchronously and uses defaltshop if loading fails. An empty
            // path sets the same drawable directly.
            if(!StringTools.isEmpty(person.activeLogId.logoPath)){
                Picasso.with(this).load(person.activeLogId.logoPath+"").error(R.drawable.defaltshop).into(orderForm_lv_icon);
            }
            else {
                orderForm_lv_icon.setImageResource(R.drawable.defaltshop);
            }
            if(!StringTools.isEmpty(person.activeLogId.name)){
                orderForm_tv_name.setText(person.activeLogId.name);
            }else {
                orderForm_tv_name.setText("");
            }
            if(!StringTools.isEmpty(person.activeLogId.singlePrice)){
                // Float.parseFloat throws NumberFormatException on a non-numeric singlePrice. The
                // value passes through getFloatTo with scale 2 and is printed as a float.
                orderForm_tv_money.setText(StringTools.getFloatTo(Float.parseFloat(person.activeLogId.singlePrice),2).floatValue()+"");
            }else {
                orderForm_tv_money.setText("");
            }
            // Paid with an order: the display follows activeLogId.status "0" to "4", and any other
            // status gets no status-specific changes. payStatus and activeLogId.status must be
            // non-null, since equals is called on them.
            if(person.payStatus.equals("1") && person.userOrderId != null){   //已支付且订单已创建

                    // The colour text comes from the ordered product's specification_value. It is
                    // left blank when the product or the value is missing.
                    if(person.userOrderId.productId!=null&&!StringTools.isEmpty(person.userOrderId.productId.specification_value)){
                        shop_color.setText(person.userOrderId.productId.specification_value);
                    }
                    else {
                        shop_color.setText("");
                    }
                    // Status 0 shows the progress panel instead of the result panel, plus the
                    // share button.
                    if (person.activeLogId.status.equals("0")) {
                        // 进行中
                        success_ll.setVisibility(View.GONE);
                        cantuan_ll.setVisibility(View.VISIBLE);
                        seekbar.setTextSize(30);
                        seekbar.setTextColor(getResources().getColor(R.color.ff9));
                        seekbar.setMyPadding(0,0,0,0);
                        seekbar.setImagePadding(0,0);
                        seekbar.setTextPadding(0,0);
                        // The bar counts places already taken: with totalNum 10 and leaveNum 3,
                        // progress is 7 of 10.
                        seekbar.setMax(person.activeLogId.totalNum);
                        seekbar.setProgress(person.activeLogId.totalNum - person.activeLogId.leaveNum);
                        share_tv.setVisibility(View.VISIBLE);
                        mTv_title.setText("进行中");
                        String curren_time = StringTools.convertData();
                        String current_time = StringTools.convertData0();
                        if(person.ygProductId != null) {
                            if(!StringTools.isEmpty(person.ygProductId.activeStartTime)) {
                                if (!StringTools.isEmpty(person.ygProductId.activeTimePeriod)) {
                                    // The countdown starts only when the start time and period are
                                    // both present and StringTools.disten returns true. Otherwise
                                    // the three digit views keep their layout text.
                                    boolean dis = StringTools.disten(StringTools.convertData4(person.ygProductId.activeStartTime), person.ygProductId.activeTimePeriod);
                                    if(dis==true){
                                        mSecond = StringTools.getDistanceTime(StringTools.convertData4(person.ygProductId.activeStartTime), person.ygProductId.activeTimePeriod,current_time);
                                        // updateWallTime runs once here because the first timer
                                        // tick comes only after 1000 ms. Without it, the digits
                                        // would show layout text for the first second.
                                        updateWallTime();
                                        start();
                                    }
                                }
                            }
                        }
                    }
                    else if (person.activeLogId.status.equals("1")) {
                        //即将揭晓
                        success_ll.setVisibility(View.VISIBLE);
                        cantuan_ll.setVisibility(View.GONE);
                        // Statuses 1 and 2 differ only in their texts: both show the result panel
                        // and keep sharing available, with no action button.
                        status_tv.setText("即将揭晓");
                        mTv_title.setText("即将揭晓");
                        mess_tv.setText("请耐心等待！");
                        share_tv.setVisibility(View.VISIBLE);
                    }
                    else if (person.activeLogId.status.equals("2")) {
                        // 开奖计算中
                        success_ll.setVisibility(View.VISIBLE);
                        cantuan_ll.setVisibility(View.GONE);
                        status_tv.setText("开奖计算中");
                        mTv_title.setText("开奖计算中");
                        mess_tv.setText("请耐心等待！");
                        share_tv.setVisibility(View.VISIBLE);
                    }
                    else if (person.activeLogId.status.equals("3")) {
                        // Status 3 is the drawn result: userOrderId.win picks the win or lose
                        // texts, and both use the join_susses background.
                        success_ll.setVisibility(View.VISIBLE);
                        cantuan_ll.setVisibility(View.GONE);
                        if(person.userOrderId.win == true){      //是否中奖
                            orderForm_tv_number.setBackgroundResource(R.drawable.join_susses);
                            mTv_title.setText("恭喜中奖");
                            status_tv.setText("恭喜中奖！");
                            // A winner whose order status is "1" has paid the freight and gets
                            // only to_other. Any other order status shows to_pay, which leads to
                            // JoinPayActivity.
                            if(person.userOrderId.status.equals("1")){          //是否已付邮费
                                mess_tv.setText("已付邮费，请耐心等待");
                                to_other.setVisibility(View.VISIBLE);
                            }
                            else {
                                if (!StringTools.isEmpty(person.activeLogId.freight)) {
                                    // The freight keeps its decimals, so "12.8" shows as 12.8.
                                    // If freight is empty, mess_tv keeps its layout text, but the
                                    // pay button still appears.
                                    mess_tv.setText("需支付" + new BigDecimal(person.activeLogId.freight).stripTrailingZeros().toPlainString() + "元邮费");
                                }
                                to_pay.setVisibility(View.VISIBLE);
                            }
                        }
                        else {
                            orderForm_tv_number.setBackgroundResource(R.drawable.join_susses);
                            status_tv.setText("再接再厉");
                            mTv_title.setText("再接再厉");
                            mess_tv.setText("您的支付金额将会退还账户余额");
                            to_other.setVisibility(View.VISIBLE);
                        }
                    }
                    else if (person.activeLogId.status.equals("4") ) {
                        // Status 4 means the target count was not reached in time, so only
                        // to_other is offered.
                        success_ll.setVisibility(View.VISIBLE);
                        cantuan_ll.setVisibility(View.GONE);
                        orderForm_tv_number.setBackgroundResource(R.drawable.join_fail);
                        status_tv.setText("参团失败");
                        mTv_title.setText("参团失败");
                        mess_tv.setText("有效时间内未达到目标人数");
                        to_other.setVisibility(View.VISIBLE);
                    }
            }else {     //未支付或订单未创建
                // Here statuses 1 to 4 mean the entry has moved on, so only to_other is offered.
                // Any other status, including 0, shows pay_agint so the user can pay again.
                success_ll.setVisibility(View.VISIBLE);
                cantuan_ll.setVisibility(View.GONE);
                if(person.activeLogId.status.equals("3")|| person.activeLogId.status.equals("4")||person.activeLogId.status.equals("2") || person.activeLogId.status.equals("1")){
                    orderForm_tv_number.setBackgroundResource(R.drawable.join_fail);
                    status_tv.setText("参团失败");
                    mTv_title.setText("参团失败");
                    mess_tv.setText("有效时间内未完成支付");
                    to_other.setVisibility(View.VISIBLE);
                }
                else {
                    orderForm_tv_number.setBackgroundResource(R.drawable.join_fail);
                    success_ll.setVisibility(View.VISIBLE);
                    cantuan_ll.setVisibility(View.GONE);
                    status_tv.setText("未支付");
                    mTv_title.setText("未支付");
                    mess_tv.setText("请再次支付！");
                    pay_agint.setVisibility(View.VISIBLE);

                }
            }

        }

        // The anonymous listener is passed to a static setter and captures this activity. A
        // cancelled payment does nothing, a failed one only cancels the ProgressHelper, and a
        // successful one also leaves through finishAndStartToMyOrder.
        WXPayEntryActivity.setOnFinishChangeListener(new WXPayEntryActivity.finishChangeListener() {

            /**
             * @param success 微信支付是否成功
             * @param cancel  微信支付是否取消
             */
            @Override
            public void changeListener(boolean success, boolean cancel) {
                LogUtils.i("微信支付的回掉参数", success + "&" + cancel);
                if (!cancel) {

                    if (success) {
                        ProgressHelper.getInstance().cancel();
                        finishAndStartToMyOrder();
                    } else {
                        ProgressHelper.getInstance().cancel();
                    }
                }
            }
        });
        // Same handling for the AliPay callback: only success without cancel leaves this screen.
        AliPay.setOnFinishChangeListener(new AliPay.finishChangeListener() {
            @Override
            public void changeListener(boolean success, boolean cancel) {
                LogUtils.i("支付宝支付的回掉参数",success+"&"+cancel);
                if(!cancel){
                    if(success){
                        ProgressHelper.getInstance().cancel();
                        finishAndStartToMyOrder();
                    }else{
                        ProgressHelper.getInstance().cancel();
                    }
                }
            }
        });
    }

    @InjectView(R.id.tv_base_title)
    TextView mTv_title;//标题
    @InjectView(R.id.bar0)
    NumberSeekBar seekbar;
    @InjectView(R.id.branch)
    TextView branch;
    @InjectView(R.id.status_tv)
    TextView status_tv;
    @InjectView(R.id.mess_tv)
    TextView mess_tv;


    /**
     * One handler serves all six ids bound in the injector. The case is chosen by the clicked
     * view's id.
     */
    @OnClick({R.id.iv_base_back,R.id.share_tv,R.id.to_pay,R.id.to_other,R.id.pay_agint,R.id.shop_ll})
    public void myonclick(View view){
        switch (view.getId()) {
            //返回
            case R.id.iv_base_back:
                finish();
                break;
            case R.id.share_tv:
                shareWindow();
                break;
            case R.id.to_pay:
                // to_pay needs both the record and its order. It stores person in
                // Config.selectProduct again before starting JoinPayActivity.
                if(person != null) {
                    if (person.userOrderId != null) {
                        Config.selectProduct=person;
                        startActivity(new Intent(this, JoinPayActivity.class));
                    }
                }
                break;
            case R.id.to_other:
                // finish only schedules the close, so setting Config.current and starting
                // MainActivity after it still run.
                finish();
                Config.current=1;
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.pay_agint:
                Intent intent = new Intent(this, OrderOfferActivity.class);
                String productId="";
                intent.putExtra("string_id",productId);
                // As with to_pay, person is stored in Config.selectProduct before
                // OrderOfferActivity starts.
                Config.selectProduct= person;
                startActivity(intent);
                break;
            case R.id.shop_ll:
                if(person!=null){
                    // Opens the entry's web detail page in OtherActivity, passing a link built
                    // from activeLogId.id under the ShoppingURL extra.
                    String url = "https://www.shop.example/wap/activeLog/detail.jhtml?id="+person.activeLogId.id;
                    Intent intent2 = new Intent(UIUtils.getContext(), OtherActivity.class);
                    intent2.putExtra("ShoppingURL", url);
                    startActivity(intent2);
                }
                break;
        }
    }

    /**
     * Called by both payment listeners after success. It starts the order list and then finishes,
     * so this detail screen is not left on the back stack.
     */
    private void finishAndStartToMyOrder() {
        Intent intent = new Intent(UIUtils.getContext(), MyOfferedActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Timer threads must not touch views, so each tick is posted here instead. An activity field
     * is created on the main thread, so the messages are handled there.
     */
    @SuppressLint("HandlerLeak")
    Handler handler=new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Each tick removes one second; once mSecond is zero or below, the timer is
                    // cancelled and all three views show 00. Example: 2000 ms redraws 1 and then 0
                    // seconds, and the third tick shows 00.
                    if (mSecond > 0) {
                        mSecond =  mSecond - 1000;
                        updateWallTime();
                    } else {
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        hour_tv.setText("00");
                        minues.setText("00");
                        branch.setText("00");
                    }
                    break;
            }
        }
    };

    /**
     * The first tick fires 1000 ms after start and then every 1000 ms. The timer is kept in a
     * field so the handler and onDestroy can cancel it.
     */
    private void start(){
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        timer = new Timer();
        timer.schedule(timerTask,1000,1000);
    }
    private Timer timer;
    private String formatTime;
    // 毫秒转化为时、分、秒，更新倒计时
    private void updateWallTime() {
        // Example: mSecond 90061000 gives day 1, hour 1, min 1 and s 1. The hour view then shows
        // 25, because days are folded back into hours; formatTime keeps the text with days.
        long day = mSecond / (24 * 60 * 60 * 1000);
        long hour = (mSecond / (60 * 60 * 1000) - day * 24);
        long min = ((mSecond / (60 * 1000)) - day * 24 * 60 - hour * 60);
        long s = (mSecond / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);

        formatTime = day+"天"+hour + "小时" + min + "分" + s + "秒";
        hour_tv.setText((hour+day*24)+"");
        minues.setText(min+"");
        branch.setText(s+"");
    }

    /**
     * The popup and its child views are built on the first call only. Later calls just toggle it,
     * animating fram_ll out before dismissing, or in before showing it centred over home_ll.
     */
    private void shareWindow() {
        if (popgzview == null) {
            LayoutInflater mLayoutInflater = LayoutInflater.from(this);

            View view = mLayoutInflater.inflate(R.layout.share_pop, null);
            popgzview = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT, true);
            popgzview.setBackgroundDrawable(new ColorDrawable(0));
            popgzview.setFocusable(true);
            popgzview.setOutsideTouchable(true);
            popgzview.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
            popgzview.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            wechat01 = (LinearLayout) view.findViewById(R.id.wechat01);
            wechat02 = (LinearLayout) view.findViewById(R.id.wechat02);
            cancel_ll = (LinearLayout) view.findViewById(R.id.cancel_ll);
            fram_ll = (FrameLayout) view.findViewById(R.id.fram_ll);
            price = (TextView) view.findViewById(R.id.price);
            // The (int) cast drops the fraction, so a getFloatTo result of 1.5 shows as 1元参团.
            // singlePrice must be numeric for parseFloat.
            price.setText((int) StringTools.getFloatTo(Float.parseFloat(person.activeLogId.singlePrice),
                    2).floatValue() + "元参团");
            // Listeners are attached only when the views are first built, because the same views
            // are reused on every later toggle.
            sharelisener();
        }
        if (popgzview.isShowing()) {
            fram_ll.startAnimation(AnimationUtils.loadAnimation(this, R.anim.out_from_right80));
            popgzview.dismiss();
        } else {
            fram_ll.startAnimation(AnimationUtils.loadAnimation(this, R.anim.in_from_right80));
            popgzview.showAtLocation(home_ll, Gravity.CENTER, 0, 0);
        }
    }

    private LinearLayout wechat01;
    private LinearLayout wechat02;
    private TextView price;
    SHARE_MEDIA sharemedia;
    /**
     * 分享弹窗的点击事件
     */
    private void sharelisener() {
        ArrayList<String> list = new ArrayList<>();
        list.add("优优参团夺宝开始啦！亲，时间不多了！快来和我一起夺宝iphone X吧！");
        list.add("我正在优优参团1元夺豪礼！一块钱能团啥？快戳一下看看吧！");
        list.add("优优参团1元夺宝开始啦！需要你戳一下助我一臂之力！");
        list.add("震撼！包优优1元参团夺宝开始啦！iphone X  1元即可带回家！去看看~");
        // The share is sent only after the logo bitmap arrives. sharemedia is a field read inside
        // that callback, so the share uses the platform tapped last before the bitmap came back.
        wechat01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharemedia = SHARE_MEDIA.WEIXIN;
                if(person!=null){
                    // With a saved user, the link carries the user's id and the title uses their
                    // nickname, or 好友 if it is empty. Without one, the share id is 0 and the entry
                    // name becomes the title.
                    final UserInfoBean mData =(UserInfoBean) SPUtils.readProduct(UIUtils.getContext(), "user");
                    final String content = "太刺激了，" + person.activeLogId.singlePrice + "元挑战" + person.activeLogId.name + "，不中退还现金，快来参团吧~";
                    if (mData != null) {
                        String avaterImg=mData.getData().getHeadImg();
                        final String name;
                        if(!StringTools.isEmpty(mData.getData().getNickName())){
                            name = mData.getData().getNickName()+" 向你发起参团邀请";
                        }
                        else {
                            name = "好友 向你发起参团邀请";
                        }
                        HttpUtilGetBitmap.getbitmap(person.activeLogId.logoPath, new HttpUtilGetBitmap.OnResponse() {
                            @Override
                            public void onResponse(Bitmap bp) {
                                // The logo is compressed by ImageUtils before it becomes the
                                // thumbnail. The link combines the entry id, the sharer id and
                                // StringTools.convertData().
                                Bitmap bitmap=ImageUtils.ImageCompressL(bp);
                                String url= "https://www.shop.example/wap/activeLog/download.jhtml?id=" +person.activeLogId.id+"&share="+mData.getData().getId()+"_"+ StringTools.convertData();
                                ShareText(sharemedia,url,bitmap,name,content);
                            }
                        });
                    }
                    else {
                        HttpUtilGetBitmap.getbitmap(person.activeLogId.logoPath, new HttpUtilGetBitmap.OnResponse() {
                            @Override
                            public void onResponse(Bitmap bp) {
                                Bitmap bitmap=ImageUtils.ImageCompressL(bp);
                                String url= "https://www.shop.example/wap/activeLog/download.jhtml?id=" +person.activeLogId.id+"&share=0_"+ StringTools.convertData();
                                ShareText(sharemedia,url,bitmap,person.activeLogId.name,content);
                            }
                        });

                    }
                }

            }
        });
        // Same flow as wechat01, with WEIXIN_CIRCLE as the platform.
        wechat02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharemedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                if(person!=null){
                    final UserInfoBean mData =(UserInfoBean) SPUtils.readProduct(UIUtils.getContext(), "user");
                    final String content = "太刺激了，" + person.activeLogId.singlePrice + "元挑战" + person.activeLogId.name + "，不中退还现金，快来参团吧~";
                    if (mData != null) {
                        String avaterImg=mData.getData().getHeadImg();
                        final String name;
                        if(!StringTools.isEmpty(mData.getData().getNickName())){
                            name = mData.getData().getNickName()+" 向你发起参团邀请";
                        }
                        else {
                            name = "好友 向你发起参团邀请";
                        }
                        HttpUtilGetBitmap.getbitmap(person.activeLogId.logoPath, new HttpUtilGetBitmap.OnResponse() {
                            @Override
                            public void onResponse(Bitmap bp) {
                                Bitmap bitmap=ImageUtils.ImageCompressL(bp);
                                String url= "https://www.shop.example/wap/activeLog/download.jhtml?id=" +person.activeLogId.id+"&share="+mData.getData().getId()+"_"+ StringTools.convertData();
                                ShareText(sharemedia,url,bitmap,name,content);
                            }
                        });
                    }
                    else {
                        HttpUtilGetBitmap.getbitmap(person.activeLogId.logoPath, new HttpUtilGetBitmap.OnResponse() {
                            @Override
                            public void onResponse(Bitmap bp) {
                                Bitmap bitmap=ImageUtils.ImageCompressL(bp);
                                String url="https://www.shop.example/wap/activeLog/download.jhtml?id=" +person.activeLogId.id+"&share=0_"+ StringTools.convertData();
                                ShareText(sharemedia,url,bitmap,person.activeLogId.name,content);
                            }
                        });
                    }
                }
            }
        });
        // Closes the status popup if it was ever built and is showing, then the share popup.
        // statusview stays null until the first successful share.
        cancel_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (statusview != null) {
                    if (statusview.isShowing()) {
                        fram_ll2.startAnimation(AnimationUtils.loadAnimation(JoinTeamDetail.this, R.anim.out_from_right80));
                        statusview.dismiss();
                    }
                }

                if (popgzview.isShowing()) {
                    fram_ll.startAnimation(AnimationUtils.loadAnimation(JoinTeamDetail.this, R.anim.out_from_right80));
                    popgzview.dismiss();
                }

            }
        });

    }
    /**
     * 分享状态
     */
    private TextView Continue;
    private TextView back_ll;
    private LinearLayout cancel_ll2;
    private FrameLayout fram_ll2;
    private PopupWindow statusview;

    /**
     * The status popup shown after a share succeeds. It is built once like the share popup and
     * toggled the same way.
     */
    private void statusWindow() {
        if (statusview == null) {
            LayoutInflater mLayoutInflater = LayoutInflater.from(this);

            View view = mLayoutInflater.inflate(R.layout.share_succes_pop, null);
            statusview = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT, true);
            statusview.setBackgroundDrawable(new ColorDrawable(0));
            statusview.setFocusable(true);
            statusview.setOutsideTouchable(true);
            statusview.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
            statusview.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            Continue = (TextView) view.findViewById(R.id.Continue2);
            back_ll = (TextView) view.findViewById(R.id.back_ll2);
            cancel_ll2 = (LinearLayout) view.findViewById(R.id.cancel_ll2);
            fram_ll2 = (FrameLayout) view.findViewById(R.id.fram_ll2);
            statuslisener();
        }

        if (statusview.isShowing()) {
            fram_ll2.startAnimation(AnimationUtils.loadAnimation(this, R.anim.out_from_right80));
            statusview.dismiss();
        } else {
            fram_ll2.startAnimation(AnimationUtils.loadAnimation(this, R.anim.in_from_right80));
            statusview.showAtLocation(home_ll, Gravity.CENTER, 0, 0);
        }
    }

    private void statuslisener() {
        // Closes both popups. popgzview always exists here, because statusWindow is reached only
        // from a share started in the share popup.
        cancel_ll2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (statusview.isShowing()) {
                    fram_ll2.startAnimation(AnimationUtils.loadAnimation(JoinTeamDetail.this, R.anim.out_from_right80));
                    statusview.dismiss();
                }
                if (popgzview.isShowing()) {
                    fram_ll.startAnimation(AnimationUtils.loadAnimation(JoinTeamDetail.this, R.anim.out_from_right80));
                    popgzview.dismiss();
                }
            }
        });
        // Continue closes the status popup and reopens the share popup for another share.
        Continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (statusview.isShowing()) {
                    fram_ll2.startAnimation(AnimationUtils.loadAnimation(JoinTeamDetail.this, R.anim.out_from_right80));
                    statusview.dismiss();
                }
                if (!popgzview.isShowing()) {
                    fram_ll.startAnimation(AnimationUtils.loadAnimation(JoinTeamDetail.this, R.anim.in_from_right80));
                    popgzview.showAtLocation(home_ll, Gravity.CENTER, 0, 0);
                }
            }
        });
        // Goes to MainActivity with Config.current set to 1, as to_other does, then finishes.
        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Config.current=1;
                startActivity(new Intent(JoinTeamDetail.this, MainActivity.class));
                finish();
            }
        });

    }

    private PopupWindow popgzview;
    private LinearLayout cancel_ll;
    private FrameLayout fram_ll;
    /**
     * Wraps the link in a UMWeb, with name as its title and the title argument as its description,
     * and attaches the bitmap as the thumbnail. It then shares on the given platform and reports
     * the outcome to umShareListener.
     */
    private void ShareText(SHARE_MEDIA shareMedia,String url,Bitmap bitmap,String name,String title){
        UMWeb web = new UMWeb(url);
        UMImage image = new UMImage(JoinTeamDetail.this, bitmap);
        web.setTitle(name);//标题
        web.setDescription(title);
        web.setThumb(image);  //缩略图
        new ShareAction(JoinTeamDetail.this).setPlatform(shareMedia).withMedia(web).setCallback(umShareListener).share();
    }
    /**
     * On success, the share popup is replaced by the status popup. Error and cancel only show a
     * toast and leave the share popup open.
     */
    private UMShareListener umShareListener= new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            fram_ll.startAnimation(AnimationUtils.loadAnimation(JoinTeamDetail.this, R.anim.out_from_right80));
            popgzview.dismiss();
            statusWindow();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(JoinTeamDetail.this,platform + " 分享失败啦",Toast.LENGTH_SHORT).show();
            if(t!=null){
                Log.d("throw","throw:"+t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(JoinTeamDetail.this,platform + " 分享取消了",Toast.LENGTH_SHORT).show();

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
       // Passes activity results on to UMShareAPI so the share SDK can complete the share and call
       // umShareListener.
       UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Stops the timer and drops queued tick messages, so handler does not update views after
        // the activity is destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler.removeMessages(1);
        super.onDestroy();
    }
}
