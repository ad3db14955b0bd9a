/*
 * Shows the user's orders as pages of a ViewPager under a row of five tab labels, each with an
 * underline view, and acts on taps that the order lists report back. initView sets the layout and
 * injects the views; initData then builds six order fragments in a fixed order, hands them to the
 * pager adapter and keeps the tab highlight and the pager page in step through switchfrg, for both
 * tab clicks and swipes. Fragments report item taps through onItemCLick, where an integer action
 * code picks a screen to open or a server call to make. After confirm or cancel succeeds, the
 * fragment whose class name matches the reported tag is asked to reload. mBaseOrderFragments is
 * the shared list that the adapter, the page indexes and that refresh lookup all depend on.
 */
package com.ObteRa.obtera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.adapter.OrderPagerAdapter;
import com.ObteRa.obtera.base.BaseActivity;
import com.ObteRa.obtera.base.CallbackRefresh;
import com.ObteRa.obtera.base.FragmentItemClick;
import com.ObteRa.obtera.bean.CheckLogin;
import com.ObteRa.obtera.bean.MyOrderBean;
import com.ObteRa.obtera.bean.OutGoodsBean;
import com.ObteRa.obtera.bean.UserInfoBean;
import com.ObteRa.obtera.bean.confirmBean;
import com.ObteRa.obtera.common.WrapperViewClick;
import com.ObteRa.obtera.fragment.AllOrderFragment;
import com.ObteRa.obtera.fragment.BaseOrderFragment;
import com.ObteRa.obtera.fragment.ReceivingFragment;
import com.ObteRa.obtera.fragment.RefundFragment;
import com.ObteRa.obtera.fragment.WaitEvalutionFragment;
import com.ObteRa.obtera.fragment.WaitPaymentFragment;
import com.ObteRa.obtera.fragment.WaitSendGoodsFragment;
import com.ObteRa.obtera.helper.ProgressHelper;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.JsonUtils;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.SPUtils;
import com.ObteRa.obtera.utils.StringUtils;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.CSCustomServiceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements FragmentItemClick so that the order fragments can pass their item taps to
 * onItemCLick.
 */
public class OrderMainActivity extends BaseActivity implements FragmentItemClick {
    @InjectView(R.id.title)
    TextView mTitleToolbarText;
    @InjectView(R.id.vp_container)
    ViewPager mViewPager;
    /**
     * Each tv_* label and v_* underline pair belongs to one tab; switchfrg recolours the label and
     * shows or hides the underline.
     */
    @InjectView(R.id.tv_all)
    TextView tv_all;
    @InjectView(R.id.v_all)
    View v_all;
    @InjectView(R.id.tv_daifu)
    TextView tv_daifu;
    @InjectView(R.id.v_diafu)
    View v_diafu;
    @InjectView(R.id.tv_nosendshop)
    TextView tv_nosendshop;
    @InjectView(R.id.v_nosendshop)
    View v_nosendshop;
    @InjectView(R.id.tv_nogetshop)
    TextView tv_nogetshop;
    @InjectView(R.id.v_nogetshop)
    View v_nogetshop;
    @InjectView(R.id.tv_say)
    TextView tv_say;
    @InjectView(R.id.v_say)
    View v_say;

    private ImageView mBack;

    /**
     * Holds the list that getData loads and refreshView deduplicates. It is the same list object
     * stored in datas, so removals made here also change the cached copy.
     */
    private List<MyOrderBean.DataEntity.ContentEntity> mData;

    private List<String> mDatas = new ArrayList<String>();

    /**
     * Starting tab, read from the launching intent's "index" extra. It is also the key getData
     * uses for its datas cache.
     */
    private int mIndex;
    /**
     * Time of the last accepted remind-to-ship tap, used by action 7 to refuse taps that come
     * within 1500 ms. It starts at 0, so the first tap always passes.
     */
    private long downTime;

    private FragmentManager mFm;
    private AllOrderFragment mAllOrderFragment;

    private int checkedID;

    private CallbackRefresh callbackRefresh;
    private WaitEvalutionFragment waitEvalutionFragment;

    private WaitPaymentFragment mWaitPaymentFragment = null;
    private ReceivingFragment mReceivingFragment = null;
    private WaitSendGoodsFragment mWaitSendGoodsFragment = null;
    private WaitEvalutionFragment mWaitEvalutionFragment = null;

    /**
     * Filled once by initAllFragment. A fragment's position in this list is its pager page, and
     * its class name is the tag that findTargetFragment matches.
     */
    List<BaseOrderFragment> mBaseOrderFragments = new ArrayList<>();

    /**
     * Order lists cached per tab index; getData fills, replaces or extends them.
     */
    private HashMap<Integer, List<MyOrderBean.DataEntity.ContentEntity>> datas = new HashMap<>();

    private String[] tabName = {"", "unpaid", "unshipped", "shipped","unreview"};
    /**
     * getData appends a type and a page number to this path to form the list request.
     */
    private String url = "/app/member/order/list.jhtml?type=";
    /**
     * When true, getData fetches and appends to the cached list instead of reusing it. The
     * response handler sets it back to false in its finally block.
     */
    private boolean isLoadMore = false;


    LayoutInflater mLayoutInflater = LayoutInflater.from(UIUtils.getContext());

    @Override
    protected void initView() {
        // setContentView has to come before ButterKnife.inject, because the injector requires
        // every bound view to exist already.
        setContentView(R.layout.activity_order_main__);
        ButterKnife.inject(this);
        // The extra defaults to 0 when absent. initData passes mIndex-1 to switchfrg, so 0 selects
        // no tab and 1 selects the all-orders tab.
        mIndex = getIntent().getIntExtra("index", 0);
    }

    @Override
    protected void initData() {
        initEvent();
        mTitleToolbarText.setText("我的订单");

        mFm = getSupportFragmentManager();

        // The fragments must be in mBaseOrderFragments before the adapter is built from that list.
        initAllFragment();
        mViewPager.setAdapter(new OrderPagerAdapter(mFm,this,mBaseOrderFragments ));


        // This runs before the page listener is set, so the first selection highlights the tab and
        // moves the pager directly. For example, an "index" extra of 3 gives switchfrg(2), the
        // wait-send tab.
        switchfrg(mIndex-1);
        // With six pages, a limit of 5 keeps every other page alive beside the current one, so
        // switching tabs does not rebuild fragments.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // On a swipe, switchfrg calls setCurrentItem with the page already shown, so the
                // pager stays where it is. Page 5, the refund list, matches no case, so the tab
                // highlight stays as it was.
                switchfrg(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    @OnClick({R.id.all_ll,R.id.daifu_ll,R.id.nosendshop_ll,R.id.nogetshop_ll,R.id.say_ll,R.id.btnback})
    public void myonclic(View view) {
        // The five tab rows lead to pager pages 0 to 4 and the back button closes the activity; no
        // row leads to page 5.
        switch (view.getId()) {
            case R.id.all_ll:
                switchfrg(0);
                break;
            case R.id.daifu_ll:
                switchfrg(1);
                break;
            case R.id.nosendshop_ll:
                switchfrg(2);
                break;
            case R.id.nogetshop_ll:
                switchfrg(3);
                break;
            case R.id.say_ll:
                switchfrg(4);
                break;
            case R.id.btnback :
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Resets every tab through viewinit, then highlights one label, shows its underline and moves
     * the pager to that page. Indexes outside 0 to 4, such as -1 or 5, change nothing.
     */
    public void switchfrg(int index) {
        switch (index) {
            case 0:
                viewinit();
                tv_all.setTextColor(getResources().getColor(R.color.dd42));
                v_all.setBackgroundResource(R.color.dd42);
                mViewPager.setCurrentItem(0);
                v_all.setVisibility(View.VISIBLE);

                break;
            case 1:

                viewinit();
                tv_daifu.setTextColor(getResources().getColor(R.color.dd42));
                v_diafu.setBackgroundResource(R.color.dd42);
                mViewPager.setCurrentItem(1);
                v_diafu.setVisibility(View.VISIBLE);

                break;
            case 2:

                viewinit();
                tv_nosendshop.setTextColor(getResources().getColor(R.color.dd42));
                v_nosendshop.setBackgroundResource(R.color.dd42);
                mViewPager.setCurrentItem(2);
                v_nosendshop.setVisibility(View.VISIBLE);

                break;
            case 3:
                viewinit();
                tv_nogetshop.setTextColor(getResources().getColor(R.color.dd42));
                v_nogetshop.setBackgroundResource(R.color.dd42);
                mViewPager.setCurrentItem(3);
                v_nogetshop.setVisibility(View.VISIBLE);

                break;
            case 4:
                viewinit();
                tv_say.setTextColor(getResources().getColor(R.color.dd42));
                v_say.setBackgroundResource(R.color.dd42);
                mViewPager.setCurrentItem(4);
                v_say.setVisibility(View.VISIBLE);

                break;
        }
    }

    /**
     * Puts every label and underline back to the tv_back colour and hides all five underlines, so
     * switchfrg only has to highlight the chosen one.
     */
    public void viewinit() {
        tv_all.setTextColor(getResources().getColor(R.color.tv_back));
        v_all.setBackgroundResource(R.color.tv_back);
        v_all.setVisibility(View.GONE);

        tv_daifu.setTextColor(getResources().getColor(R.color.tv_back));
        v_diafu.setBackgroundResource(R.color.tv_back);
        v_diafu.setVisibility(View.GONE);

        tv_nosendshop.setTextColor(getResources().getColor(R.color.tv_back));
        v_nosendshop.setBackgroundResource(R.color.tv_back);
        v_nosendshop.setVisibility(View.GONE);

        tv_nogetshop.setTextColor(getResources().getColor(R.color.tv_back));
        v_nogetshop.setBackgroundResource(R.color.tv_back);
        v_nogetshop.setVisibility(View.GONE);

        tv_say.setTextColor(getResources().getColor(R.color.tv_back));
        v_say.setBackgroundResource(R.color.tv_back);
        v_say.setVisibility(View.GONE);



    }

    @Override
    protected void initEvent() {
    }


    /**
     * Adds a hide for each of the five fragment fields that is not null; nothing is hidden until
     * the given transaction is committed.
     */
    private void hideAllFragment(FragmentTransaction transaction) {

        if (mAllOrderFragment != null) {
            transaction.hide(mAllOrderFragment);
        }

        if (mWaitPaymentFragment != null) {
            transaction.hide(mWaitPaymentFragment);
        }
        if (mWaitSendGoodsFragment != null) {
            transaction.hide(mWaitSendGoodsFragment);
        }
        if (mReceivingFragment != null) {
            transaction.hide(mReceivingFragment);
        }
        if (mWaitEvalutionFragment != null) {
            transaction.hide(mWaitEvalutionFragment);
        }

    }

    /**
     * Order added here fixes each page's index: 0 all, 1 wait payment, 2 wait send, 3 receiving, 4
     * wait evaluation, 5 refunds.
     */
    private void initAllFragment() {
        // Each fragment receives this activity as its second create argument and a fresh empty
        // Bundle as its first.
        mBaseOrderFragments.add(AllOrderFragment.create(new Bundle(),this));
        mBaseOrderFragments.add(WaitPaymentFragment.create(new Bundle(),this));
        mBaseOrderFragments.add(WaitSendGoodsFragment.create(new Bundle(),this));
        mBaseOrderFragments.add(ReceivingFragment.create(new Bundle(),this));
        mBaseOrderFragments.add(WaitEvalutionFragment.create(new Bundle(),this));
        // 售后列表: 从待评价再往左滑; 它的条目动作(11-14)也由 handleAllClickEvent 处理
        mBaseOrderFragments.add(RefundFragment.create(new Bundle(),this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public void onItemCLick(WrapperViewClick wrapperViewClick) {

        Log.i("Infoss", "itemId:" + wrapperViewClick.getId() + "  view:" + wrapperViewClick.getV() + "  data:" + wrapperViewClick.getData());

        handleAllClickEvent(wrapperViewClick);
    }


    /**
     * Codes 1 to 10 act on an order entry and codes 11 to 14 on a refund entry. getData is cast
     * before the switch, so the sender must pair each code with the matching data type or the cast
     * throws ClassCastException.
     */
    private void handleAllClickEvent(WrapperViewClick wrapperViewClick) {

        MyOrderBean.DataEntity.ContentEntity  mCotentEntity = null;
        OutGoodsBean mOutGoodsBean = null;

        // actions below 11 carry an order entry, the rest a refund entry
        if (wrapperViewClick.getArgs() < 11){
            mCotentEntity = ((MyOrderBean.DataEntity.ContentEntity) wrapperViewClick.getData());
        }else {
            mOutGoodsBean = ((OutGoodsBean) wrapperViewClick.getData());
        }


        // Codes with no case do nothing. In cases 1 and 6, getTag carries the class name of the
        // fragment that should reload afterwards.
        switch (wrapperViewClick.getArgs()) {

                /**
                 * 取消订单
                 */
            case 1:


                Log.i("Infoss","tag:"+wrapperViewClick.getTag());
                // The tag is passed on so that, once the cancel succeeds, the fragment whose class
                // name equals it reloads.
                cancel(wrapperViewClick.getTag(),((MyOrderBean.DataEntity.ContentEntity)wrapperViewClick.getData()));

                break;

                /**
                 * 查看物流信息
                 */
            case 2:

                // The order sn tells the logistics screen which shipment to show.
                Intent mpIntent = new Intent(this, LogisticsMessageActivity.class);
                mpIntent.putExtra("LogisticsMessageSN", mCotentEntity.getOrder().getSn());
                startActivity(mpIntent);

                break;

            /**
             * 查看商品详情
             */
            case 3:

                String str = mCotentEntity.getOrder().getSn();
                Intent goodsIntent = new Intent(this, OrderGoodsItme.class);

                goodsIntent.putExtra("OrderGoodsItmeSN",str);
                goodsIntent.putExtra("OrderGoodsItmeID",mCotentEntity.getId()+"");
                // The type extra is the text of the tapped view, so for this code getV must be a
                // TextView.
                goodsIntent.putExtra("OrderGoodsItmeType", ((TextView)wrapperViewClick.getV()).getText().toString());

                startActivity(goodsIntent);
                break;

            /*
            * 去付款
            * */
            case 4:

                Intent payIntent = new Intent(this,OrderFormActivity.class);
                // The pay screen gets the converted item together with the order amount and the
                // order id as strings; orgin names this screen as the caller.
                payIntent.putExtra("orderForm", UIUtils.conversionToPayCardItemEntity(mCotentEntity));
                payIntent.putExtra("money", mCotentEntity.getOrder().getAmount()+"");
                payIntent.putExtra("sn", mCotentEntity.getOrder().getSn());
                payIntent.putExtra("id", mCotentEntity.getOrder().getId()+"");
                payIntent.putExtra("status","shop");
                payIntent.putExtra("orgin","OrderMainActivity");

                LogUtils.s("MyOrderActivity  " + mCotentEntity.getOrder().getId());
                startActivity(payIntent);
                break;

            /*
            * 退货
            * */
            case 5:

                Intent returnIntent = new Intent(this,ReturnOfGoodsActivity.class);
                returnIntent.putExtra("orderForm", UIUtils.conversionToPayCardItemEntity(mCotentEntity));
                returnIntent.putExtra("money", mCotentEntity.getOrder().getAmount()+"");
                returnIntent.putExtra("sn", mCotentEntity.getOrder().getSn() == null ? "" : mCotentEntity.getOrder().getSn());
                // Unlike case 4, the id sent here is the entry's own id rather than the order's
                // id. A null sn on the line above is sent as an empty string.
                returnIntent.putExtra("id", mCotentEntity.getId()+"");

                LogUtils.s("MyOrderActivity  " + mCotentEntity.getOrder().getId());
                Log.i("Infoss","tradeId:" + JsonUtils.translateToJson(mCotentEntity) + "    id:" +mCotentEntity.getId());

                startActivity(returnIntent);

                break;

                case 6:

                // The tag and the order sn go to confirm, along with the entry whose points are
                // reported on success.
                confirm(wrapperViewClick.getTag(),mCotentEntity.getOrder().getSn(),mCotentEntity);

                break;

            /**
             * 提醒卖家发货
             */
            case  7:

                // Taps less than 1500 ms after the last accepted one only show a toast. For
                // example, with the last accepted tap at t=10000, a tap at 11000 is refused and
                // one at 11600 goes through.
                if(System.currentTimeMillis() - downTime > 1500) {

                    downTime = System.currentTimeMillis();

                    // The button turns grey as soon as the tap is accepted, before the server
                    // answers.
                    wrapperViewClick.getV().setBackgroundResource(R.drawable.circular_bt_bg_gray);
                    remindDeliverGoods(mCotentEntity,(Button)wrapperViewClick.getV());
                    LogUtils.i("提醒买家传的ID1", mCotentEntity.getId()+"");
                    LogUtils.i("提醒买家传的ID2", mCotentEntity.getOrder().getId()+"");
                }else {
                    ToastUtils.showShort(this,"提醒次数不能过多");
                }

                break;

            /**
             * 客服咨询
             */
            case 8:

                try {
                    // The chat opens only if a RongIM instance exists. Any exception, for example
                    // from a null stored user, is printed and the tap is dropped.
                    if (RongIM.getInstance() != null) {

                        UserInfoBean mUserInfoBean = (UserInfoBean) SPUtils.readProduct(UIUtils.getContext(), "user");
                        CSCustomServiceInfo.Builder csBuilder = new CSCustomServiceInfo.Builder();
                        CSCustomServiceInfo mCustomerService = null;
                        // Appending "" turns a null nickname into the text "null", so the value
                        // checked is never null. When the check fails, mCustomerService stays
                        // null.
                        if (!StringUtils.isEmpty(mUserInfoBean.getData().getNickName() + "")) {
                            mCustomerService = csBuilder.nickName(mUserInfoBean.getData().getNickName() + "").build();
                        }

                        RongIM.getInstance().startCustomerServiceChat(this, "CUSTOMER_SERVICE_ID_PLACEHOLDER", "客服", mCustomerService);//指定客服
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case 9:

                String strs = mCotentEntity.getOrder().getSn();
                // Opens the same goods screen as case 3, but without the type extra, so getV may
                // be any view here.
                Intent confirIntent = new Intent(this, OrderGoodsItme.class);

                confirIntent.putExtra("OrderGoodsItmeSN",strs);
                confirIntent.putExtra("OrderGoodsItmeID",mCotentEntity.getId()+"");

                startActivity(confirIntent);

                break;

            //全额退款
            case 10:

                Intent mIntent = new Intent(this, ReturnAllActivity.class);
                // ReturnSelector is 0 for full refunds, here and in case 11, and 1 for the
                // partial-refund item in case 12.
                mIntent.putExtra("ReturnSelector", 0);
                mIntent.putExtra("refundsId", mCotentEntity.getId()+"");
                mIntent.putExtra("refundsSN", mCotentEntity.getOrder().getSn());
                startActivity(mIntent);

                break;

                //全额退款列表item
            case 11:

                Intent returnAllItemIntent = new Intent(this, ReturnAllActivity.class);
                returnAllItemIntent.putExtra("ReturnSelector", 0);
                // Refund items send the refund entry's own id and the sn of its order.
                returnAllItemIntent.putExtra("refundsId", mOutGoodsBean.getId()+"");
                returnAllItemIntent.putExtra("refundsSN", mOutGoodsBean.getOrder().getSn());
                startActivity(returnAllItemIntent);

                 break;

            //部分退款列表item
            case 12:

                Intent returnHalfItemIntent = new Intent(this, ReturnAllActivity.class);
                returnHalfItemIntent.putExtra("ReturnSelector", 1);
                returnHalfItemIntent.putExtra("refundsId", mOutGoodsBean.getId()+"");
                returnHalfItemIntent.putExtra("refundsSN", mOutGoodsBean.getOrder().getSn());
                startActivity(returnHalfItemIntent);


                break;



            //查看物流
            case 13:

                // The refund logistics screen, keyed by the order sn, is a different activity from
                // the one opened in case 2.
                Intent returnLogisticsIntent = new Intent(this, LogisticsActivity.class);
                returnLogisticsIntent.putExtra("LogisticsSN",mOutGoodsBean.getOrder().getSn());
                startActivity(returnLogisticsIntent);

                break;

            //查询退款
            case 14:

                Intent inquiryIntent = new Intent(this, ReturnSuccessAcrivirt.class);

                // 退货退款(returns)显示 0, 仅退款(refund)显示 1
                if ("returns".equals(mOutGoodsBean.getType())){
                    inquiryIntent.putExtra("ReturnSuccessMoney", 0);
                } else if ("refund".equals(mOutGoodsBean.getType())){

                    inquiryIntent.putExtra("ReturnSuccessMoney", 1);
                }

                // A type other than returns or refund starts the screen with no ReturnSuccessMoney
                // extra.
                startActivity(inquiryIntent);

                break;

        }
    }




    /**
     * Posts the sn to the confirm endpoint. The progress dialog is shown unless it is already
     * showing, and it is closed in both callbacks. A null response only closes the dialog.
     */
    private void confirm(String tag, String sn,MyOrderBean.DataEntity.ContentEntity mContentEntity) {
        if (!ProgressHelper.getInstance().isShow()) {
            ProgressHelper.getInstance().show(this, true);
        }

        OkHttpClientManager.postAsyn("https://shop.example/app/member/order/confirm.jhtml", new OkHttpClientManager.ResultCallback<confirmBean>() {
            @Override
            public void onError(Request request, Exception e) {
                ProgressHelper.getInstance().cancel();
                e.printStackTrace();
            }

            @Override
            public void onResponse(confirmBean response) {

                ProgressHelper.getInstance().cancel();

                if (response != null){
                    if ("success".equals(response.getType())) {
                    if (mContentEntity.getOrder().getPoint()!=0) {
                        // half of the points come back now, the rest later
                        int zhengshu = (int) mContentEntity.getOrder().getPoint() / 2;
                        // The (int) cast applies to getPoint() before the division. With 8 points,
                        // both numbers shown are 4. With 7, zhengshu is 3: the odd branch shows 3
                        // returned, then the post-increment makes the remaining count 4.
                        if (mContentEntity.getOrder().getPoint() % 2 == 0) {
                            Toast.makeText(OrderMainActivity.this, "已返回" + zhengshu + "积分,剩余" + zhengshu + "积分60天后自动返回", 1).show();
                        } else {
                            Toast.makeText(OrderMainActivity.this, "已返回" + zhengshu++ + "积分,剩余" + zhengshu + "积分60天后自动返回", 1).show();
                        }
                    }
                      // The fragment reloads on every success, whether or not the order earned
                      // points; a failure shows the server's content instead.
                      notifyRefreshData(tag);
                    }else {
                        ToastUtils.showShort(UIUtils.getContext(),response.getContent());
                    }
                }
            }
        }, new OkHttpClientManager.Param("sn",sn));
    }

    /**
     * Posts the order's sn to the cancel endpoint. The reply is read as JSON, and the fragment
     * named by tag reloads only when its type is success.
     */
    private void cancel(final String tag, MyOrderBean.DataEntity.ContentEntity mC) {
        if (!ProgressHelper.getInstance().isShow()) {
            ProgressHelper.getInstance().show(this, true);
        }

        OkHttpClientManager.postAsyn("https://shop.example/app/member/order/cancel.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A network error only closes the dialog; nothing is shown to the user.
                ProgressHelper.getInstance().cancel();

            }

            @Override
            public void onResponse(String response) {


                ProgressHelper.getInstance().cancel();
                LogUtils.i("response:"+response);
                try {
                    // A reply that is not JSON, or has no type key, throws JSONException here; it
                    // is printed and nothing reloads.
                    JSONObject jsonObject = new JSONObject(response);
                   String str = jsonObject.getString("type");
                    if ("success".equals(str)){


                        notifyRefreshData(tag);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new OkHttpClientManager.Param("sn",mC.getOrder().getSn()));

    }



    //通知刷新
    private void notifyRefreshData(String tag) {

        // Only a fragment that implements CallbackRefresh is told to reload. An unknown tag finds
        // null, and then nothing happens.
        Fragment mTargetFragment = findTargetFragment(tag);

        if (mTargetFragment != null && mTargetFragment instanceof CallbackRefresh){


            ((CallbackRefresh) mTargetFragment).toBackcallRefresh();


        }

    }

    /**
     * Compares tag with each fragment's fully qualified class name and returns the first match, so
     * callers must send getClass().getName() of the fragment. The tag must not be null.
     */
    private Fragment findTargetFragment(String tag) {

        for (BaseOrderFragment mBaseOrderFragment : mBaseOrderFragments){


            Log.i("Infoss","mBaseOrderFragment:" + mBaseOrderFragment.getClass().getName() + "     tag:" + tag);

            if (tag.equals(mBaseOrderFragment.getClass().getName())){

                return  mBaseOrderFragment;

            }

        }


        return null;
    }


    /**
     * Returns the cached list for mIndex unless isLoadMore is set; otherwise it fetches one page
     * for the given type and stores the result under mIndex. For example, with isLoadMore false
     * and a list already cached for mIndex, no request is sent.
     */
    private void getData(String url, final String type, int pageNumber) {

        if (datas.get(mIndex) !=null && !isLoadMore){

            mData = datas.get(mIndex);

            refreshView();

        }else {

            final ProgressHelper instance = ProgressHelper.getInstance();
            instance.show(this, "正在获取订单信息", false);

            OkHttpClientManager.getAsyn("https://shop.example"+url+type+"&pageNumber="+pageNumber, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {

                    instance.cancel();
                    // The error path still runs refreshView, on the main thread, over whatever
                    // list mData already holds.
                    UIUtils.deliverToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshView();
                        }
                    },0);
                    e.printStackTrace();
                }

                @Override
                public void onResponse(String response) {
                    instance.cancel();
                    LogUtils.i("----------------------------");
                    LogUtils.i("我的订单Gson:" + response);
                    try {
                        // an HTML page instead of JSON
                        if (response.contains("border: \"1px solid #e")){

                        UIUtils.deliverToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshView();
                            }
                        }, 0);

                    }else {

                        MyOrderBean mMyOrderBean = new Gson().fromJson(response, MyOrderBean.class);

                        // The response is appended only when loading more onto an existing list;
                        // otherwise it replaces the cache entry for mIndex.
                        if (isLoadMore && datas.get(mIndex) != null){

                            datas.get(mIndex).addAll(mMyOrderBean.getData().getContent());

                        }else {

                            datas.put(mIndex, mMyOrderBean.getData().getContent());
                        }

                        mData = datas.get(mIndex);
                        LogUtils.i("data:" + mData + "   data:" + mData.size() + "   mIndex:" + mIndex);
                        refreshView();
                    }

                    } catch (Exception e) {
                        // Any failure while parsing or storing the reply, such as JSON that does
                        // not fit MyOrderBean, shows a server-error toast on the main thread.
                        UIUtils.deliverToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                instance.cancel();
                                ToastUtils.showShort(UIUtils.getContext(),"服务器出错");
                            }
                        },0);
                        e.printStackTrace();
                    }finally {

                        // Runs after every response, whether it succeeded or failed, so the next
                        // call reads the cache again.
                        if (isLoadMore) {

                            isLoadMore = !isLoadMore;
                        }
                    }
                }
            });

        }

    }

    // drops orders with a duplicate sn
    private void refreshView() {

        // Lists of size 0 or 1 are skipped. For each i, j scans from the end down to i+1, so the
        // first order with a given sn is kept and removals never shift indexes still to be
        // checked. For example, sns A,B,A,C,B become A,B,C.
        if (mData.size() > 1){

            for (int i = 0;i < mData.size();i++) {
                for (int j = mData.size() - 1; j >= i + 1; j--) {

                    if (mData.get(i).getOrder().getSn().equals(mData.get(j).getOrder().getSn())) {
                        // mData is the list held in datas, so the cache loses the duplicate too.
                        mData.remove(j);

                    }

                }
            }


        }




    }




    /**
     * Requests the shipping-notice endpoint with the entry's id and shows a toast with the
     * outcome. A network error shows nothing.
     */
    private void remindDeliverGoods(MyOrderBean.DataEntity.ContentEntity mContentEntity,Button mItem) {

        OkHttpClientManager.getAsyn("https://shop.example/app/member/order/shippingNotice.jhtml?id=" + mContentEntity.getId(), new OkHttpClientManager.ResultCallback<String>() {


            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {

                // The reply is parsed as CheckLogin: its message holds the type and the error
                // text, and its data holds the text shown on success.
                CheckLogin checkLogin = new Gson().fromJson(response, CheckLogin.class);

                if ("success".equals(checkLogin.getMessage().getType())){

                    ToastUtils.showShort(UIUtils.getContext(),checkLogin.getData());



                }else {
                    ToastUtils.showShort(UIUtils.getContext(),checkLogin.getMessage().getContent());
                }


            }
        });


    }


}
