/*
 * Runs the pay-method screen for the product held in Config.selectProduct. It shows the freight,
 * the saved delivery address and three pay options, then on confirm runs a chain of asynchronous
 * requests. That chain adds the product to the cart, reloads the cart, marks only that product's
 * item as chosen, creates the order with the pay and shipping method ids fetched at start, and
 * fetches pay parameters before handing off to the Alipay or WeChat SDK. Results return through
 * mHandler or through static listeners set in initData, and each success or failure result opens
 * the order list on a tab and closes the screen.
 */
package com.ObteRa.obtera.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseActivity;
import com.ObteRa.obtera.bean.AddressBean;
import com.ObteRa.obtera.bean.DataBlock;
import com.ObteRa.obtera.bean.MsgBean;
import com.ObteRa.obtera.bean.OffereDatailBean;
import com.ObteRa.obtera.bean.PaymentMethods;
import com.ObteRa.obtera.bean.ShippingMethodsBean;
import com.ObteRa.obtera.bean.ShoppingGoodsBean;
import com.ObteRa.obtera.bean.WXRechargeBean;
import com.ObteRa.obtera.common.CardComparable;
import com.ObteRa.obtera.helper.ProgressHelper;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.pay.AliPay;
import com.ObteRa.obtera.pay.PayResult;
import com.ObteRa.obtera.pay.WechatPay;
import com.ObteRa.obtera.utils.Config;
import com.ObteRa.obtera.utils.DnakeUtils;
import com.ObteRa.obtera.utils.JsonUtils;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.NetCallback;
import com.ObteRa.obtera.utils.NetRequest;
import com.ObteRa.obtera.utils.SPUtils;
import com.ObteRa.obtera.utils.StringTools;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.ObteRa.obtera.wxapi.WXPayEntryActivity;
import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加入支付
 */
public class JoinPayActivity extends BaseActivity {
    @InjectView(R.id.tv_base_title)
    TextView tv_base_title;
    @InjectView(R.id.money)
    TextView money;
    @InjectView(R.id.tv01)
    TextView tv01;
    @InjectView(R.id.tv02)
    TextView tv02;
    @InjectView(R.id.tv03)
    TextView tv03;
    @InjectView(R.id.name_tv)
    TextView name_tv;
    @InjectView(R.id.phone_tv)
    TextView phone_tv;
    @InjectView(R.id.address_tv)
    TextView address_tv;
    @InjectView(R.id.home_ll)
    LinearLayout home_ll;
    /**
     * Read from Config.selectProduct in initData and again on confirm. createOrder and
     * beforeSDK_IDL dereference person.userOrderId, so the chain must only start when it is set.
     */
    OffereDatailBean person;
    /**
     * Label of the chosen pay option. toPayfor and beforeSDK_IDL match it by substring ("微信" or
     * "支付宝"), so a label holding neither, such as "余额", ends the chain after the order is created
     * and makes no pay request. It starts as WeChat so that dataPayMode can pick an id before any
     * tap.
     */
    String pay = "微信支付";
    private AddressBean.DataEntity mRess;
    /**
     * The what-code for Alipay results posted from callAlipay's worker thread. mHandler acts only
     * on this code, and any other code, SDK_AUTH_FLAG included, falls to the default branch.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Both ids stay 0 until a lookup finds a matching name, and createOrder sends whatever values
     * they hold when it runs.
     */
    int shippingID;
    int payMethodId;
    private List<PaymentMethods.DataEntity.PaymentMethodsEntity> mPayMethodsEntity;
    private List<ShippingMethodsBean.DataEntity.ShippingMethodsEntity> mShippingMethodEntity;
    private String mToken;
    private List<String> select = new ArrayList<>();
    /**
     * Ids of cart items belonging to other products. getGoodsInfo rebuilds this list and isSelect
     * sends it as the ids field.
     */
    private List<String> onSelect = new ArrayList<>();
    /**
     * Cart items of the product being bought, cleared on each successful cart load.
     */
    private List<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity> mData = new ArrayList<>();

    /**
     * The previous cart load, kept so DnakeUtils.compareSelectId can see it before it is replaced
     * by the new items.
     */
    private List<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity> mList = new ArrayList<>();
    /**
     * Set once createOrder succeeds. The Alipay failure path then also returns result code 136 to
     * the caller.
     */
    private boolean isCreatOrder = false;
    /**
     * Price sent toward the pay step. It is set only in initData for a product with a userOrderId
     * and otherwise stays 0.
     */
    float allMoney;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by PayTask.payV2 in callAlipay.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    ProgressHelper.getInstance().cancel();
                    // On success the caller gets result code 512 and the order list opens at index
                    // 3. Any other status opens it at index 2 and closes this screen whether or
                    // not an order was created.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(UIUtils.getContext(), "支付成功", Toast.LENGTH_SHORT).show();
                        setResult(512, null);
                        Intent intent = new Intent(UIUtils.getContext(), OrderMainActivity.class);
                        intent.putExtra("index", 3);
                        startActivity(intent);

                        Config.isfrush = true;
                        finish();

                    } else {
                        Config.isfrush = true;
                        Intent intent = new Intent(UIUtils.getContext(), OrderMainActivity.class);
                        intent.putExtra("index", 2);
                        startActivity(intent);
                        if (isCreatOrder) {
                            setResult(136, null);
                            finish();
                        }
                        finish();

                        Toast.makeText(UIUtils.getContext(), "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 初始化view
     */
    @Override
    protected void initView() {
        // Binding must come after setContentView, because the injector looks the views up in the
        // inflated layout and throws for any required id that is missing.
        setContentView(R.layout.activity_join_pay);
        ButterKnife.inject(this);
    }
    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        super.initData();
        // The two lookups below run in parallel with no ordering between them. A confirm tap
        // before they answer creates the order with ids still at 0.
        tv_base_title.setText("请选择支付方式");

        //数据支付方式
        dataPayMode();
        //数据配送方式
        dataShippingMode();
        // Only a product with a userOrderId gets a price and a freight label. Otherwise allMoney
        // stays 0 and money keeps its layout text.
        person = Config.selectProduct;
        if (person != null) {//服务的商品的判断
            if (person.userOrderId != null) {//商品
                // singlePrice is parsed with Float.parseFloat, so a non-numeric value throws
                // NumberFormatException and a null one throws NullPointerException. The result
                // goes through StringTools.getFloatTo with 2 before it is stored.
                allMoney = StringTools.getFloatTo(Float.parseFloat(person.activeLogId.singlePrice), 2).floatValue();
                if (!StringTools.isEmpty(person.activeLogId.freight)) {
                    // The freight keeps its decimals, so "12.80" is shown as 12.8 and "10.00" as 10.
                    money.setText("支付邮费（￥" + new BigDecimal(person.activeLogId.freight).stripTrailingZeros().toPlainString() + "）");
                }
            }
        }

           /*----------------------- 以下是为了回调（微信支付）--------------------*/
        WXPayEntryActivity.setOnFinishChangeListener(new WXPayEntryActivity.finishChangeListener() {
            @Override
            public void changeListener(boolean isSuccess, boolean isError) {
                LogUtils.i("微信支付的回掉参数", isSuccess + "&" + isError);
                // When isError is true nothing happens: the progress dialog stays up and the
                // screen stays open. Otherwise success opens the order list at index 3, failure
                // opens it at index 2, and in both cases the screen closes.
                if (!isError) {
                    if (isSuccess) {
                        ProgressHelper.getInstance().cancel();
                        Config.isfrush = true;
                        Intent intent = new Intent(UIUtils.getContext(), OrderMainActivity.class);
                        intent.putExtra("index", 3);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(UIUtils.getContext(), OrderMainActivity.class);
                        intent.putExtra("index", 2);
                        startActivity(intent);

                        Config.isfrush = true;
                        ProgressHelper.getInstance().cancel();
                        finish();
                    }
                }
            }
        });

            /*----------------------- 以下是为了回调（支付宝支付）--------------------*/
        AliPay.setOnFinishChangeListener(new AliPay.finishChangeListener() {
            @Override
            public void changeListener(boolean isSuccess, boolean isError) {

                LogUtils.i("支付宝支付的回掉参数", isSuccess + "&" + isError);
                // Handled like the WeChat listener above: isError leaves everything as is, success
                // opens index 3 and failure opens index 2.
                if (!isError) {
                    if (isSuccess) {
                        ProgressHelper.getInstance().cancel();
                        Config.isfrush = true;
                        Intent intent = new Intent(UIUtils.getContext(), OrderMainActivity.class);
                        intent.putExtra("index", 3);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(UIUtils.getContext(), OrderMainActivity.class);
                        intent.putExtra("index", 2);
                        startActivity(intent);

                        Config.isfrush = true;
                        ProgressHelper.getInstance().cancel();
                        finish();
                    }
                }
            }
        });
    }

    /**
     * 复写生命周期(重新初始化)
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading the saved address here means an address picked in MyAddressActivity shows as
        // soon as this screen comes back, without any result being passed.
        getAddress();

    }

    /**
     * One handler serves the six views bound by the injector. Only sure_ll starts network work.
     * The other views finish the screen, open the address picker, or change the chosen pay option.
     */
    @OnClick({R.id.address_ll, R.id.yuer_ll, R.id.zhifubao_ll, R.id.weixin_ll, R.id.sure_ll, R.id.iv_base_back})
    public void myonclick(View v) {
        switch (v.getId()) {
            case R.id.iv_base_back:
                this.finish();
                break;
            case R.id.address_ll://我的地址
                Intent intent = new Intent(this, MyAddressActivity.class);
                intent.putExtra("isClickItem", true);
                startActivity(intent);
                break;
            case R.id.yuer_ll://余额
                // iniv clears all three markers first, so only the tapped option shows as chosen.
                // The balance option leaves payMethodId as it was.
                iniv();
                pay = "余额";
                tv01.setBackgroundResource(R.drawable.select_yes);
                break;
            case R.id.zhifubao_ll://支付宝
                iniv();
                pay = "支付宝";
                tv02.setBackgroundResource(R.drawable.select_yes);
                // If the method list has not arrived yet, the tap only changes the label.
                // dataPayMode then matches against the new label when its answer comes.
                if (mPayMethodsEntity == null || mPayMethodsEntity.size() == 0) {
                    return;
                }
                // Names are matched by substring and the loop does not stop at the first hit, so
                // when several entries match, the last one's id is kept.
                for (int i = 0; i < mPayMethodsEntity.size(); i++) {
                    if (mPayMethodsEntity.get(i).getName().contains("支付宝")) {
                        payMethodId = mPayMethodsEntity.get(i).getId();
                    }
                }
                break;
            case R.id.weixin_ll://微信支付
                iniv();
                pay = "微信支付";
                tv03.setBackgroundResource(R.drawable.select_yes);
                if (mPayMethodsEntity == null || mPayMethodsEntity.size() == 0) {
                    return;
                }
                for (int i = 0; i < mPayMethodsEntity.size(); i++) {
                    if (mPayMethodsEntity.get(i).getName().contains("微信")) {
                        payMethodId = mPayMethodsEntity.get(i).getId();
                    }
                }
                break;
            case R.id.sure_ll://确认购买
                // The address text doubles as the guard, because getAddress writes this same
                // placeholder when nothing is saved.
                String addressStr = address_tv.getText().toString();
                if (StringTools.isEmpty(addressStr) || addressStr.contains("请选择收货地址")) {
                    ToastUtils.showShort(this, "请选择收货地址");
                    return;
                }
                person = Config.selectProduct;
                // Every link is checked because addshop needs productId.id and createOrder reads
                // userOrderId.id. If any link is null the tap does nothing, and a non-numeric
                // product id makes Integer.parseInt throw.
                if (person != null && person.userOrderId != null && person.userOrderId.productId != null) {//直接添加服务（在购物车），创建订单
                    addshop(Integer.parseInt(person.userOrderId.productId.id));
                }
                break;
        }
    }

    /**
     * Resets all three pay-option markers to unselected.
     */
    public void iniv() {
        tv01.setBackgroundResource(R.drawable.select_no);
        tv02.setBackgroundResource(R.drawable.select_no);
        tv03.setBackgroundResource(R.drawable.select_no);
    }


    /**
     * 数据配送方式
     */
    private void dataShippingMode() {
        // The answer sets shippingID from an entry whose name equals "国内快递" exactly. Without such
        // an entry shippingID stays 0, and an error only shows a toast.
        OkHttpClientManager.postAsyn("https://www.shop.example/app/member/order/getShippingMethods.jhtml", new OkHttpClientManager.ResultCallback<ShippingMethodsBean>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.showShort(JoinPayActivity.this, UIUtils.getString(R.string.error));
            }

            @Override
            public void onResponse(ShippingMethodsBean response) {
                if (response != null) {
                    mShippingMethodEntity = response.getData().getShippingMethods();
                    if (mShippingMethodEntity == null || mShippingMethodEntity.size() == 0) {
                        return;
                    }
                    for (int i = 0; i < mShippingMethodEntity.size(); i++) {
                        if (mShippingMethodEntity.get(i).getName().equals("国内快递")) {
                            shippingID = mShippingMethodEntity.get(i).getId();
                        }
                    }

                }
            }
        }, new OkHttpClientManager.Param("", ""));
    }

    /**
     * 数据支付方式
     */

    private void dataPayMode() {
        OkHttpClientManager.postAsyn("https://www.shop.example/app/member/order/getPaymentMethods.jhtml", new OkHttpClientManager.ResultCallback<PaymentMethods>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.showShort(JoinPayActivity.this, UIUtils.getString(R.string.error));
            }

            @Override
            public void onResponse(PaymentMethods response) {
                if (response != null) {
                    // payMethodId is set to the entry that matches the current pay value (WeChat
                    // by default). It stays 0 if the request fails or the list is empty.
                    mPayMethodsEntity = response.getData().getPaymentMethods();
                    if (mPayMethodsEntity == null || mPayMethodsEntity.size() == 0) {
                        return;
                    }
                    for (int i = 0; i < mPayMethodsEntity.size(); i++) {
                        if (mPayMethodsEntity.get(i).getName().contains(pay.contains("支付宝") ? "支付宝" : "微信")) {
                            payMethodId = mPayMethodsEntity.get(i).getId();
                        }
                    }
                }


            }

        }, new OkHttpClientManager.Param("", ""));
    }

    /**
     * 地址初始化
     */
    private void getAddress() {
        // The address is read from SPUtils under the key "address". Missing province, city or
        // district parts stay empty strings, so the line keeps its order with a gap. For example,
        // province A, no city, district C and street D show as "A    C  D".
        mRess = (AddressBean.DataEntity) SPUtils.readProduct(this, "address");
        if (mRess != null) {
            AddressBean.DataEntity.ProvinceAreaEntity provinceArea = mRess.getProvinceArea();
            String provinceName = "", cityAreaName = "", areaName = "", consign = "", phone = "";
            if (provinceArea != null) {
                provinceName = provinceArea.getName();
            }
            AddressBean.DataEntity.CityAreaEntity cityArea = mRess.getCityArea();
            if (cityArea != null) {
                cityAreaName = cityArea.getName();
            }
            AddressBean.DataEntity.AreaEntity area = mRess.getArea();
            if (area != null) {
                areaName = area.getName();
            }
            consign = mRess.getConsignee();
            phone = mRess.getPhone();
            String address = mRess.getAddress();

            phone_tv.setText(consign + "      " + phone);
            address_tv.setText(provinceName + "  " + cityAreaName + "  " + areaName + "  " + address);
        } else {
            address_tv.setText("请选择收货地址");
        }

    }


    /*--------------------------创建订单---------------------------*/
    /**
     * 服务（直接购买创建订单）
     *
     * @param pid
     */
    private void addshop(final int pid) {
        // The dialog shown here stays up across addshop, getGoodsInfo and isSelect. Each of their
        // error paths cancels it, and createOrder cancels it once its answer arrives.
        if (!ProgressHelper.getInstance().isShow()) {
            ProgressHelper.getInstance().show(this, true);
        }

        // Adds one unit of pid, with packagUnitId 1, to the server cart. Success is read from
        // message.type. Any other type, or a body that is not that JSON, ends the chain with a
        // toast.
        OkHttpClientManager.postAsyn("https://www.shop.example/app/cart/add.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ProgressHelper.getInstance().cancel();
                e.printStackTrace();
                ToastUtils.showShort(JoinPayActivity.this, UIUtils.getString(R.string.error));

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    JSONObject jsonObject = jo.getJSONObject("message");
                    String type = jsonObject.getString("type");
                    if (type.equals("success")) {
                        getGoodsInfo(pid);


                    } else {
                        ProgressHelper.getInstance().cancel();
                        ToastUtils.show(JoinPayActivity.this, "加入购物车失败", Toast.LENGTH_SHORT);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ProgressHelper.getInstance().cancel();
                    ToastUtils.show(JoinPayActivity.this, "加入购物车失败", Toast.LENGTH_SHORT);

                }

            }
        }, new OkHttpClientManager.Param("id", pid + ""), new OkHttpClientManager.Param("quantity", 1 + ""),
                new OkHttpClientManager.Param("packagUnitId", 1 + "")
        );
    }

    /**
     * Reloads the whole cart so the item just added can be found by its product id. It also stores
     * the cart token that createOrder must send.
     */
    private void getGoodsInfo(final int pid) {
        OkHttpClientManager.getAsyn("https://www.shop.example/app/cart/list.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ProgressHelper.getInstance().cancel();
                LogUtils.i("获取购物车数据异常", e.getLocalizedMessage());
                ToastUtils.showShort(JoinPayActivity.this, UIUtils.getString(R.string.error));
            }

            @Override
            public void onResponse(final String response) {
                if (response != null) {
                    try {
                        Log.i("Infoss", "cancel" + " response: " + response);

                        final ShoppingGoodsBean evaluationBean = new Gson().fromJson(response, ShoppingGoodsBean.class);
                        String type = evaluationBean.getMessage().getType();
                        if ("success".equals(type)) {

                            // mData is cleared only once a success answer is confirmed, so a
                            // failed load leaves the earlier selection in place.
                            mData.clear();
                            //Token
                            mToken = evaluationBean.getData().getToken();
                            final List<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity> cartItems = evaluationBean.getData().getCart().getCartItems();
                            if (cartItems != null) {
                                // The new items are sorted with CardComparable before they are
                                // compared with the previous load and copied into mList.
                                Collections.sort(cartItems, new CardComparable());

                                LogUtils.i("Infoss", "购物差:" + mList.size());
                                LogUtils.s("token  " + mList.size());
                                String token = (String) SPUtils.get(UIUtils.getContext(), "token", "");
                                /**判断条目是否相同*/
                                DnakeUtils.compareSelectId(mList, cartItems, mData);
                                //添加
                                mList.clear();
                                mList.addAll(cartItems);
                                onSelect.clear();
                                String itemSum = "";
                                String itemId = "";
                                //选中的SKU
                                for (int i = 0; i < mList.size(); i++) {
                                    //选中的条目
                                    if (mList.get(i).getProductId() != pid) {
                                        // Items of other products go to onSelect. The bought
                                        // product's item fills itemId, itemSum and mData, and when
                                        // several items share pid the last one's values are kept.
                                        // Example: items 3 (product 9) and 7 (product 5) with pid
                                        // 5 give onSelect [3] and itemId "7".
                                        onSelect.add(mList.get(i).getId() + "");
                                    } else {
                                        itemSum = mList.get(i).getSubTotal() + "";
                                        itemId = mList.get(i).getId() + "";
                                        ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity cartItemsBean = mList.get(i);
                                        mData.add(cartItemsBean);
                                    }

                                }
                                // List.toString yields text such as "[3, 8]", which isSelect trims
                                // to "3, 8". An empty list gives "[]" and so an empty ids value.
                                String selectIds = onSelect.toString();
                                isSelect(itemSum, itemId, selectIds);

                            } else {
                                // A success answer without cart items stops the chain here, before
                                // any order is created.
                                ProgressHelper.getInstance().cancel();
                                ToastUtils.showShort(JoinPayActivity.this, UIUtils.getString(R.string.error));
                            }
                        } else {
                            LogUtils.i("获取购物车数据是非success", evaluationBean.getMessage().getType());
                            ProgressHelper.getInstance().cancel();
                            ToastUtils.showShort(JoinPayActivity.this, UIUtils.getString(R.string.error));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ProgressHelper.getInstance().cancel();
                        ToastUtils.showShort(JoinPayActivity.this, UIUtils.getString(R.string.error));
                    }
                }
            }
        });
    }

    /**
     * 变换条目状态
     */
    private void isSelect(final String itemSum, final String itemId, final String selectIds) {
        // Posts the other items as ids and the bought item as ids2.
        OkHttpClientManager.postAsyn("https://www.shop.example/app/cart/upSelet.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ProgressHelper.getInstance().cancel();
                e.printStackTrace();
                ToastUtils.showShort(JoinPayActivity.this, UIUtils.getString(R.string.error));
            }

            @Override
            public void onResponse(String arg0) {
                Log.i("Infoss", "选中状态响应 response:" + arg0);
                // The body is logged but not checked, so only a transport error stops the chain
                // before an order is created.
                createOrder(payMethodId, shippingID);
            }

        }, new OkHttpClientManager.Param("ids", selectIds.substring(1, selectIds.length() - 1)), new OkHttpClientManager.Param("ids2", itemId));

    }

    /**提交订单*/
    private void createOrder(final int payType,int peiType) {
        LogUtils.i("创建订单");
        // cartToken comes from the cart load just before, which ties the order to the cart whose
        // selection isSelect updated. receiverId is the saved address id, or empty when none is
        // loaded.
        Map<String, String> params = new HashMap<>();
        params.put("cartToken", mToken);
        params.put("receiverId", mRess == null ? "" : mRess.getId() + "");
        params.put("paymentMethodId", payType + "");
        params.put("shippingMethodId", peiType + "");
        params.put("isInvoice", "false");
        params.put("useBalance", "0");
        params.put("code", "");
        params.put("invoiceTitle", "");
        // This dereferences person.userOrderId, so it relies on the confirm branch having checked
        // it.
        params.put("userOrderId",person.userOrderId.id + "");
        NetRequest.getTemplet(OkHttpClientManager.getInstance().getOkHttpClient(), params, "https://www.shop.example/app/member/order/create.jhtml",
                new NetCallback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        Log.i("Infoss", "e   fail    :" + e.getMessage());
                        e.printStackTrace();
                        if (ProgressHelper.getInstance().isShow()) {
                            ProgressHelper.getInstance().cancel();
                        }
                        ToastUtils.showShort(JoinPayActivity.this, UIUtils.getString(R.string.error));
                    }

                    @Override
                    public void onResponse(String arg0) throws IOException {
                        // The dialog is cancelled as soon as any answer arrives, before parsing,
                        // so a parse failure leaves no spinner behind.
                        if (ProgressHelper.getInstance().isShow()) {
                            ProgressHelper.getInstance().cancel();
                        }
                        Log.i("Infoss:", "   response:" + arg0);
                        // A body containing "</html>", such as an error page, is handled like an
                        // empty body.
                        if (!TextUtils.isEmpty(arg0) && !arg0.contains("</html>")) {
                            if (TextUtils.isEmpty(arg0)) {
                                ToastUtils.show(UIUtils.getContext(), "创建订单异常", Toast.LENGTH_SHORT);
                            } else {
                                MsgBean mb = JsonUtils.parserJson(arg0, MsgBean.class);
                                // An "error" type shows the server's message. A "success" type
                                // passes the response data on as the order sn. Any other type does
                                // nothing further.
                                if ("error".equals(mb.getMessage().getType())) {
                                    LogUtils.i("创建订单时出现的error", TextUtils.isEmpty(mb.getData() == null ? "" : mb.getData()) ? "没数据" :
                                            mb.getData());
                                    ToastUtils.showShort(JoinPayActivity.this, mb.getMessage().getContent());
                                    if (ProgressHelper.getInstance().isShow()) {
                                        ProgressHelper.getInstance().cancel();
                                    }
                                } else if ("success".equals(mb.getMessage().getType())) {
                                    LogUtils.i("创建订单成功");
                                    // Set before the pay step, so a later Alipay failure also
                                    // returns result code 136.
                                    isCreatOrder = true;
                                    //用户点击确认付款后提交订单完成，到支付的界面
                                    toPayfor(pay, mb.getData(), payType);
                                }
                            }
                        } else {
                            if (ProgressHelper.getInstance().isShow()) {
                                ProgressHelper.getInstance().cancel();
                            }
                            ToastUtils.show(UIUtils.getContext(), "创建订单异常", Toast.LENGTH_SHORT);
                        }
                    }
                });
    }


    /**
     * 第三方支付
     */
    private void toPayfor(String Type, final String sn, final int payMethodId) {
        //当为不同支付方式时调用不同的接口(联网请求)
        if (Type.contains("微信")) {
            // The WeChat branch is tested first, so a label containing both words goes to WeChat.
            // The client's supported API level must reach a fixed threshold, otherwise the user is
            // asked to install the client.
            IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
            int wxSdkVersion = msgApi.getWXAppSupportAPI();
            boolean isPay = wxSdkVersion >= 0x22000001;
            if (isPay) {//支持微信支付
                beforeSDK_IDL(sn, "weiXinMobilePayPlugin", StringTools.getFloatTo(allMoney, 2).floatValue(), payMethodId);
            } else {
                if (ProgressHelper.getInstance().isShow()) {
                    ProgressHelper.getInstance().cancel();
                }
                ToastUtils.showShort(this, "请先安装微信客户端");
            }

        } else if (Type.contains("支付宝")) {
            //蚂蚁金服阿里支付
            Log.i("Infoss", "支付宝 支付  开始");
            // Alipay has no client check here; the SDK handles that after the parameters arrive.
            beforeSDK_IDL(sn, "alipayNativePlugin", StringTools.getFloatTo(allMoney, 2).floatValue(), payMethodId);
        }
    }

    /**
     * 调用第三方SDK的意图
     */

    private void beforeSDK_IDL(final String sn, final String paymentMethodPlagin, float amout, int payMethodId) {
        // The request fields follow pay, while the response parser below follows
        // paymentMethodPlagin. toPayfor derives both from the same label, so the two agree.
        Map<String, String> params = new HashMap<>();
        if (!ProgressHelper.getInstance().isShow()) {
            // Shown again because createOrder cancelled the earlier dialog when its answer
            // arrived.
            ProgressHelper.getInstance().show(this, "正在调用三方支付", true);
        }
        params.put("paymentMethodId", payMethodId + "");
        params.put("sn", sn);//创建的订单号（sn）
        // person.userOrderId must be non-null here, as in createOrder.
        params.put("userOrderId", person.userOrderId.id + "");
        if (pay.contains("微信")) {
            params.put("paymentPluginId", "weiXinMobilePayPlugin");
            params.put("amount", "");
        } else if (pay.contains("支付宝")) {
            params.put("paymentPluginId", "alipayNativePlugin");
            params.put("type", "payment");
        }
        //支付宝支付还是微信支付
        OkHttpClientManager.postAsyn("https://www.shop.example/app/payment/paymentFreight.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ProgressHelper.getInstance().cancel();
                Log.i("Infoss", "充值接口返回来的Exception" + e.toString());
                ToastUtils.showShort(JoinPayActivity.this, UIUtils.getString(R.string.error));

            }

            @Override
            public void onResponse(final String response) {
                Log.i("Infoss", "调三方支付SDK前需要调用的接口返回来的成功信息:" + response);
                Gson gson = new Gson();
                DataBlock dataBlock = null;
                try {
                    if (ProgressHelper.getInstance().isShow()) {
                        ProgressHelper.getInstance().cancel();
                    }

                    // The Alipay answer is parsed as a DataBlock whose data string becomes the
                    // order info for callAlipay. The WeChat answer is parsed as a WXRechargeBean
                    // and handed to WechatPay. A parse failure or a null message lands in the
                    // catch, which only cancels the dialog and prints the error.
                    switch (paymentMethodPlagin) {
                        case "alipayNativePlugin":
                            dataBlock = gson.fromJson(response, DataBlock.class);
                            // message.type is an enum here, compared by reference, whereas the
                            // WeChat answer compares a type string.
                            if (com.ObteRa.obtera.bean.Message.Type.success == dataBlock.getMessage().getType()) {
                                Log.i("Infoss", "message:" + dataBlock.getData());
                                callAlipay((dataBlock.getData() + ""));//调支付宝的SDK
                            } else {
                                ProgressHelper.getInstance().cancel();
                                Log.i("Infoss", "充值接口返回来的失败信息:" + dataBlock.getMessage().getContent());
                                ToastUtils.uiThreadShowShort(UIUtils.getContext(), dataBlock.getMessage().getContent());
                            }
                            break;

                        case "weiXinMobilePayPlugin":
                            WXRechargeBean wxStartup = gson.fromJson(response, WXRechargeBean.class);
                            if ("success".equals(wxStartup.getMessage().getType())) {
                                new WechatPay().pay(JoinPayActivity.this,wxStartup);//调微信的SDK
                            } else {
                                ProgressHelper.getInstance().cancel();
                                LogUtils.i("微信支付返回来的失败信息", wxStartup.getMessage().getContent());
                                ToastUtils.uiThreadShowShort(UIUtils.getContext(), wxStartup.getMessage().getContent());
                            }
                            break;
                    }
                } catch (Exception e) {
                    if (ProgressHelper.getInstance().isShow()) {
                        ProgressHelper.getInstance().cancel();
                    }
                    e.printStackTrace();
                }

            }
        }, params);
    }

    //在蚂蚁金服--支付宝客户端内支付
    private void callAlipay(final String orderInfo){
        // 必须异步调用，不然会阻挡主线程
        Thread payThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the Alipay flow ends, so it runs on its own thread instead of
                // the main thread.
                PayTask alipay = new PayTask(JoinPayActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The result map is posted to mHandler, which reads it on the main thread and
                // shows the outcome.
                mHandler.sendMessage(msg);
            }
        });

        payThread.start();


    }
}
