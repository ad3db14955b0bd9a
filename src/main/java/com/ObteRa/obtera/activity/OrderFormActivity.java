/*
 * Confirms an order and pays for it. initView reads the cart items, total, status, cart token and,
 * for an existing order, its sn and id from the Intent extras, then lists the goods. initData
 * fetches the payment and shipping methods, and onResume re-reads the address and coupon that
 * other screens stored in SP. goPay maps the chosen method name to an id. It then either passes
 * balance or points payment to RemainderActivity, or creates the order when there is no sn and
 * calls toPayfor, which asks the server for Alipay or WeChat parameters and starts that SDK. The
 * SDK callbacks and every failure path end in payFinish.
 */
package com.ObteRa.obtera.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseActivity;
import com.ObteRa.obtera.bean.AddressBean;
import com.ObteRa.obtera.bean.DataBlock;
import com.ObteRa.obtera.bean.MsgBean;
import com.ObteRa.obtera.bean.PaymentMethods;
import com.ObteRa.obtera.bean.ShippingMethodsBean;
import com.ObteRa.obtera.bean.ShoppingGoodsBean;
import com.ObteRa.obtera.bean.WXRechargeBean;
import com.ObteRa.obtera.helper.ProgressHelper;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.pay.AliPay;
import com.ObteRa.obtera.pay.WechatPay;
import com.ObteRa.obtera.utils.LoadImageUtil;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.SPUtils;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.ObteRa.obtera.wxapi.WXPayEntryActivity;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 确认订单并付款:列出商品、收货地址和总价,创建订单(带 sn 时是给已有的订单付款),
 * 再用余额/积分(RemainderActivity)、支付宝或微信付款。
 * 付款成功 resultCode 为 512,订单已创建但未付款为 136。
 */
public class OrderFormActivity extends BaseActivity {
    private ImageView mIv_back;
    private View mAddress;
    private TextView mTv_name;
    private TextView mTv_address;
    private TextView mTv_payMethod;
    private View mShowPaymode;
    private View mGoPay;
    private View mCoupon;
    private TextView mTv_coupon;
    private TextView mTv_realMoney;

    private OptionsPickerView<String> pvPayMode;
    /**
     * Cart items from the "orderForm" extra. When null, no rows are listed and cartItemIds is sent
     * empty.
     */
    private List<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity> mOrderForm;
    /**
     * Total before any coupon. Once a coupon is selected it must be a plain decimal string,
     * because payMoney parses it with BigDecimal.
     */
    private String mMoney;
    /** "shop" 普通商品, "jifen" 积分商品 */
    private String mStatus;
    private String mToken;
    /** 已有订单的订单号和 id, 新订单时为空 */
    private String mSn;
    private String mId;
    /**
     * Name of the calling screen. The value "OrderMainActivity" makes payFinish clear the stack
     * back to that screen.
     */
    private String mOrgin;

    /**
     * Address read from SP in onResume. When it is null no address is chosen, and goPay refuses to
     * create a new order.
     */
    private AddressBean.DataEntity mRess;
    /**
     * Id of the first shipping method. It stays 0 until dataShippingMode's response arrives, so an
     * order submitted before then sends 0.
     */
    private int shippingID;
    /**
     * Full method list from the server. goPay uses it to map the label text back to a method id.
     */
    private List<PaymentMethods.DataEntity.PaymentMethodsEntity> mPayMethodsEntity;
    /**
     * Method names kept by the filter in dataPayMode. The picker shows them, and the first one
     * becomes the default label.
     */
    private ArrayList<String> payData = new ArrayList<>();
    /** 选中的优惠券(领到的那张的 id)和面额, 没选时为空 */
    private String mCode = "";
    private String mCouponMoney = "";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_order_form);
        mIv_back = (ImageView) findViewById(R.id.iv_base_back);
        TextView title = (TextView) findViewById(R.id.tv_base_title);
        title.setText("确认订单");
        mAddress = findViewById(R.id.orderform_address);
        mTv_name = (TextView) findViewById(R.id.orderForm_tv_name);
        mTv_address = (TextView) findViewById(R.id.orderForm_tv_address);
        mTv_payMethod = (TextView) findViewById(R.id.tv_payMethod);
        mShowPaymode = findViewById(R.id.show_paymode);
        mGoPay = findViewById(R.id.payment_bt_goPay);
        mCoupon = findViewById(R.id.orderForm_coupon);
        mTv_coupon = (TextView) findViewById(R.id.orderForm_tv_coupon);
        pvPayMode = new OptionsPickerView<>(this);

        Intent intent = getIntent();
        // Unchecked cast of the serialized list that the cart screen put in the Intent.
        mOrderForm = (List<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity>) intent.getSerializableExtra("orderForm");
        // 购物车传来的金额可能带前导空格, 如 " 24.80"
        mMoney = intent.getStringExtra("money") == null ? "" : intent.getStringExtra("money").trim();
        mStatus = intent.getStringExtra("status");
        mToken = intent.getStringExtra("token");
        mSn = intent.getStringExtra("sn");
        mId = intent.getStringExtra("id");
        mOrgin = intent.getStringExtra("orgin");

        //商品列表
        LinearLayout goods = (LinearLayout) findViewById(R.id.orderForm_ll_goods);
        if (mOrderForm != null) {
            for (ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity item : mOrderForm) {
                View row = View.inflate(this, R.layout.rog_lv_itme, null);
                LoadImageUtil.getInstance().load(item.getThumbnail(), (ImageView) row.findViewById(R.id.rog_lv_iv_icon));
                ((TextView) row.findViewById(R.id.rog_lv_tv_name)).setText(item.getFullName());
                ((TextView) row.findViewById(R.id.rog_lv_tv_money)).setText("￥ " + UIUtils.afterTwo(item.getPrice()));
                ((TextView) row.findViewById(R.id.rog_lv_tv_number)).setText(mSn);
                ((TextView) row.findViewById(R.id.rog_lv_tv_quantity)).setText("x" + item.getQuantity());
                goods.addView(row);
            }
        }
        mTv_realMoney = (TextView) findViewById(R.id.orderForm_tv_realMoney);
        // 已有的订单地址和优惠券已定, 不用再选
        mAddress.setVisibility(TextUtils.isEmpty(mSn) ? View.VISIBLE : View.GONE);
        mCoupon.setVisibility(TextUtils.isEmpty(mSn) ? View.VISIBLE : View.GONE);
        // MyCouponActivity 选好的优惠券放在 SP 里, 新的确认订单页从没选开始
        SPUtils.put(this, "COUPON", "");
        SPUtils.put(this, "codeid", "");
    }

    @Override
    protected void initData() {
        dataPayMode();
        // Shipping methods are needed only by orderParams, and only a new order calls orderParams.
        if (TextUtils.isEmpty(mSn)) {
            dataShippingMode();
        }
    }

    @Override
    protected void initEvent() {
        mIv_back.setOnClickListener(this);
        mAddress.setOnClickListener(this);
        mShowPaymode.setOnClickListener(this);
        mGoPay.setOnClickListener(this);
        mCoupon.setOnClickListener(this);

        //余额、积分支付创建订单并付款成功
        RemainderActivity.onFinishChangeListener(new RemainderActivity.finishChangeListener() {
            @Override
            public void changeListener(boolean isOK) {
                if (isOK) {
                    setResult(512, null);
                    finish();
                }
            }
        });
        //微信支付的回调
        WXPayEntryActivity.setOnFinishChangeListener(new WXPayEntryActivity.finishChangeListener() {
            @Override
            public void changeListener(boolean isSuccess, boolean isRecharge) {
                LogUtils.i("微信支付的回掉参数", isSuccess + "&" + isRecharge);
                // A WeChat result flagged as a recharge belongs to a top-up, not this order, so it
                // is ignored.
                if (!isRecharge) {
                    payFinish(isSuccess);
                }
            }
        });
        //支付宝支付的回调
        AliPay.setOnFinishChangeListener(new AliPay.finishChangeListener() {
            @Override
            public void changeListener(boolean isSuccess, boolean isRecharge) {
                LogUtils.i("支付宝支付的回掉参数", isSuccess + "&" + isRecharge);
                // Every Alipay result goes to payFinish, whatever isRecharge holds.
                payFinish(isSuccess);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从 MyAddressActivity 选好的地址在返回时读出
        if (TextUtils.isEmpty(mSn)) {
            // Existing orders keep the address they were created with.
            getAddress();
        }
        // 从 MyCouponActivity 选好的优惠券
        mCouponMoney = (String) SPUtils.get(this, "COUPON", "");
        mCode = (String) SPUtils.get(this, "codeid", "");
        mTv_coupon.setText(TextUtils.isEmpty(mCode) ? "" : "-￥ " + mCouponMoney);
        // Points orders show the amount followed by 积分. Other orders show it after a ￥ sign.
        mTv_realMoney.setText("jifen".equals(mStatus) ? payMoney() + "积分" : "￥ " + payMoney());
    }

    /** 要付的金额: 合计减去优惠券的面额, 不少于 0 */
    private String payMoney() {
        // With no coupon selected, the stored total string is returned unchanged.
        if (TextUtils.isEmpty(mCode)) {
            return mMoney;
        }
        // Example: mMoney "100.00" and coupon "20" give "80.00". A coupon of "30" on "24.80" would
        // give -5.20, which max clamps to zero, returned as "0".
        return new BigDecimal(mMoney).subtract(new BigDecimal(mCouponMoney)).max(BigDecimal.ZERO).toPlainString();
    }

    @Override
    protected void setOnButtonClickListener(View v) {
        switch (v.getId()) {
            case R.id.iv_base_back:
                finish();
                break;
            case R.id.orderform_address://我的地址
                Intent intent = new Intent(this, MyAddressActivity.class);
                intent.putExtra("isClickItem", true);
                startActivity(intent);
                break;
            case R.id.orderForm_coupon://选优惠券
                Intent coupon = new Intent(this, MyCouponActivity.class);
                coupon.putExtra("isIntentToShooping", true);
                // The coupon screen gets the undiscounted total, not payMoney.
                coupon.putExtra("canBeUserdAmount", mMoney);
                startActivity(coupon);
                break;
            case R.id.show_paymode:
                showPayMode();
                break;
            case R.id.payment_bt_goPay://去支付
                goPay();
                break;
        }
    }

    /**
     * 地址初始化
     */
    private void getAddress() {
        mRess = (AddressBean.DataEntity) SPUtils.readProduct(this, "address");
        if (mRess != null) {
            // Each region level may be missing. A blank stands in so the address line still
            // builds.
            String provinceName = mRess.getProvinceArea() == null ? "" : mRess.getProvinceArea().getName();
            String cityAreaName = mRess.getCityArea() == null ? "" : mRess.getCityArea().getName();
            String areaName = mRess.getArea() == null ? "" : mRess.getArea().getName();
            mTv_name.setText(mRess.getConsignee() + "      " + mRess.getPhone());
            mTv_address.setText(provinceName + "  " + cityAreaName + "  " + areaName + "  " + mRess.getAddress());
        } else {
            mTv_address.setText("请选择收货地址");
        }
    }

    /**
     * 获取支付方式: 积分商品只能积分支付, 普通商品可用余额、支付宝、微信
     */
    private void dataPayMode() {
        OkHttpClientManager.postAsyn("https://www.shop.example/app/member/order/getPaymentMethods.jhtml", new OkHttpClientManager.ResultCallback<PaymentMethods>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.showShort(OrderFormActivity.this, UIUtils.getString(R.string.error));
            }

            @Override
            public void onResponse(PaymentMethods paymentMethods) {
                if (paymentMethods != null) {
                    // Replaces the method list. payData is cleared so that a second response does
                    // not duplicate entries.
                    mPayMethodsEntity = paymentMethods.getData().getPaymentMethods();
                    payData.clear();
                    for (PaymentMethods.DataEntity.PaymentMethodsEntity entity : mPayMethodsEntity) {
                        String name = entity.getName();
                        // For "jifen" orders only "积分支付" is kept. Otherwise only "余额支付" and names
                        // containing 支付宝 or 微信 pass, and any other method is dropped.
                        if ("jifen".equals(mStatus) ? "积分支付".equals(name)
                                : "余额支付".equals(name) || name.contains("支付宝") || name.contains("微信")) {
                            payData.add(name);
                        }
                    }
                    // An empty label leaves goPay with no matching id, so it asks the user to
                    // choose.
                    mTv_payMethod.setText(payData.isEmpty() ? "" : payData.get(0));
                }
            }
        }, new OkHttpClientManager.Param("", ""));
    }

    /**
     * 获取配送方式, 创建订单时用第一种
     */
    private void dataShippingMode() {
        OkHttpClientManager.postAsyn("https://www.shop.example/app/member/order/getShippingMethods.jhtml", new OkHttpClientManager.ResultCallback<ShippingMethodsBean>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.showShort(OrderFormActivity.this, UIUtils.getString(R.string.error));
            }

            @Override
            public void onResponse(ShippingMethodsBean response) {
                if (response != null) {
                    List<ShippingMethodsBean.DataEntity.ShippingMethodsEntity> shippingMethods = response.getData().getShippingMethods();
                    if (shippingMethods != null && !shippingMethods.isEmpty()) {
                        shippingID = shippingMethods.get(0).getId();
                    }
                }
            }
        }, new OkHttpClientManager.Param("", ""));
    }

    private void showPayMode() {
        pvPayMode.setPicker(payData);
        pvPayMode.b("选择支付方式");
        pvPayMode.a(false);
        pvPayMode.a(0);
        pvPayMode.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3) {
                // Guards against an index outside payData.
                if (payData.size() > option1) {
                    mTv_payMethod.setText(payData.get(option1));
                }
            }
        });
        pvPayMode.d();
    }

    private void goPay() {
        // The label is the only record of the selected method, so the id is looked up by its text.
        String payMethod = mTv_payMethod.getText().toString();
        int paymentMethodId = -1;
        if (mPayMethodsEntity != null) {
            // There is no break, so if two methods share a name the last id wins.
            for (PaymentMethods.DataEntity.PaymentMethodsEntity entity : mPayMethodsEntity) {
                if (entity.getName().equals(payMethod)) {
                    paymentMethodId = entity.getId();
                }
            }
        }
        // The id stays -1 when the label is empty or the methods have not loaded yet.
        if (paymentMethodId == -1) {
            ToastUtils.showShort(this, "请选择一种支付方式");
            return;
        }
        // An existing order already has an address, so the check applies only to new orders.
        if (TextUtils.isEmpty(mSn) && mRess == null) {
            ToastUtils.showShort(this, "请选择收货地址");
            return;
        }
        // RemainderActivity handles both new and existing orders for these two methods.
        if ("余额支付".equals(payMethod) || "积分支付".equals(payMethod)) {
            toRemainder(payMethod, paymentMethodId);
            return;
        }
        // 判断手机是否安装了支持支付的微信版本
        if (payMethod.contains("微信") && WXAPIFactory.createWXAPI(this, null).getWXAppSupportAPI() < 0x22000001) {
            ToastUtils.showShort(this, "请先安装微信客户端");
            return;
        }
        // Any method that is not WeChat is treated as Alipay. That holds because the filter in
        // dataPayMode lets only balance, points, 支付宝 and 微信 through, and the first two return
        // earlier.
        String plugin = payMethod.contains("微信") ? "weiXinMobilePayPlugin" : "alipayNativePlugin";
        // A new order is created first, and its returned sn is then paid. An existing sn is paid
        // directly.
        if (TextUtils.isEmpty(mSn)) {
            createOrder(plugin, paymentMethodId);
        } else {
            toPayfor(plugin, mSn, paymentMethodId);
        }
    }

    /**
     * 创建订单的参数
     */
    private HashMap<String, String> orderParams(int paymentMethodId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cartToken", mToken == null ? "" : mToken);
        // mRess is non-null here because goPay returns early for a new order without an address,
        // and only new orders build these params.
        params.put("receiverId", mRess.getId() + "");
        params.put("paymentMethodId", paymentMethodId + "");
        params.put("shippingMethodId", shippingID + "");
        params.put("isInvoice", "false");
        // Fixed values: no invoice, no balance offset and an empty invoice title.
        params.put("useBalance", "0");
        // mCode is an empty string when no coupon is selected.
        params.put("code", mCode);
        params.put("invoiceTitle", "");
        //要结算的购物车条目
        StringBuilder ids = new StringBuilder();
        if (mOrderForm != null) {
            for (ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity item : mOrderForm) {
                // A separator goes before every id except the first. For example, items 11, 12 and
                // 15 give "11,12,15".
                ids.append(ids.length() == 0 ? "" : ",").append(item.getId());
            }
        }
        params.put("cartItemIds", ids.toString());
        return params;
    }

    /**
     * 余额、积分支付: 在 RemainderActivity 输入支付密码, 新订单在那里创建并付款
     */
    private void toRemainder(String type, int paymentMethodId) {
        Intent intent = new Intent(this, RemainderActivity.class);
        intent.putExtra("type", type);
        // RemainderActivity receives the discounted amount.
        intent.putExtra("remainderMoney", payMoney());
        intent.putExtra("couponId", mCode);
        if (!TextUtils.isEmpty(mSn)) {
            //已经创建好的订单
            intent.putExtra("remainderID", mId);
            intent.putExtra("sn", mSn);
            intent.putExtra("paymentMethodId", paymentMethodId);
        } else {
            // HashMap is Serializable, so the order params travel in the Intent and the order is
            // created on that screen.
            intent.putExtra("createOrder", orderParams(paymentMethodId));
        }
        startActivity(intent);
    }

    /**
     * 提交订单
     */
    private void createOrder(final String plugin, final int paymentMethodId) {
        // The dialog stays up through toPayfor, which checks isShow so that no second dialog
        // opens.
        ProgressHelper.getInstance().show(this, true);
        OkHttpClientManager.postAsyn("https://www.shop.example/app/member/order/create.jhtml", new OkHttpClientManager.ResultCallback<MsgBean>() {
            @Override
            public void onError(Request request, Exception e) {
                ProgressHelper.getInstance().cancel();
                ToastUtils.showShort(OrderFormActivity.this, "创建订单失败");
            }

            @Override
            public void onResponse(MsgBean mb) {
                // On success, data holds the new order's sn, which is handed straight to toPayfor.
                if ("success".equals(mb.getMessage().getType())) {
                    LogUtils.i("创建订单成功", mb.getData());
                    //订单已创建, 接着付款, data 是订单号
                    toPayfor(plugin, mb.getData(), paymentMethodId);
                } else {
                    ProgressHelper.getInstance().cancel();
                    ToastUtils.showShort(OrderFormActivity.this, mb.getMessage().getContent());
                }
            }
        }, orderParams(paymentMethodId));
    }

    /**
     * 第三方支付: 先向服务器要调起支付宝或微信的参数
     */
    private void toPayfor(final String plugin, String sn, int paymentMethodId) {
        // A dialog already shown by createOrder is reused.
        if (!ProgressHelper.getInstance().isShow()) {
            ProgressHelper.getInstance().show(this, "正在调用三方支付", true);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "payment");
        params.put("paymentPluginId", plugin);
        params.put("paymentMethodId", paymentMethodId + "");
        params.put("sn", sn);
        // The amount sent is payMoney, the coupon-reduced total.
        params.put("amount", payMoney());
        OkHttpClientManager.postAsyn("https://www.shop.example/app/payment/paymentFreight.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.i("支付接口返回来的Exception", e.toString());
                // A network failure counts as unpaid, giving result 136. The order, if it was just
                // created, stays unpaid.
                payFinish(false);
            }

            @Override
            public void onResponse(String response) {
                LogUtils.i("调三方支付SDK前需要调用的接口返回来的信息", response);
                Gson gson = new Gson();
                try {
                    // The Alipay reply parses as DataBlock, whose message type is an enum compared
                    // with ==. The WeChat reply parses as WXRechargeBean, whose type is a string.
                    if ("alipayNativePlugin".equals(plugin)) {
                        DataBlock dataBlock = gson.fromJson(response, DataBlock.class);
                        if (com.ObteRa.obtera.bean.Message.Type.success == dataBlock.getMessage().getType()) {
                            // The progress dialog stays up after the SDK starts, until the payment
                            // callback reaches payFinish.
                            AliPay.pay(OrderFormActivity.this, "" + dataBlock.getData());//调支付宝的SDK
                        } else {
                            ToastUtils.showShort(UIUtils.getContext(), dataBlock.getMessage().getContent());
                            payFinish(false);
                        }
                    } else {
                        WXRechargeBean wxStartup = gson.fromJson(response, WXRechargeBean.class);
                        if ("success".equals(wxStartup.getMessage().getType())) {
                            new WechatPay().pay(OrderFormActivity.this, wxStartup);//调微信的SDK
                        } else {
                            ToastUtils.showShort(UIUtils.getContext(), wxStartup.getMessage().getContent());
                            payFinish(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    payFinish(false);
                }
            }
        }, params);
    }

    /**
     * 付款结束: 成功去待发货, 否则去待付款; 订单已经创建, 未付款的在订单列表里可以再付
     */
    private void payFinish(boolean isSuccess) {
        ProgressHelper.getInstance().cancel();
        // 512 means paid. 136 means the order exists but is unpaid.
        setResult(isSuccess ? 512 : 136, null);
        Intent intent = new Intent(UIUtils.getContext(), OrderMainActivity.class);
        intent.putExtra("index", isSuccess ? 3 : 2);
        if ("OrderMainActivity".equals(mOrgin)) {
            // 从我的订单进来的, 回到那里并重新加载
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        startActivity(intent);
        finish();
    }
}
