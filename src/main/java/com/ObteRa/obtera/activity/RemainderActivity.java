/*
 * Pays for an order from the account balance or from points, with the intent's "type" extra
 * choosing which. That string serves both as the screen title and as the switch: the 余额支付 label
 * picks money, and anything else picks points. initView reads the amount due, initData fetches the
 * current balance and points into mMoney and cashmoney, and the pay button checks those against
 * the amount before sending the password. If the intent carries remainderID, RemainderPay or
 * PointPay settles the existing order; otherwise createOrder submits the serialized order map with
 * the payment fields added.
 */
package com.ObteRa.obtera.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseActivity;
import com.ObteRa.obtera.bean.CheckLogin;
import com.ObteRa.obtera.bean.RemainderBean;
import com.ObteRa.obtera.bean.WalletBean;
import com.ObteRa.obtera.helper.ProgressHelper;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.StringTools;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 余额支付的Activity
 */
public class RemainderActivity extends BaseActivity {
    /**
     * Points total written by initData's response. Because it is static, every instance of this
     * activity shares it, and it keeps the last fetched value until it is overwritten.
     */
    public static int cashmoney;
    /**
     * Replaced in initView by the "type" intent extra; every later balance-versus-points branch
     * compares it with the 余额支付 label.
     */
    String type = "";
    /**
     * Coupon id from the intent; createOrder sends it as "code", substituting an empty string when
     * the extra is absent.
     */
    String mCoupoID = "";
    private TextView yue_money;
    private ImageView mBack;
    private TextView mTv_remainderMoney;
    private EditText mEt_password;

    /**
     * Amount due, kept as the caller's string. It is parsed as a float for display and as a double
     * for the sufficiency checks, and sent unchanged as "amount".
     */
    private String mRemainderMoney;
    /**
     * Spendable balance (clearBalance) from initData; it stays 0 until a successful response
     * arrives.
     */
    private double mMoney;
    /**
     * Static callback that createOrder calls with true on success. Callers register it through
     * onFinishChangeListener, and a later registration replaces the earlier one.
     */
    public static finishChangeListener mFinishChangeListener;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_remainder);

        // The same extra sets the title below and drives every balance-versus-points branch in
        // this class.
        type = getIntent().getStringExtra("type");

        mCoupoID = getIntent().getStringExtra("couponId");

        mBack = (ImageView) findViewById(R.id.iv_base_back);
        TextView tvTitle = (TextView) findViewById(R.id.tv_base_title);
        tvTitle.setText(type);

        TextView mTv_payMoney = (TextView) findViewById(R.id.remainder_tv_payMoney);

        mTv_remainderMoney = (TextView) findViewById(R.id.remainder_tv_remainderMoney);

        mEt_password = (EditText) findViewById(R.id.remainder_et_password);

        yue_money = (TextView) findViewById(R.id.yue_money);

        mRemainderMoney = getIntent().getStringExtra("remainderMoney");

        if (type.equals("余额支付")) {
            yue_money.setText("账户余额");
            // Balance mode passes the parsed amount through StringTools.getFloatTo with 2 and
            // prefixes it with the currency sign.
            mTv_payMoney.setText("￥ " + StringTools.getFloatTo(Float.parseFloat(mRemainderMoney), 2).floatValue());
        } else {
            yue_money.setText("账户积分");
            // Points mode truncates to an int, so an amount of "12.8" is displayed as 12积分.
            mTv_payMoney.setText((int) Float.parseFloat(mRemainderMoney) + "积分");

        }

    }

    @Override
    protected void initData() {


        // Fetches the member's balance and points asynchronously. Errors are ignored, so mMoney
        // and cashmoney keep their previous values, and the pay button checks against those.
        OkHttpClientManager.getAsyn("https://www.shop.example/app/member/cash/gold.jhtml", new OkHttpClientManager.ResultCallback<RemainderBean>() {
            @Override
            public void onError(com.squareup.okhttp.Request call, Exception e) {
            }

            @Override
            public void onResponse(RemainderBean response) {
                if (response != null) {
                    // Only a "success" message type updates the fields; any other type string is
                    // itself shown as the toast.
                    String state = response.getMessage().getType();
                    if ("success".equals(state)) {
                        mMoney = response.getData().getClearBalance();
                        cashmoney = response.getData().getPoint();
                        // Both values are stored regardless of mode, but only the one matching
                        // type is displayed.
                        if (type.equals("余额支付")) {
                            mTv_remainderMoney.setText("￥ " + mMoney);
                        } else {
                            mTv_remainderMoney.setText(cashmoney + "积分");

                        }

                    } else {
                        ToastUtils.showShort(RemainderActivity.this, response.getMessage().getType());
                    }
                }

            }
        });


    }

    @Override
    protected void initEvent() {
        mBack.setOnClickListener(this);
        findViewById(R.id.remainder_bt_goPay).setOnClickListener(this);

    }

    @Override

    protected void setOnButtonClickListener(View v) {
        switch (v.getId()) {
            case R.id.remainder_bt_goPay:
                if (type.equals("余额支付")) {
                    // Blocks payment when the fetched balance is below the amount. A balance of
                    // 50.0 against "60" gives -10 < 0, so the toast shows and nothing is sent; an
                    // equal balance passes.
                    if (mMoney - Double.parseDouble(mRemainderMoney) < 0) {
                        ToastUtils.showShort(RemainderActivity.this, "余额不足请充值");
                        return;
                    }
                } else {
                    // Same check against points; because the amount parses as a double, 100 points
                    // against "100.5" fails.
                    if (cashmoney - Double.parseDouble(mRemainderMoney) < 0) {
                        ToastUtils.showShort(RemainderActivity.this, "积分不足请充值");
                        return;
                    }
                }

                String enPassword = mEt_password.getText().toString();
                // An empty password stops here; otherwise the text is sent as entered, with no
                // trimming.
                if (TextUtils.isEmpty(enPassword)) {
                    ToastUtils.showShort(this, "支付密码不能为空");
                    return;
                }

                // A non-empty remainderID means the order was created earlier and only needs
                // paying. Otherwise the order map from the intent is created and paid in one
                // request.
                String remainderID = getIntent().getStringExtra("remainderID");
                if (!TextUtils.isEmpty(remainderID)) {
                    //已经创建好的订单
                    LogUtils.i("直接支付");
                    if(type.equals("余额支付")) {
                        RemainderPay(remainderID, enPassword);
                    }else{
                        PointPay(remainderID, enPassword);

                    }
                } else {
                    //没有创建订单
                    LogUtils.i("创建订单并支付");
                    createOrder(enPassword);


                }

                break;
        }
    }

    /**
     * 积分支付
     */
    private void PointPay(String orderId, String enPassword) {
        // The progress dialog stays up until onError or onResponse cancels it.
        ProgressHelper.getInstance().show(RemainderActivity.this, true);

        //创建参数
        String sn = getIntent().getStringExtra("sn");
        // Defaults to 0 when the caller omitted the extra, and is sent as a string.
        int paymentMethodId = getIntent().getIntExtra("paymentMethodId", 0);
        HashMap<String, String> map = new HashMap<>();
        map.put("sn", sn);
        // Points payment sends an empty couponId; the wallet request omits this key.
        map.put("couponId", "");
        map.put("password", enPassword);
        map.put("paymentMethodId", paymentMethodId + "");
        map.put("amount", mRemainderMoney + "");

        // A copy without the password is logged, so the password stays out of the log output while
        // the request map still carries it.
        HashMap<String, String> logMap = new HashMap<>(map);
        logMap.remove("password");
        LogUtils.i("RemainderPay的map", logMap.toString());

        // orderId is only logged; the request identifies the order by the "sn" extra.
        LogUtils.i("已创建订单的ID", orderId);

        // Posts the form map. On failure the dialog is closed and a generic failure toast is
        // shown.
        OkHttpClientManager.postAsyn("https://www.shop.example/app/payment/pointspay.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(com.squareup.okhttp.Request call, Exception e) {
                ProgressHelper.getInstance().cancel();
                LogUtils.i("账户支付异常", e.getLocalizedMessage());
                ToastUtils.showShort(RemainderActivity.this, "支付失败");
            }

            @Override
            public void onResponse(String response) {
                LogUtils.i("账户支付接口回调", response);

                ProgressHelper.getInstance().cancel();

                if (response != null) {

                    // Parses the raw JSON into WalletBean and judges success by the message
                    // content field; a failure toasts the data payload.
                    WalletBean walletBean = new Gson().fromJson(response, WalletBean.class);
                    String content = walletBean.getMessage().getContent();
                    if ("success".equals(content)) {
                        ToastUtils.showShort(RemainderActivity.this, "支付成功");

                        // Finishing before starting the order list keeps this payment screen out
                        // of the back stack once the order list opens.
                        RemainderActivity.this.finish();

                        Intent intent = new Intent(UIUtils.getContext(), OrderMainActivity.class);
                        // Passes index 3 to OrderMainActivity, the same value every success path
                        // in this class uses.
                        intent.putExtra("index", 3);
                        startActivity(intent);

                    } else {
                        ToastUtils.showShort(RemainderActivity.this, walletBean.getData() + "");
                    }

                }


            }
        }, map);
    }

    /**
     * 余额支付
     */
    private void RemainderPay(String orderId, String enPassword) {
        // Same flow as PointPay; the dialog stays up until the callback cancels it.
        ProgressHelper.getInstance().show(RemainderActivity.this, true);

        //创建参数
        String sn = getIntent().getStringExtra("sn");
        int paymentMethodId = getIntent().getIntExtra("paymentMethodId", 0);
        HashMap<String, String> map = new HashMap<>();
        map.put("sn", sn);
        map.put("password", enPassword);
        map.put("paymentMethodId", paymentMethodId + "");
        map.put("amount", mRemainderMoney + "");

        // The password is stripped only from the logged copy; the request map keeps it.
        HashMap<String, String> logMap = new HashMap<>(map);
        logMap.remove("password");
        LogUtils.i("RemainderPay的map", logMap.toString());

        LogUtils.i("已创建订单的ID", orderId);

        // Wallet payment request. Unlike PointPay, success is read from the message type, and a
        // failure toasts the message content.
        OkHttpClientManager.postAsyn("https://www.shop.example/app/payment/wallet.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(com.squareup.okhttp.Request call, Exception e) {
                ProgressHelper.getInstance().cancel();
                LogUtils.i("账户支付异常", e.getLocalizedMessage());
                ToastUtils.showShort(RemainderActivity.this, "支付失败");
            }

            @Override
            public void onResponse(String response) {
                LogUtils.i("账户支付接口回调", response);

                ProgressHelper.getInstance().cancel();

                if (response != null) {

                    WalletBean walletBean = new Gson().fromJson(response, WalletBean.class);
                    String content = walletBean.getMessage().getType();
                    if ("success".equals(content)) {
                        ToastUtils.showShort(RemainderActivity.this, "支付成功");

                        RemainderActivity.this.finish();

                        Intent intent = new Intent(UIUtils.getContext(), OrderMainActivity.class);
                        intent.putExtra("index", 3);
                        startActivity(intent);

                    } else {
                        ToastUtils.showShort(RemainderActivity.this, walletBean.getMessage().getContent());
                    }

                }


            }
        }, map);

    }

    /**
     * 创建订单并支付
     */
    private void createOrder(String enPassword) {
        ProgressHelper.getInstance().show(RemainderActivity.this, true);

        // The caller's order parameters arrive as a Serializable map under "createOrder", cast
        // unchecked. The payment fields below are added to that map in place.
        Map<String, String> map = (Map<String, String>) getIntent().getExtras().getSerializable("createOrder");

        if (type.equals("余额支付")) {
            if (map != null) {
                //创建参数
                map.put("useBalance", "2");
                map.put("code", mCoupoID == null ? "" : mCoupoID);
                // This request uses the key enPassword, whereas the requests for an existing order
                // use "password".
                map.put("enPassword", enPassword);
                //联网请求
                OkHttpClientManager.postAsyn("https://www.shop.example/app/member/order/create.jhtml", new OkHttpClientManager.ResultCallback<CheckLogin>() {
                    @Override
                    public void onError(com.squareup.okhttp.Request call, Exception e) {
                        ProgressHelper.getInstance().cancel();
                        ToastUtils.showShort(RemainderActivity.this, "创建订单失败");
                    }

                    @Override
                    public void onResponse(CheckLogin response) {

                        ProgressHelper.getInstance().cancel();
                        // Success here is read from the message content, not the type.
                        String state = response.getMessage().getContent();

                        if ("success".equals(state)) {
                            if (response.getData().contains("")) {
                                ToastUtils.showShort(RemainderActivity.this, "支付成功");
                            }

                            LogUtils.s("支付成功/app/member/order/create");

                            // Notifies the registered listener with true before leaving, so the
                            // caller can react to the completed order.
                            mFinishChangeListener.changeListener(true);

                            RemainderActivity.this.finish();

                            //跳转到订单页面
                            Intent intent = new Intent(UIUtils.getContext(), OrderMainActivity.class);
                            intent.putExtra("index", 3);
                            startActivity(intent);

                        } else {
                            ToastUtils.showShort(RemainderActivity.this, response.getData() + "");

                        }

                    }
                }, map);
            }
        } else {
            //积分支付
            if (map != null) {
                //创建参数
                map.put("useBalance", "3");
                // Same fields as the balance branch, except useBalance is 3 above.
                map.put("code", mCoupoID == null ? "" : mCoupoID);
                map.put("enPassword", enPassword);
                //联网请求
                OkHttpClientManager.postAsyn("https://www.shop.example/app/member/order/create.jhtml", new OkHttpClientManager.ResultCallback<CheckLogin>() {
                    @Override
                    public void onError(com.squareup.okhttp.Request call, Exception e) {
                        ProgressHelper.getInstance().cancel();
                        ToastUtils.showShort(RemainderActivity.this, "创建订单失败");
                    }

                    @Override
                    public void onResponse(CheckLogin response) {

                        ProgressHelper.getInstance().cancel();
                        String state = response.getMessage().getContent();

                        if ("success".equals(state)) {
                            if (response.getData().contains("")) {
                                ToastUtils.showShort(RemainderActivity.this, "支付成功");
                            }

                            LogUtils.s("支付成功/app/member/order/create");

                            // Same listener notification as the balance branch, then the screen
                            // finishes and the order list opens.
                            mFinishChangeListener.changeListener(true);

                            RemainderActivity.this.finish();

                            //跳转到订单页面
                            Intent intent = new Intent(UIUtils.getContext(), OrderMainActivity.class);
                            intent.putExtra("index", 3);
                            startActivity(intent);

                        } else {
                            ToastUtils.showShort(RemainderActivity.this, response.getData() + "");

                        }

                    }


                }, map);
            }


        }

    }


    /**
     * Stores the listener in the static field, where it remains after this activity finishes until
     * it is replaced.
     */
    public static void onFinishChangeListener(finishChangeListener listener) {
        mFinishChangeListener = listener;
    }

    /**
     * Callback that createOrder calls with true after an order is created and paid successfully.
     */
    public interface finishChangeListener {
        public void changeListener(boolean b);
    }

}
