/*
 * Tops up a member's balance in one of two ways: paying an entered amount through an online
 * payment plugin, or redeeming a recharge card number and password. Taps on the option rows and
 * focus on the input fields set type and paytype, and pay() reads both to choose a path. The
 * online path posts the amount and plugin id, then hands the returned order either to PayTask on a
 * worker thread, which reports back through mHandler, or to WechatPay, which reports through the
 * WXPayEntryActivity listener. The card path posts the card details and finishes on a success
 * reply. A progress dialog opens with each request and closes on error, on a failed reply, or when
 * the payment result arrives.
 */
package com.ObteRa.obtera.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseActivity;
import com.ObteRa.obtera.bean.CheckLogin;
import com.ObteRa.obtera.bean.DataBlock;
import com.ObteRa.obtera.bean.WXRechargeBean;
import com.ObteRa.obtera.helper.ProgressHelper;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.pay.AliPay;
import com.ObteRa.obtera.pay.PayResult;
import com.ObteRa.obtera.pay.WechatPay;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.SPUtils;
import com.ObteRa.obtera.utils.StringUtils;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.ObteRa.obtera.wxapi.WXPayEntryActivity;
import com.alipay.sdk.app.PayTask;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RechargeActivity extends BaseActivity {
    @InjectView(R.id.title)
    TextView title;
    @InjectView(R.id.money)
    EditText money;
    @InjectView(R.id.Radio01)
    ImageView Radio01;
    @InjectView(R.id.Radio02)
    ImageView Radio02;
    @InjectView(R.id.radio_ll01)
    LinearLayout radio_ll01;
    @InjectView(R.id.radio_ll02)
    LinearLayout radio_ll02;
    @InjectView(R.id.radio_img01)
    ImageView radio_img01;
    @InjectView(R.id.radio_img02)
    ImageView radio_img02;
    @InjectView(R.id.et_cardNumber_recharge)
    EditText mEt_cardNumber;
    @InjectView(R.id.et_cardPassword_recharge)
    EditText mEt_cardPassword;

    /**
     * Set from the parsed amount in pay(); recharge's parameter of the same name shadows it.
     */
    private double price;
    private String out_trade_no;
    /**
     * Trimmed text of the amount field, stored by pay() and parsed again by the picker listener in
     * setShippingMethods.
     */
    private String mBlockRechargeMoney;
    private ProgressHelper progressInstance;
    /**
     * paytype picks the branch in pay(): 1 is the amount with an online plugin, 2 is the card
     * fields, and 0 (the starting value) does nothing. type picks the plugin when paytype is 1: 1
     * is alipayNativePlugin, 2 is weiXinMobilePayPlugin, and 0 asks the user to choose.
     */
    int type = 0, paytype = 0;//1里面代表支付宝支付，2代表微信支付
    /**
     * Picker entries; the selection listener sends 支付宝支付 to alipayNativePlugin and any other entry
     * to the version-checked WeChat route.
     */
    private ArrayList<String> payMethods;
    private OptionsPickerView pvTakeGoods;
    private String memberName;
    private String mSelectedPayMethod;
    /**
     * callAlipay tags its result message with SDK_PAY_FLAG, and mHandler switches on that value.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    private String outTradeNo;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        // The no-argument Handler is created while the activity is constructed, so it runs on the
        // main thread and can show toasts and finish the activity; messages with any what other
        // than SDK_PAY_FLAG are ignored.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // On the alipayNativePlugin path, the dialog opened in recharge stays up
                    // through the payment screen and closes only here.
                    ProgressHelper.getInstance().cancel();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(UIUtils.getContext(), "支付成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // 判断resultStatus 为非"9000"则代表支付失败
                        Toast.makeText(UIUtils.getContext(), "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_recharge);
        ButterKnife.inject(this);
    }

    @Override
    protected void initData() {
        title.setText("充值");
    }

    @OnClick({R.id.weixin_ll, R.id.pay, R.id.zhifu_ll, R.id.btnback, R.id.radio_ll02,R.id.radio_ll01})
    public void myback(View v) {
        switch (v.getId()) {
            case R.id.zhifu_ll:
                Radio02.setBackgroundResource(R.drawable.select_no);
                Radio01.setBackgroundResource(R.drawable.select_yes);
                radio_img01.setBackgroundResource(R.drawable.select_yes);
                radio_img02.setBackgroundResource(R.drawable.select_no);
                type = 1;
                paytype = 1;
                break;
            case R.id.weixin_ll:
                Radio02.setBackgroundResource(R.drawable.select_yes);
                Radio01.setBackgroundResource(R.drawable.select_no);
                radio_img01.setBackgroundResource(R.drawable.select_yes);
                radio_img02.setBackgroundResource(R.drawable.select_no);
                type = 2;
                paytype = 1;
                break;
            case R.id.pay:
                pay();
                break;
            case R.id.radio_ll02:
                Radio01.setBackgroundResource(R.drawable.select_no);
                Radio02.setBackgroundResource(R.drawable.select_no);
                type = 0;
                radio_img01.setBackgroundResource(R.drawable.select_no);
                radio_img02.setBackgroundResource(R.drawable.select_yes);
                paytype = 2;
                break;
            case R.id.radio_ll01:
                radio_img01.setBackgroundResource(R.drawable.select_yes);
                radio_img02.setBackgroundResource(R.drawable.select_no);
                paytype = 1;
                break;
            case R.id.btnback:
                onBackPressed();
                break;
        }
    }

    /**
     * 支付选择
     */
    public void pay() {
        // Examples with paytype 1: "50" with type 1 calls recharge(50.0, "alipayNativePlugin");
        // "9.5" stops at the minimum of 10; "abc" is caught as a NumberFormatException and shows
        // the same prompt as an empty field.
        if (paytype == 1) {//使用支付宝、微信支付充值
            mBlockRechargeMoney = money.getText().toString().trim();
            if (StringUtils.isEmpty(mBlockRechargeMoney)) {
                ToastUtils.show(this, "请输入充值金额", Toast.LENGTH_SHORT);
            } else {
                double amount;
                try {
                    amount = Double.parseDouble(mBlockRechargeMoney);
                } catch (NumberFormatException e) {
                    ToastUtils.show(this, "请输入充值金额", Toast.LENGTH_SHORT);
                    return;
                }
                if (amount < 10) {
                    ToastUtils.show(this, "亲,充值金额不能少于10元噢", Toast.LENGTH_SHORT);
                } else {
                    // Parses the same string again; this cannot throw because the parse above
                    // already succeeded.
                    price = Double.parseDouble(mBlockRechargeMoney);
                    if (type == 1) {
                        recharge(price, "alipayNativePlugin");
                    } else if (type == 2) {
                        // Calls recharge only when getWXAppSupportAPI reports at least 0x22000001;
                        // otherwise it asks the user to install the client.
                        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
                        int wxSdkVersion = api.getWXAppSupportAPI();
                        boolean isSupported = true;
                        if (wxSdkVersion < 0x22000001) {
                            isSupported = false;
                        }
                        LogUtils.i("isSupported:" + isSupported + "    " + 0x22000001);
                        if (isSupported) {
                            recharge(price, "weiXinMobilePayPlugin");
                        } else {
                            ToastUtils.showShort(this, "请先安装微信客户端");
                        }
                    } else {
                        ToastUtils.showShort(this, "请选择支付方式");
                    }
                }
            }
        } else if (paytype == 2) {//充值卡充值
            // Both card fields must be non-empty after trimming; no other format check happens
            // before the request.
            String cardNumber = mEt_cardNumber.getText().toString().trim();
            String cardPassword = mEt_cardPassword.getText().toString().trim();
            if (!TextUtils.isEmpty(cardNumber) && !TextUtils.isEmpty(cardPassword)) {
                rechargeCardRecharge(cardNumber, cardPassword);
            } else {
                ToastUtils.showShort(UIUtils.getContext(), "请输入充值卡号及密码");
            }
        }
    }

    @Override
    protected void initEvent() {
        // These listeners ignore hasFocus, so losing focus switches the mode just as gaining it
        // does. Focusing the amount keeps type, while focusing either card field clears it.
        money.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                radio_img01.setBackgroundResource(R.drawable.select_yes);
                radio_img02.setBackgroundResource(R.drawable.select_no);
                paytype = 1;
            }
        });
        mEt_cardNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Radio01.setBackgroundResource(R.drawable.select_no);
                Radio02.setBackgroundResource(R.drawable.select_no);
                radio_img01.setBackgroundResource(R.drawable.select_no);
                radio_img02.setBackgroundResource(R.drawable.select_yes);
                paytype = 2;
                type = 0;
            }
        });
        mEt_cardPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Radio01.setBackgroundResource(R.drawable.select_no);
                Radio02.setBackgroundResource(R.drawable.select_no);
                radio_img01.setBackgroundResource(R.drawable.select_no);
                radio_img02.setBackgroundResource(R.drawable.select_yes);
                paytype = 2;
                type = 0;
            }
        });
        // The dialog from recharge is cancelled whatever the outcome, and the activity closes only
        // when both flags are true.
        AliPay.setOnFinishChangeListener(new AliPay.finishChangeListener() {
            @Override
            public void changeListener(boolean b, boolean isSeccess) {
                progressInstance.cancel();
                LogUtils.i("支付宝充值的回掉参数", b + "&" + isSeccess);
                if (isSeccess && b) {
                    //充值成功了
                    finish();
                }
            }
        });
        // The weiXinMobilePayPlugin path never goes through mHandler, so the dialog left open
        // after WechatPay.pay is closed here; the same both-flags rule applies to finishing.
        WXPayEntryActivity.setOnFinishChangeListener(new WXPayEntryActivity.finishChangeListener() {
            @Override
            public void changeListener(boolean b, boolean isSeccess) {
                progressInstance.cancel();
                LogUtils.i("微信支付的回掉参数", b + "&" + isSeccess);
                if (isSeccess && b) {
                    //充值成功了
                    finish();
                }
            }
        });
    }

    //充值卡充值
    private void rechargeCardRecharge(String cardNo, String password) {
        // Posts cardNo and password asynchronously and reads the reply as CheckLogin. A null reply
        // only closes the dialog. A message type of success toasts and finishes; any other type
        // shows the server's message content.
        progressInstance = ProgressHelper.getInstance();
        progressInstance.show(RechargeActivity.this, true);
        Map<String, String> rechargeMsg = new HashMap<>();
        rechargeMsg.put("cardNo", cardNo);
        rechargeMsg.put("password", password);
        OkHttpClientManager.postAsyn("https://www.shop.example/app/cardCoupons/recharge.jhtml", new OkHttpClientManager.ResultCallback<CheckLogin>() {
            @Override
            public void onError(Request request, Exception e) {
                progressInstance.cancel();
                LogUtils.i("rechargeActivity_onError", e.toString());
                ToastUtils.showShort(UIUtils.getContext(), "充值失败,请检查网络");
            }

            @Override
            public void onResponse(CheckLogin checkLogin) {
                progressInstance.cancel();
                if(checkLogin==null){
                    return;
                }
                LogUtils.i("rechargeActivity_记录", checkLogin.getMessage().getType());
                if ("success".equals(checkLogin.getMessage().getType())) {
                    ToastUtils.showShort(UIUtils.getContext(), "充值成功");
                    finish();
                } else {
                    ToastUtils.showShort(UIUtils.getContext(), checkLogin.getMessage().getContent());
                }
            }
        }, rechargeMsg);
    }

    /**
     * Fills pvTakeGoods with payMethods. On selection, it parses mBlockRechargeMoney again and
     * calls recharge with the matching plugin. Parse errors, or an index outside payMethods, are
     * caught and only logged.
     */
    private void setShippingMethods() {
        pvTakeGoods.setPicker(payMethods);
        pvTakeGoods.b("选择支付方式");
        pvTakeGoods.a(false);
        pvTakeGoods.a(0);// 默认选中第一条
        pvTakeGoods.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                try {
                    double parseDouble = Double.parseDouble(mBlockRechargeMoney);
                    if ("支付宝支付".equals(payMethods.get(options1))) {
                        recharge(parseDouble, "alipayNativePlugin");
                    } else {
                        IWXAPI api = WXAPIFactory.createWXAPI(RechargeActivity.this, null);
                        int wxSdkVersion = api.getWXAppSupportAPI();
                        boolean isSupported = true;
                        if (wxSdkVersion >= 0x22000001) {
                            isSupported = true;
                        } else {
                            isSupported = false;
                        }
                        LogUtils.i("isSupported:" + isSupported + "    " + 0x22000001);
                        if (isSupported) {
                            recharge(parseDouble, "weiXinMobilePayPlugin");
                        } else {
                            ToastUtils.showShort(RechargeActivity.this, "请先安装微信客户端");
                        }
                    }
                } catch (Exception e) {
                    LogUtils.i("异常信息", e.toString());
                    e.printStackTrace();
                }
            }
        });
        pvTakeGoods.d();
    }

    /**
     * 支付宝支付业务
     *
     * @param orderInfo
     */
    private void callAlipay(final String orderInfo) {
        // orderInfo is the server's data field from recharge, passed unchanged to payV2. payV2
        // returns its result map directly, so it runs on its own thread, and the map reaches the
        // main thread through mHandler under SDK_PAY_FLAG.
        final String orderInfo1 = orderInfo;   // 订单信息
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                //构造PayTask 对象
                PayTask alipay = new PayTask(RechargeActivity.this);
                //调用支付接口，获取支付结果
                String rtn = orderInfo1;
                Map<String, String> result = alipay.payV2(rtn, true);
                Message msg = mHandler.obtainMessage(SDK_PAY_FLAG, result);
                msg.sendToTarget();
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 充值
     *
     * @param price
     * @param pay_method
     */
    private void recharge(double price, String pay_method) {
        // Sends paymentPluginId and amount, where amount is the double's string form, so 50 is
        // posted as "50.0". The dialog is closed here on a network error, on a non-success message
        // or on a parse exception. After a success it stays open until mHandler or the
        // WXPayEntryActivity listener closes it.
        Map<String, String> params = new HashMap<>();
        progressInstance = ProgressHelper.getInstance();
        progressInstance.show(this, "正在调用三方支付", true);
        params.put("paymentPluginId", pay_method);
        params.put("amount", "" + price);
        LogUtils.i(pay_method + "充值金额", "" + price);
        OkHttpClientManager.postAsyn("https://www.shop.example/app/member/cashier/submit.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                progressInstance.cancel();
                LogUtils.i("充值接口返回来的Exception", e.toString());
                ToastUtils.uiThreadShowShort(UIUtils.getContext(), "充值失败,请检查网络");
            }

            @Override
            public void onResponse(String response) {
                LogUtils.i("获取充值接口需要的参数", response);
                try {
                    Gson gson = new Gson();
                    // Each plugin has its own reply type: DataBlock for alipayNativePlugin, with
                    // the type compared to Message.Type.success using ==, and WXRechargeBean for
                    // weiXinMobilePayPlugin, with the type compared as the string "success".
                    switch (pay_method) {
                        case "alipayNativePlugin":
                            DataBlock dataBlock = gson.fromJson(response, DataBlock.class);
                            if (com.ObteRa.obtera.bean.Message.Type.success == dataBlock.getMessage().getType()) {
                                callAlipay("" + dataBlock.getData());
                            } else {
                                progressInstance.cancel();
                                LogUtils.i("充值接口返回来的失败信息", dataBlock.getMessage().getContent());
                                ToastUtils.uiThreadShowShort(UIUtils.getContext(), dataBlock.getMessage().getContent());
                            }
                            break;
                        case "weiXinMobilePayPlugin":
                            WXRechargeBean wxRechargeBean = gson.fromJson(response, WXRechargeBean.class);
                            Log.i("Infoss","response WXRechargeBean :"+response+"    type:"+wxRechargeBean.getMessage().getType());
                            if ("success".equals(wxRechargeBean.getMessage().getType())) {
                                Log.i("Infoss","调用微信");
                                // Stores the isRecharge marker through SPUtils before handing the
                                // parsed bean to WechatPay.pay.
                                SPUtils.put(UIUtils.getContext(), "isRecharge", "recharge");
                                new WechatPay().pay(RechargeActivity.this, wxRechargeBean);
                            } else {
                                progressInstance.cancel();
                                LogUtils.i("充值接口返回来的失败信息", wxRechargeBean.getMessage().getContent());
                                ToastUtils.uiThreadShowShort(UIUtils.getContext(), wxRechargeBean.getMessage().getContent());
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    progressInstance.cancel();
                    ToastUtils.uiThreadShowShort(UIUtils.getContext(), "支付失败");
                }
            }
        }, params);
    }
}
