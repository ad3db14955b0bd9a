/*
 * Checkout screen for one group-buy activity: it shows the product, lets the user pick a payment
 * method, has the server prepare the payment, then starts WeChat Pay or Alipay and offers a share
 * popup once payment succeeds. initView picks where the product comes from: a server fetch keyed
 * by the string_id extra, stored in offerBean, or the static Config.selectProduct. Later steps
 * choose the same way, by whether id is empty. A pay tap runs myonclick, getPaymentMethods,
 * toPayfor and beforeSDK_IDL in turn. Results come back through the listeners set in initEvent or
 * through mHandler and lead to shareWindow, and a successful share swaps that popup for
 * statusWindow.
 */
package com.ObteRa.obtera.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseActivity;
import com.ObteRa.obtera.bean.AddressBean;
import com.ObteRa.obtera.bean.DataBlock;
import com.ObteRa.obtera.bean.OfferBean;
import com.ObteRa.obtera.bean.OffereDatailBean;
import com.ObteRa.obtera.bean.PaymentMethods;
import com.ObteRa.obtera.bean.ProsBean;
import com.ObteRa.obtera.bean.ShippingMethodsBean;
import com.ObteRa.obtera.bean.UserInfoBean;
import com.ObteRa.obtera.bean.WXRechargeBean;
import com.ObteRa.obtera.helper.ProgressHelper;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.pay.AliPay;
import com.ObteRa.obtera.pay.PayResult;
import com.ObteRa.obtera.pay.WechatPay;
import com.ObteRa.obtera.utils.Config;
import com.ObteRa.obtera.utils.HttpUtilGetBitmap;
import com.ObteRa.obtera.utils.ImageUtils;
import com.ObteRa.obtera.utils.JSONHelper;
import com.ObteRa.obtera.utils.LoadImageUtil;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.SPUtils;
import com.ObteRa.obtera.utils.StringTools;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.ObteRa.obtera.wxapi.WXPayEntryActivity;
import com.alipay.sdk.app.PayTask;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderOfferActivity extends BaseActivity {
    @InjectView(R.id.iv_base_back)
    ImageView mIv_back;
    @InjectView(R.id.tv_base_title)
    TextView mTv_title;
    @InjectView(R.id.show_popup)
    RelativeLayout show;
    @InjectView(R.id.show_paymode)
    RelativeLayout show_paymode;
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
    @InjectView(R.id.orderform_address)
    RelativeLayout address;
    @InjectView(R.id.orderForm_tv_name)
    TextView mTv_name;
    @InjectView(R.id.orderForm_tv_address)
    TextView mTv_address;
    @InjectView(R.id.orderForm_tv_money)
    TextView mTv_money;
    @InjectView(R.id.orderForm_tv_realMoney)
    TextView mTv_realMoney;
    @InjectView(R.id.tv_payMethod)
    TextView mTv_payMethod;
    @InjectView(R.id.tv_shippingMethod)
    TextView mTv_shippingMethod;
    @InjectView(R.id.order_tv_authentication)
    TextView mTv_authentication;
    @InjectView(R.id.zhifu_ll)
    LinearLayout zhifu_ll;
    @InjectView(R.id.main)
    LinearLayout main;
    /**
     * One picker instance serves every selection. setShippingMethods loads new data and a new
     * select listener into it each time it opens.
     */
    private OptionsPickerView pvTakeGoods;
    private boolean mIsVerify;
    private String mMoney;
    private double allMoney;
    private AddressBean.DataEntity mRess;
    /**
     * The full payment method list from the server, including the entries kept out of payData.
     * getPaymentMethods matches the label text against it to find the method id. It stays null
     * until dataPayMode's response arrives, and until then getPaymentMethods returns early.
     */
    private List<PaymentMethods.DataEntity.PaymentMethodsEntity> mPayMethodsEntity;
    /**
     * Shipping methods from the server. The first entry's name becomes the shipping label.
     */
    private List<ShippingMethodsBean.DataEntity.ShippingMethodsEntity> mShippingMethodEntity;
    /**
     * Names of the shipping methods, appended in server order.
     */
    private ArrayList<String> takeGoodsData = new ArrayList<>();
    /**
     * Payment method names shown in the picker, in server order, so the picker's option index is
     * an index into this list.
     */
    private ArrayList<String> payData = new ArrayList<>();
    ArrayList<String> list;
    private String mCoupoID;
    private String codeid;
    /**
     * Filled by toRequestData when the screen opens with a string_id. It stays null until that
     * response parses, and beforeSDK_IDL refuses to pay while it is null.
     */
    OfferBean offerBean;
    /**
     * Copy of Config.selectProduct taken in initView when there is no string_id. The payment and
     * share code read Config.selectProduct directly, not this field.
     */
    OffereDatailBean selectProduct;

    //微信分享弹框
    private FrameLayout fram_ll;
    /**
     * Share popup, built on the first shareWindow call and kept afterwards. Later shareWindow
     * calls toggle it, and the Continue button in the status popup reopens it.
     */
    private PopupWindow popgzview;
    private LinearLayout cancel_ll;
    private LinearLayout wechat01;
    private LinearLayout wechat02;
    private TextView price;

    /**
     * 分享成功和继续参团的状态框
     */
    private FrameLayout fram_ll2;
    /**
     * Popup shown after a share succeeds. statusWindow builds it on its first call.
     */
    private PopupWindow statusview;
    private TextView Continue;
    private LinearLayout cancel_ll2;
    private TextView back_ll;

    /**
     * Platform of the share button tapped most recently. It is read again when the asynchronous
     * bitmap download finishes.
     */
    SHARE_MEDIA sharemedia;
    public String status = "";
    /**
     * Server answer from canbuy(). true blocks payment with an already-joined toast. It starts
     * false, so payment is allowed until the answer arrives, when the request fails, and when no
     * string_id was given and the check never runs.
     */
    public boolean canbuy = false;

    /**
     * The string_id extra. Empty means the Config.selectProduct path throughout the class.
     */
    String id = "";
    int pakposition = 0;

    @Override
    protected void initView() {
        setContentView(R.layout.orderoffer_activity);
        // Fields must be bound before any of the code below writes to them.
        ButterKnife.inject(this);
        /***选择器初始化**/
        pvTakeGoods = new OptionsPickerView<>(this);
        // A non-empty string_id means server mode. The participation check and the product fetch
        // start together, and both answer asynchronously.
        id = getIntent().getStringExtra("string_id");
        if (!StringTools.isEmpty(id)) {
            id = getIntent().getStringExtra("string_id");
            canbuy("" + id);
            toRequestData("" + id);
        } else {
            // Without a string_id the product comes from the static Config.selectProduct. If that
            // is null as well, the product views keep their layout defaults.
            if (Config.selectProduct != null) {
                selectProduct = Config.selectProduct;
                if (!StringTools.isEmpty(selectProduct.activeLogId.logoPath)) {
                    LoadImageUtil.getInstance().load(selectProduct.activeLogId.logoPath, order_iv_icon);
                } else {
                    order_iv_icon.setBackgroundResource(R.drawable.defaltshop);
                }
                // This path has no colour data, so the colour line is blanked.
                color_tv.setText("");
                if (!StringTools.isEmpty(selectProduct.activeLogId.name)) {
                    order_tv_name.setText("" + selectProduct.activeLogId.name);
                } else {
                    order_tv_name.setText("");
                }
                if (!StringTools.isEmpty(selectProduct.activeLogId.singlePrice)) {
                    // One price is shown three times: with a yen sign in the two money labels and
                    // bare in order_money. A price that is not a number makes Float.parseFloat
                    // throw NumberFormatException here.
                    mTv_money.setText("\u00A5" + StringTools.getFloatTo(Float.parseFloat(selectProduct.activeLogId.singlePrice), 2).floatValue());
                    order_money.setText("" + StringTools.getFloatTo(Float.parseFloat(selectProduct.activeLogId.singlePrice), 2).floatValue());
                    mTv_realMoney.setText("\u00A5" + StringTools.getFloatTo(Float.parseFloat(selectProduct.activeLogId.singlePrice), 2).floatValue());
                } else {
                    order_money.setText("");
                    mTv_money.setText("");
                    mTv_realMoney.setText("");
                }
            }
        }
    }

    @Override
    protected void initData() {
        // Both list requests answer asynchronously, and the labels and the picker data fill in
        // only when each response returns.
        dataShippingMode();
        dataPayMode();
        mTv_title.setText("订单结算");
        list = new ArrayList<>();
        list.add("优优参团夺宝开始啦！亲，时间不多了！快来和我一起夺宝iphone X吧！");
        list.add("我正在优优参团1元夺豪礼！一块钱能团啥？快戳一下看看吧！");
        list.add("优优参团1元夺宝开始啦！需要你戳一下助我一臂之力！");
        list.add("震撼！包优优1元参团夺宝开始啦！iphone X  1元即可带回家！去看看~");
    }

    @Override
    protected void onResume() {
        // Any progress dialog still showing, such as the one beforeSDK_IDL opens before handing
        // over to a payment app, is closed whenever this screen comes back to the foreground.
        if (ProgressHelper.getInstance().isShow()) {
            ProgressHelper.getInstance().cancel();
        }
        super.onResume();
    }

    /**
     * @param tv   点击转换的控件
     * @param name 标题
     * @param data 选择项
     */
    private void setShippingMethods(final TextView tv, String name, final ArrayList<String> data) {
        // Null data opens nothing. Otherwise the shared picker is loaded with data and given a
        // fresh listener bound to this tv and this data before it is shown.
        if (data != null) {
            pvTakeGoods.setPicker(data);
            pvTakeGoods.b(name);
            pvTakeGoods.a(false);
            pvTakeGoods.a(0);
            pvTakeGoods.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

                @Override
                public void onOptionsSelect(int option1, int option2, int option3) {
                    // The bounds check skips an index outside the list. Otherwise the picked name
                    // becomes the label text, which getPaymentMethods later matches by exact
                    // string. For example, picking option 1 of [A, B] writes B into tv and 1 into
                    // pakposition.
                    if (data.size() > option1) {
                        tv.setText(data.get(option1));
                        pakposition = option1;
                    }
                }
            });
            pvTakeGoods.d();
        }
    }


    /**
     * 请求订单的商品详情和状态的接口
     *
     * @param orderId 参团的id
     */
    private void toRequestData(final String orderId) {
        // Blocking progress dialog for the product fetch. Both callbacks close it before doing
        // anything else.
        ProgressHelper.getInstance().show(this, true);
        OkHttpClientManager.getAsyn("https://www.groupbuy.example/wap/activeLog/findid.jhtml?id=" + orderId, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ProgressHelper.getInstance().cancel();
            }

            @Override
            public void onResponse(String response) {
                ProgressHelper.getInstance().cancel();
                // An empty body, or one containing </html>, is not parsed, and the default product
                // image is shown instead.
                if (!TextUtils.isEmpty(response) && !response.contains("</html>")) {
                    try {
                        ProsBean prosBean = null;
                        if (response != null) {
                            // getJSONObject throws JSONException when data is missing or is not an
                            // object, and the catch below only logs it.
                            JSONObject data = new JSONObject(response).getJSONObject("data");
                            // pros is optional. Only its color is used, and it is copied onto
                            // offerBean so the colour line can read it from one place.
                            if (!data.isNull("pros")) {
                                JSONObject pros = data.getJSONObject("pros");
                                prosBean = JSONHelper.parseObject(pros, ProsBean.class);
                            }
                            if (!data.isNull("activeLog")) {
                                JSONObject activeLog = data.getJSONObject("activeLog");
                                offerBean = JSONHelper.parseObject(activeLog, OfferBean.class);
                                // A failed parse of activeLog returns here and leaves every view
                                // unchanged.
                                if (offerBean == null) {
                                    return;
                                }
                                if (prosBean != null) {
                                    offerBean.productColor = prosBean.color;
                                }
                                if (!StringTools.isEmpty(offerBean.logoPath)) {
                                    LoadImageUtil.getInstance().load(offerBean.logoPath, order_iv_icon);
                                } else {
                                    order_iv_icon.setBackgroundResource(R.drawable.defaltshop);
                                }
                                // With a colour the label reads 颜色 followed by the colour value.
                                // Without one the line is blanked.
                                if (!StringTools.isEmpty(offerBean.productColor)) {
                                    color_tv.setText("颜色" + offerBean.productColor);
                                } else {
                                    color_tv.setText("");
                                }
                                if (!StringTools.isEmpty(offerBean.name)) {
                                    order_tv_name.setText("" + offerBean.name);
                                } else {
                                    order_tv_name.setText("");
                                }
                                if (!StringTools.isEmpty(offerBean.singlePrice)) {
                                    // Same three-label price display as the Config.selectProduct
                                    // path in initView.
                                    mTv_money.setText("\u00A5" + StringTools.getFloatTo(Float.parseFloat(offerBean.singlePrice), 2).floatValue());
                                    order_money.setText("" + StringTools.getFloatTo(Float.parseFloat(offerBean.singlePrice), 2).floatValue());
                                    mTv_realMoney.setText("\u00A5" + StringTools.getFloatTo(Float.parseFloat(offerBean.singlePrice), 2).floatValue());
                                } else {
                                    order_money.setText("");
                                    mTv_money.setText("");
                                    mTv_realMoney.setText("");
                                }

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {//获取失败，显示默认图
                    order_iv_icon.setBackgroundResource(R.drawable.defaltshop);
                }
            }
        });
    }


    /**
     * 获取配送方式
     */
    private void dataShippingMode() {
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[1];
        // The request carries a single parameter whose name and value are both empty strings.
        params[0] = new OkHttpClientManager.Param("", "");
        OkHttpClientManager.postAsyn("https://www.groupbuy.example/app/member/order/getShippingMethods.jhtml", new OkHttpClientManager.ResultCallback<ShippingMethodsBean>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.showShort(OrderOfferActivity.this, UIUtils.getString(R.string.error));
            }

            @Override
            public void onResponse(ShippingMethodsBean shippingMethodsBean) {
                if (shippingMethodsBean != null) {
                    // get(0) on the next line needs the server to return at least one shipping
                    // method.
                    mShippingMethodEntity = shippingMethodsBean.getData().getShippingMethods();
                    String shippingMethod = mShippingMethodEntity.get(0).getName();
                    mTv_shippingMethod.setText(shippingMethod == null ? "" : shippingMethod);
                    // Names are appended without clearing takeGoodsData first, so every response
                    // adds to what is already there.
                    for (int i = 0; i < mShippingMethodEntity.size(); i++) {
                        takeGoodsData.add(mShippingMethodEntity.get(i).getName());
                    }

                }
            }
        }, params);
    }

    /**
     * 是否可以参加
     */
    private void canbuy(String id) {
        // The body's data field is read as a boolean into the canbuy field. On a network error, an
        // HTML body or a JSON error, canbuy keeps its previous value.
        OkHttpClientManager.getAsyn("https://www.groupbuy.example/app/payRecord/findExBoolan.jhtml?id=" + id, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.showShort(OrderOfferActivity.this, UIUtils.getString(R.string.error));
            }

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response) && !response.contains("</html>")) {
                    if (response != null) {
                        try {
                            JSONObject data = new JSONObject(response);
                            canbuy = data.getBoolean("data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        });

    }

    /**
     * 获取支付方式
     */
    private void dataPayMode() {
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[1];
        // Same empty single parameter as the shipping request.
        params[0] = new OkHttpClientManager.Param("", "");
        OkHttpClientManager.postAsyn("https://www.groupbuy.example/app/member/order/getPaymentMethods.jhtml", new OkHttpClientManager.ResultCallback<PaymentMethods>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.showShort(OrderOfferActivity.this, UIUtils.getString(R.string.error));
            }

            @Override
            public void onResponse(PaymentMethods paymentMethods) {
                if (paymentMethods != null) {
                    mPayMethodsEntity = paymentMethods.getData().getPaymentMethods();
                    // The default label is the first method other than points or balance.
                    // Those two are left out of the picker list, and getPaymentMethods refuses
                    // them.
                    for (int i = 0; i < mPayMethodsEntity.size(); i++) {
                        if (!mPayMethodsEntity.get(i).getName().equals("积分支付") && !mPayMethodsEntity.get(i).getName().equals("余额支付"))
                            payData.add(mPayMethodsEntity.get(i).getName());
                    }
                    // When no method remains after filtering, the label is set to empty, and the
                    // go-pay tap then asks the user to choose a method.
                    String paymentMethod = payData.isEmpty() ? null : payData.get(0);
                    mTv_payMethod.setText(paymentMethod == null ? "" : paymentMethod);
                }
            }
        }, params);
    }

    @Override
    protected void initEvent() {
        //直接关闭当前界面
        RemainderActivity.onFinishChangeListener(new RemainderActivity.finishChangeListener() {
            @Override
            public void changeListener(boolean isOK) {
                LogUtils.s("      " + isOK);
                // true closes this screen. false is only logged.
                if (isOK) {
                    OrderOfferActivity.this.finish();
                }
            }
        });
        //微信支付的回调
        WXPayEntryActivity.setOnFinishChangeListener(new WXPayEntryActivity.finishChangeListener() {
            @Override
            public void changeListener(boolean isPtm, boolean isCode) {
                LogUtils.i("微信支付的回掉参数", isPtm + "&" + isCode);
                // Only isCode false leads to any action. With it, isPtm true closes the progress
                // dialog and opens the share popup, and isPtm false only closes the dialog. isCode
                // true does nothing.
                if (!isCode) {
                    if (isPtm) {//开始调出分享。。。
                        ProgressHelper.getInstance().cancel();
                        shareWindow();
                    } else {
                        ProgressHelper.getInstance().cancel();
                    }
                }
            }
        });
        //支付宝支付的回调
        AliPay.setOnFinishChangeListener(new AliPay.finishChangeListener() {
            @Override
            public void changeListener(boolean isPtm, boolean isCode) {
                LogUtils.i("支付宝支付的回掉参数", isPtm + "&" + isCode);
                // Same rule as the WeChat callback above.
                if (!isCode) {
                    if (isPtm) {//开始调出分享。。。
                        ProgressHelper.getInstance().cancel();
                        shareWindow();
                    } else {
                        ProgressHelper.getInstance().cancel();
                    }
                }
            }
        });

    }

    private void finishAndStartToMyOrder() {
        Intent intent = new Intent(UIUtils.getContext(), MyOfferedActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Bound to five ids through this annotation and the view injector. Dispatch is by view id, and
     * the bound ids without a case here, show_popup and orderform_address, reach default.
     */
    @OnClick({R.id.iv_base_back, R.id.show_popup, R.id.show_paymode, R.id.orderform_address, R.id.payment_bt_goPay})
    public void myonclick(View view) {
        switch (view.getId()) {
            case R.id.iv_base_back:
                onBackPressed();
                break;

            case R.id.show_paymode:
                // Opens the shared picker over payData, and the chosen name is written into
                // mTv_payMethod.
                setShippingMethods(mTv_payMethod, "选择支付方式", payData);
                break;
            case R.id.payment_bt_goPay://去支付
                // Payment proceeds only while canbuy is false and the method label is not empty.
                // Each failed check shows its own toast.
                if (!canbuy) {
                    if (!TextUtils.isEmpty(mTv_payMethod.getText().toString())) {
                        getPaymentMethods();
                    } else {
                        ToastUtils.showShort(this, "请选择一种支付方式");
                    }
                } else {
                    ToastUtils.showShort(this, "您已经参加过该活动");
                }

                break;
            default:
                break;
        }
    }

    private void getPaymentMethods() {
        // Returns silently until the payment method list has loaded.
        if (mPayMethodsEntity == null){
            return;
        }
        // The toast appears before the checks below, so it also shows when no payment ends up
        // starting.
        ToastUtils.show(UIUtils.getContext(), "正在跳转支付...", Toast.LENGTH_SHORT);
        // These two names are refused even if they get into the label.
        if (mTv_payMethod.getText().toString().equals("积分支付") || mTv_payMethod.getText().toString().equals("余额支付")) {
            return;
        }
        // The label text is compared with each server name, and the first exact match supplies the
        // method id. A label with no match starts nothing.
        for (int i = 0; i < mPayMethodsEntity.size(); i++) {
            if (mTv_payMethod.getText().toString().equals(mPayMethodsEntity.get(i).getName())) {
                //拿到选择的支付方式
                int paymentMethodId = mPayMethodsEntity.get(i).getId();
                //传递购买数量和支付方式id
                toPayfor(paymentMethodId);
                break;
            }
        }
    }

    private void toPayfor(int paymentMethodId) {
        // The route is chosen by substring of the trimmed label: names containing 微信 go to WeChat,
        // names containing 支付宝 go to Alipay, and any other name does nothing.
        if (mTv_payMethod.getText().toString().trim().contains("微信")) {
            // 判断手机是否安装了支持支付的微信版本
            if (WXAPIFactory.createWXAPI(this, null).getWXAppSupportAPI() >= 0x22000001) {
                // The plugin id passed here is also the switch key in beforeSDK_IDL's response
                // handler, so both strings must match exactly.
                beforeSDK_IDL("weiXinMobilePayPlugin", paymentMethodId);
            } else {
                // When the installed client's supported API level is below the threshold, any open
                // dialog is closed and the user is asked to install the WeChat client.
                if (ProgressHelper.getInstance().isShow()) {
                    ProgressHelper.getInstance().cancel();
                }
                ToastUtils.showShort(OrderOfferActivity.this, "请先安装微信客户端");
            }

        } else if (mTv_payMethod.getText().toString().trim().contains("支付宝")) {
            Log.i("Infoss", "支付宝 支付  开始");
            beforeSDK_IDL("alipayNativePlugin", paymentMethodId);
        }

    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    ProgressHelper.getInstance().cancel();//屏蔽loading加载
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(UIUtils.getContext(), "支付成功", Toast.LENGTH_SHORT).show();
                        // Result code 512 with no data is set for the caller before the share
                        // popup opens.
                        setResult(512, null);
                        shareWindow();
                    } else {
                        Toast.makeText(UIUtils.getContext(), "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }

            }
        }
    };

    /**
     * The what code that callAlipay's thread uses when it posts the Alipay result to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * 调用支付宝的SDK进行支付操作
     *
     * @param info 订单信息
     */
    private void callAlipay(final String info) {
        // payV2 blocks until the payment ends, so it runs on a new thread. Its result map is
        // posted to mHandler as SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderOfferActivity.this);
                Map<String, String> result = alipay.payV2(info, true);
                mHandler.obtainMessage(SDK_PAY_FLAG, result).sendToTarget();
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * 进行支付前的接口请求
     */
    private void beforeSDK_IDL(final String payWay, int paymentMethodId) {
        // Form for the payment preparation request: the quantity is fixed at 1, plus the chosen
        // method id and the plugin id.
        Map<String, String> map = new HashMap<>();
        // A dialog opens only when none is already showing, so a second pass does not stack
        // another one.
        if (!ProgressHelper.getInstance().isShow()) {
            ProgressHelper.getInstance().show(OrderOfferActivity.this, "正在调用三方支付", true);
        }
        map.put("buyNum", "1");
        map.put("paymentMethodId", "" + paymentMethodId);
        map.put("paymentPluginId", payWay);
        // Server mode sends an empty payNo and the fetched activity's id as sn, and without
        // offerBean it stops with a toast.
        if (!StringTools.isEmpty(id)) {
            map.put("payNo", "");
            if (offerBean == null) {
                Toast.makeText(UIUtils.getContext(), "商品获取失败", Toast.LENGTH_SHORT).show();
                return;
            }
            map.put("sn", "" + offerBean.id);
        } else {
            // Stored-product mode needs a non-empty payNo on Config.selectProduct and sends its
            // activity id as sn. Without these it stops with the same toast.
            if (Config.selectProduct != null && !StringTools.isEmpty(Config.selectProduct.payNo)) {
                map.put("payNo", "" + Config.selectProduct.payNo);
                map.put("sn", "" + Config.selectProduct.activeLogId.id);
            } else {
                Toast.makeText(UIUtils.getContext(), "商品获取失败", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        OkHttpClientManager.postAsyn("https://www.groupbuy.example/app/payment/paymentForPg.jhtml", new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                ProgressHelper.getInstance().cancel();
                Log.i("Infoss", "充值接口返回来的Exception" + e.toString());
            }

            @Override
            public void onResponse(String result) {
                Log.i("Infoss", "调三方支付SDK前需要调用的接口返回来的成功信息:" + result);
                Gson gson = new Gson();
                try {
                    // The dialog is closed before parsing, so the payment SDK screens open without
                    // it.
                    if (ProgressHelper.getInstance().isShow()) {
                        ProgressHelper.getInstance().cancel();
                    }
                    // Parsing depends on payWay. WeChat replies are read as WXRechargeBean and
                    // compared with the string success. Alipay replies are read as DataBlock and
                    // compared with the enum constant Message.Type.success.
                    switch (payWay) {
                        case "weiXinMobilePayPlugin":
                            WXRechargeBean tb = gson.fromJson(result, WXRechargeBean.class);
                            if ("success".equals(tb.getMessage().getType())) {
                                WechatPay wxPay = new WechatPay();
                                wxPay.pay(OrderOfferActivity.this, tb);
                            } else {
                                ProgressHelper.getInstance().cancel();
                                LogUtils.i("微信支付返回来的失败信息", tb.getMessage().getContent());
                                ToastUtils.uiThreadShowShort(UIUtils.getContext(), tb.getMessage().getContent());
                            }
                            break;
                        /**
                         * 支付宝
                         */
                        case "alipayNativePlugin":
                            final DataBlock converJson = gson.fromJson(result, DataBlock.class);
                            if (com.ObteRa.obtera.bean.Message.Type.success == converJson.getMessage().getType()) {//返回来的是成功
                                Log.i("Infoss", "message:" + converJson.getData());
                                // The data field, turned into a string, is the order info handed
                                // to the Alipay SDK.
                                callAlipay("" + converJson.getData());
                            } else {//返回来的是失败  提示
                                ProgressHelper.getInstance().cancel();
                                Log.i("Infoss", "充值接口返回来的失败信息:" + converJson.getMessage().getContent());
                                ToastUtils.uiThreadShowShort(UIUtils.getContext(), converJson.getMessage().getContent());
                            }

                            break;
                    }

                } catch (Exception e) {
                    if (ProgressHelper.getInstance().isShow()) {
                        ProgressHelper.getInstance().cancel();
                    }
                    ToastUtils.uiThreadShowShort(UIUtils.getContext(), UIUtils.getString(R.string.error));
                    e.printStackTrace();
                }
            }
        }, map);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }




    private void shareWindow() {
        // The popup and its widgets are built, and their click handlers attached, only on the
        // first call. Later calls reuse them.
        if (popgzview == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.share_pop, null);
            popgzview = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popgzview.setBackgroundDrawable(new ColorDrawable(0));
            popgzview.setFocusable(true);
            popgzview.setOutsideTouchable(true);
            popgzview.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
            // This second setSoftInputMode call replaces the value set on the line above.
            popgzview.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            //对应控件的id
            wechat01 = (LinearLayout) view.findViewById(R.id.wechat01);
            wechat02 = (LinearLayout) view.findViewById(R.id.wechat02);
            cancel_ll = (LinearLayout) view.findViewById(R.id.cancel_ll);
            fram_ll = (FrameLayout) view.findViewById(R.id.fram_ll);
            price = (TextView) view.findViewById(R.id.price);

            // The price text comes from the same source as the product: offerBean in server mode,
            // Config.selectProduct otherwise. It is set once, when the popup is built. The int
            // cast drops the fraction of getFloatTo's result, so a price of 1.5 shows as 1元参团.
            if (!StringTools.isEmpty(id)) {
                price.setText((int) StringTools.getFloatTo(Float.parseFloat(offerBean.singlePrice), 2).floatValue() + "元参团");

            } else {
                price.setText((int) StringTools.getFloatTo(Float.parseFloat(Config.selectProduct.activeLogId.singlePrice), 2).floatValue() + "元参团");

            }
            sharelisener();
        }
        //判断是否显示
        if (popgzview.isShowing()) {
            fram_ll.startAnimation(AnimationUtils.loadAnimation(this, R.anim.out_from_right80));
            popgzview.dismiss();
        } else {
            fram_ll.startAnimation(AnimationUtils.loadAnimation(this, R.anim.in_from_right80));
            popgzview.showAtLocation(main, Gravity.CENTER, 0, 0);
        }
    }

    private void sharelisener() {
        // Both share buttons build a title, caption, link and thumbnail the same way and differ
        // only in sharemedia. The image is fetched asynchronously, and ShareText runs from that
        // callback.
        wechat01.setOnClickListener(new View.OnClickListener() {
            // These are fields of the listener rather than locals because the bitmap callback
            // reads them after onClick has set them. A later tap overwrites them.
            String url;
            String imgurl;
            String text;
            String title;

            @Override
            public void onClick(View v) {
                sharemedia = SHARE_MEDIA.WEIXIN;
                // Either source being present lets the share continue. The branches below then
                // pick the source by whether id is empty.
                if (offerBean != null || Config.selectProduct != null) {
                    // The user stored under the key user, if there is one, personalises the title
                    // and the share link.
                    UserInfoBean user = (UserInfoBean) SPUtils.readProduct(UIUtils.getContext(), "user");
                    if (!StringTools.isEmpty(id)) {
                        text = "太刺激了，" + offerBean.singlePrice + "元挑战" + offerBean.name + "，不中退还现金，快来参团吧~";
                        url = "https://www.groupbuy.example/wap/activeLog/download.jhtml?id=" + id + "&share=share";
                    } else {
                        text = "太刺激了，" + Config.selectProduct.activeLogId.singlePrice + "元挑战" + Config.selectProduct.activeLogId.name + "，不中退还现金，快来参团吧~";
                        url = "https://www.groupbuy.example/wap/activeLog/download.jhtml?id=" + Config.selectProduct.activeLogId.id + "&share=share";
                    }
                    if (user != null) {
                        user.getData().getHeadImg();//头像
                        // A non-empty nickname goes into the invitation title. Otherwise a generic
                        // inviter title is used.
                        title = (!StringTools.isEmpty(user.getData().getNickName())) ? (user.getData().getNickName() + " 向你发起参团邀请") : "好友 向你发起参团邀请";
                        if (!StringTools.isEmpty(id)) {
                            imgurl = offerBean.logoPath;
                            // The share parameter is the user id, an underscore, then
                            // StringTools.convertData(). Without a stored user the id part is 0.
                            url = "https://www.groupbuy.example/wap/activeLog/download.jhtml?id=" + id + "&share=" + user.getData().getId() + "_" + StringTools.convertData();
                        } else {
                            imgurl = Config.selectProduct.activeLogId.logoPath;
                            url = "https://www.groupbuy.example/wap/activeLog/download.jhtml?id=" + Config.selectProduct.activeLogId.id + "&share=" + user.getData().getId() + "_" + StringTools.convertData();
                        }
                        HttpUtilGetBitmap.getbitmap(imgurl, new HttpUtilGetBitmap.OnResponse() {
                            @Override
                            public void onResponse(Bitmap bt) {
                                // The downloaded bitmap is passed through ImageCompressL before it
                                // becomes the share thumbnail.
                                Bitmap b = ImageUtils.ImageCompressL(bt);
                                ShareText(sharemedia, url, b, title, text);
                            }
                        });
                    } else {
                        if (!StringTools.isEmpty(id)) {
                            imgurl = offerBean.logoPath;
                            // Without a stored user the product name serves as the title.
                            title = offerBean.name;
                            url = "https://www.groupbuy.example/wap/activeLog/download.jhtml?id=" + id + "&share=0_"+StringTools.convertData();
                        } else {
                            imgurl = Config.selectProduct.activeLogId.logoPath;
                            title = Config.selectProduct.activeLogId.name;
                            url = "https://www.groupbuy.example/wap/activeLog/download.jhtml?id=" + Config.selectProduct.activeLogId.id + "&share=0_"+StringTools.convertData();
                        }
                        HttpUtilGetBitmap.getbitmap(imgurl, new HttpUtilGetBitmap.OnResponse() {
                            @Override
                            public void onResponse(Bitmap bt) {
                                Bitmap b = ImageUtils.ImageCompressL(bt);
                                ShareText(sharemedia, url, b, title, text);
                            }
                        });
                    }
                }
            }
        });

        wechat02.setOnClickListener(new View.OnClickListener() {
            String url;
            String imgurl;
            String text;
            String title;

            @Override
            public void onClick(View v) {
                // Same flow as wechat01 but with SHARE_MEDIA.WEIXIN_CIRCLE. Here the caption is
                // set before the user branch and the link only inside it.
                sharemedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                if (offerBean != null || Config.selectProduct != null) {
                    UserInfoBean user = (UserInfoBean) SPUtils.readProduct(UIUtils.getContext(), "user");
                    if (!StringTools.isEmpty(id)) {
                        text = "太刺激了，" + offerBean.singlePrice + "元挑战" + offerBean.name + "，不中退还现金，快来参团吧~";
                    } else {
                        text = "太刺激了，" + Config.selectProduct.activeLogId.singlePrice + "元挑战" + Config.selectProduct.activeLogId.name + "，不中退还现金，快来参团吧~";
                    }
                    if (user != null) {
                        user.getData().getHeadImg();//头像
                        title = (!StringTools.isEmpty(user.getData().getNickName())) ? (user.getData().getNickName() + " 向你发起参团邀请") : "好友 向你发起参团邀请";

                        if (!StringTools.isEmpty(id)) {
                            imgurl = offerBean.logoPath;
                            url = "https://www.groupbuy.example/wap/activeLog/download.jhtml?id=" + id + "&share=" + user.getData().getId() + "_" + StringTools.convertData();
                        } else {
                            imgurl = Config.selectProduct.activeLogId.logoPath;
                            url = "https://www.groupbuy.example/wap/activeLog/download.jhtml?id=" + Config.selectProduct.activeLogId.id + "&share=" + user.getData().getId() + "_" + StringTools.convertData();
                        }
                        HttpUtilGetBitmap.getbitmap(imgurl, new HttpUtilGetBitmap.OnResponse() {
                            @Override
                            public void onResponse(Bitmap bt) {
                                Bitmap b = ImageUtils.ImageCompressL(bt);
                                ShareText(sharemedia, url, b, title, text);
                            }
                        });
                    } else {
                        if (!StringTools.isEmpty(id)) {
                            imgurl = offerBean.logoPath;
                            title = offerBean.name;
                            url = "https://www.groupbuy.example/wap/activeLog/download.jhtml?id=" + id + "&share=0_"+StringTools.convertData();
                        } else {
                            imgurl = Config.selectProduct.activeLogId.logoPath;
                            title = Config.selectProduct.activeLogId.name;
                            url = "https://www.groupbuy.example/wap/activeLog/download.jhtml?id=" + Config.selectProduct.activeLogId.id + "&share=0_"+StringTools.convertData();
                        }
                        HttpUtilGetBitmap.getbitmap(imgurl, new HttpUtilGetBitmap.OnResponse() {
                            @Override
                            public void onResponse(Bitmap bt) {
                                Bitmap b = ImageUtils.ImageCompressL(bt);
                                ShareText(sharemedia, url, b, title, text);
                            }
                        });
                    }
                }

            }
        });
        cancel_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Config.isfrush is raised before MyOfferedActivity opens, and this screen then
                // closes.
                Config.isfrush = true;
                startActivity(new Intent(OrderOfferActivity.this, MyOfferedActivity.class));
                finish();
            }
        });
    }

    /**
     * 分享成功和继续参团框
     */
    private void statusWindow() {
        // Built on the first call and toggled on every call, in the same way as shareWindow.
        if (statusview == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.share_succes_pop, null);
            statusview = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            statusview.setBackgroundDrawable(new ColorDrawable(0));
            statusview.setFocusable(true);
            statusview.setOutsideTouchable(true);
            statusview.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
            statusview.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            //对应控件的id
            Continue = (TextView) view.findViewById(R.id.Continue2);
            back_ll = (TextView) view.findViewById(R.id.back_ll2);
            cancel_ll2 = (LinearLayout) view.findViewById(R.id.cancel_ll2);
            fram_ll2 = (FrameLayout) view.findViewById(R.id.fram_ll2);
            // The back button's label is set in code rather than taken from the layout.
            back_ll.setText("拼团清单");
            statuslisener();
        }
        //判断是否显示
        if (statusview.isShowing()) {
            fram_ll2.startAnimation(AnimationUtils.loadAnimation(this, R.anim.out_from_right80));
            statusview.dismiss();
        } else {
            fram_ll2.startAnimation(AnimationUtils.loadAnimation(this, R.anim.in_from_right80));
            statusview.showAtLocation(main, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 状态框的点击事件
     */
    private void statuslisener() {
        cancel_ll2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MyOfferedActivity and closes this screen, without touching Config.isfrush.
                startActivity(new Intent(OrderOfferActivity.this, MyOfferedActivity.class));
                finish();
            }
        });
        //继续参团
        Continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue swaps the popups: it closes the status popup and reopens the share
                // popup. popgzview exists here because statusWindow is reached only from a share
                // result, and that share could only start from the popup shareWindow built.
                if (statusview.isShowing()) {
                    fram_ll2.startAnimation(AnimationUtils.loadAnimation(OrderOfferActivity.this, R.anim.out_from_right80));
                    statusview.dismiss();
                }
                if (!popgzview.isShowing()) {
                    fram_ll.startAnimation(AnimationUtils.loadAnimation(OrderOfferActivity.this, R.anim.in_from_right80));
                    popgzview.showAtLocation(main, Gravity.CENTER, 0, 0);
                }
            }
        });
        //去拼团清单
        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(OrderOfferActivity.this, MyOfferedActivity.class));
                finish();
            }
        });
    }


    private void ShareText(SHARE_MEDIA plat, String url, Bitmap icon, String title, String text) {
        // Wraps the link as a UMWeb card with title, description and the bitmap thumbnail, then
        // shares it to plat. umShareListener receives the outcome.
        UMWeb web = new UMWeb(url);
        UMImage image = new UMImage(this, icon);
        web.setTitle(title);
        web.setDescription(text);
        web.setThumb(image);
        new ShareAction(this).setPlatform(plat).withMedia(web).setCallback(umShareListener).share();

    }

    /**
     * Only a successful share changes the screen. Errors and cancels show a toast and leave the
     * share popup open for another try.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            // The share popup slides out and closes before the status popup opens.
            fram_ll.startAnimation(AnimationUtils.loadAnimation(OrderOfferActivity.this, R.anim.out_from_right80));
            popgzview.dismiss();
            statusWindow();
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(OrderOfferActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }

        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(OrderOfferActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
}
