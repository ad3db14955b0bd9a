/*
 * Shows the cart as a list, keeps a running count and total for the selected items, and lets the
 * user change quantities, delete items, select all and send the selection to an order form. The
 * cart is loaded from the server into mItemsEntities, which the adapter shares. The observer on
 * the static Observable recomputes totals whenever a row's selection or quantity changes. Quantity
 * edits and deletes from rows, and combo imports, end by reloading the cart through getCardsList,
 * which replaces the list and reruns the totals. Child screens report back through
 * onActivityResult by request code.
 */
package com.ObteRa.obtera.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
import com.ObteRa.obtera.bean.CheckLogin;
import com.ObteRa.obtera.bean.Combo;
import com.ObteRa.obtera.bean.EntityBlock;
import com.ObteRa.obtera.bean.InfoBean;
import com.ObteRa.obtera.bean.ManifestBean;
import com.ObteRa.obtera.bean.ShoppingGoodsBean;
import com.ObteRa.obtera.common.CardComparable;
import com.ObteRa.obtera.helper.ProgressHelper;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.popup.IsDeleterPopup;
import com.ObteRa.obtera.utils.JsonUtils;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.NetCallback;
import com.ObteRa.obtera.utils.NetRequest;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.ObteRa.obtera.view.DividerItemDecoration;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DetailsActivity extends BaseActivity{
    @InjectView(R.id.manifest_recycler)
    RecyclerView mManifestRecycler;
    /**
     * Holds every combo detail parsed in showCombo; this class only ever appends to it.
     */
    List<ManifestBean> mManifestBeanList = new ArrayList<ManifestBean>();
    ManifestAdapter mManifestAdapter = null;
    @InjectView(R.id.navigation_bottom__)
    LinearLayout mNavigationBottom;
    private TextView mAccountTextView;
    private TextView mSumationTextView;
    private LinearLayout mAllSelectLinearlayout;
    private View mCheckBox;
    /**
     * Created while the activity is constructed on the main thread, so the totals text that the
     * observer posts here runs on that thread.
     */
    private Handler mDeliver = new Handler();
    private TextView mGoodsCountTextView;
    private Observer mObserver = null;
    private LinearLayout mSaleCountLinearlyaout;
    private PopupWindow mPopupWindow;
    View.OnClickListener mOnClickListener = null;
    /**
     * Static so row holders inside the static adapter can signal it. It outlives the activity,
     * which is why onDestroy removes its observers. Senders must call setChanged before
     * notifyObservers, or no observer runs.
     */
    static Observable mObservable = new java.util.Observable();

    /**
     * Mirrors whether every cart item is selected. The observer rewrites it after each recount,
     * and the select-all click flips it.
     */
    private boolean isSelect = true;
    /**
     * This one list instance is shared with the adapter as mDatas. It is refilled in place rather
     * than reassigned, so the adapter keeps seeing its contents.
     */
    private List<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity> mItemsEntities = new ArrayList<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity>();
    /**
     * Token from the last successful cart load, passed on to the order form.
     */
    private String token="";
    private ManifestBean mManifestBean;

    @Override
    protected void initView() {
        // The layout must be set before ButterKnife.inject, which looks up each field's view in it
        // and fails on a missing required one.
        setContentView(R.layout.activity_details);
        ButterKnife.inject(this);
    }

  
    
    /**
     * Converts only the selected combo details into cart records for adding. It returns null for a
     * null or empty input, and an empty list when nothing is selected. Prices are rounded to two
     * decimals by scaling: a price of 9.999 becomes 999.9, rounds to 1000, and ends as 10.0. The
     * subtotal is rounded the same way, so a count of 3 at 9.999 gives 29.997, then 2999.7, then
     * 3000, then 30.0.
     */
    private static final List<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity> ManifestBeanTrasformToCardItem(List<ManifestBean> mList){
        List<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity> records = null;
        if(mList!=null&&!mList.isEmpty()){
            records = new ArrayList<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity>();
            for(ManifestBean bean:mList){
                if(bean.isSelect()){
                    ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity mRecord = new ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity();
                    mRecord.setId(bean.getComboId());
                    mRecord.setDiscount(0);
                    mRecord.setFullName(bean.getGoodsName());
                    mRecord.setPrice(Math.round(bean.getGoodsPrice() * 100.0) / 100.0);
                    mRecord.setProductId(bean.getGoodsId());
                    mRecord.setQuantity(bean.getGoodsCount());
                    mRecord.setSubTotal(Math.round(bean.getGoodsCount() * bean.getGoodsPrice() * 100.0) / 100.0);
                    mRecord.setUnit("件");
                    mRecord.setThumbnail(bean.getGoodsImage());
                    mRecord.setInstallFree(bean.getInstallFee()+"");
                    records.add(mRecord);
                }

            }
        }
        return records;
    }



    /**
     * Filters the cart items to the selected ones, keeping the same objects. It returns null for a
     * null or empty input and an empty list when none is selected; the checkout click treats both
     * as nothing to order.
     */
    private static final List<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity> onCardItem(List<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity> mList){
        List<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity> records = null;
       if(mList!=null&&!mList.isEmpty()){
           records = new ArrayList<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity>();
           for(ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity bean:mList){
               if(bean.isSelect()){
                   records.add(bean);
               }
           }
       }
        return records;
    }

    /**
     * Sets the flag on each item in place without touching views or totals, so callers must
     * refresh those afterwards, as triggerAllSelect does.
     */
    private void setAllIsSelect(boolean isSelect) {
        if (mItemsEntities != null && !mItemsEntities.isEmpty()) {
            for (int i = 0; i < mItemsEntities.size(); i++) {
                mItemsEntities.get(i).setSelect(isSelect);
            }
        }

    }
    /**
     * Bound to the main looper so a background thread can trigger a cart reload. Message 1 comes
     * from showCombo's worker once every combo item has been posted.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                      getCardsList();
                    break;
            }
        }
    };
    /**
     * Posts one add request per record in parallel and blocks the calling thread until all have
     * finished, so it must not run on the main thread; showCombo calls it from its own worker. The
     * latch starts at the record count. Each task counts down either in finally or in the else
     * branch, so a failed read or a missing response still releases the wait. Null or empty input
     * returns at once.
     */
    private void addToShoppingCard(List<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity> records){
        if(records!=null&&!records.isEmpty()){
            Executor mExecutor = Executors.newCachedThreadPool();
            final CountDownLatch mCountDownLatch = new CountDownLatch(records.size());
            for(final ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity mCartItemsEntity:records){
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        final ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity mCartItemsEntity_ = mCartItemsEntity;
                        final long id = mCartItemsEntity_.getProductId();
                        final int quantity = mCartItemsEntity_.getQuantity();
                        Map<String, String> mParamsMap = new HashMap<String, String>();
                        mParamsMap.put("id", "" + id);
                        mParamsMap.put("quantity", "" + quantity);
                        mParamsMap.put("packagUnitId", " ");
                        // A synchronous call, which is acceptable here because this runs on a pool
                        // thread.
                        Response mX = NetRequest.synRequest(mParamsMap, "https://shop.example/app/cart/add.jhtml");
                        if (mX != null && mX.body() != null) {
                            try {
                                String result = mX.body().string();
                                Log.i("Infoss", "response:" + result +"    quantity:"+quantity+"   id:"+id);
                                CheckLogin mCheckLogin = JsonUtils.parserJson(result, CheckLogin.class);
                                Log.i("Infoss", "DataBlock:" + mCheckLogin);
                                // Only a reply typed error is surfaced. The toast is posted to the
                                // UI thread because this code runs on a pool thread.
                                if (mCheckLogin != null && mCheckLogin.getMessage() != null && "error".equals(mCheckLogin.getMessage().getType())) {
                                   ToastUtils.uiThreadShowShort(UIUtils.getContext(), "" + mCheckLogin.getMessage().getContent());
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                mCountDownLatch.countDown();
                            }
                        } else {
                            mCountDownLatch.countDown();
                        }

                    }
                });
            }
            // wait until every add request has finished
            try {
            mCountDownLatch.await();
            } catch (InterruptedException e) {
            e.printStackTrace();
            }
        }
    }
    /**
     * Applies the select-all state to each item, redraws the rows, then recounts the totals. The
     * drawable is set after the observer's recount, so the final checkbox image follows the
     * argument.
     */
    private void triggerAllSelect(boolean isSelect) {
        Log.i("Infoss","isSelect:"+isSelect);
        setAllIsSelect(isSelect);
        mManifestAdapter.notifyDataSetChanged();
        mObserver.update(null, null);
        if (isSelect) {
            mCheckBox.setBackgroundResource(R.mipmap.select_lepar);
        } else {
            mCheckBox.setBackgroundResource(R.mipmap.unselect_lepar);
        }
    }

    private void changedCardNumber() {

    }

    /**
     * Posts a quantity change and does nothing on success; on error it only hides the progress
     * dialog.
     */
    private void number(String id, String quantity) {

        OkHttpClientManager.postAsyn("https://shop.example/app/cart/edit.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ProgressHelper.getInstance().cancel();
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
            }
        }, new OkHttpClientManager.Param("id", id),
                new OkHttpClientManager.Param("quantity", quantity));
    }

    /**
     * Wires the checkout, back and select-all clicks, the recycler and the totals observer, then
     * starts the first cart load. mObserver is assigned before getCardsList because toRefreshList
     * calls it directly on each load.
     */
    @Override
    protected void initData() {
        backImageView = (ImageView) findViewById(R.id.connect_window_imageview);
        mManifestRecycler = (RecyclerView) findViewById(R.id.manifest_recycler);
        mSaleCountLinearlyaout = (LinearLayout) findViewById(R.id.toOutMy_linearlyaout);
        mGoodsCountTextView = (TextView) findViewById(R.id.goosNumber_TextView);
        
        mSaleCountLinearlyaout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Only selected items go to the order form, under request code 52. onActivityResult
              // empties the cart when that screen returns 136 or 512.
              List<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity> orderForm = onCardItem(mItemsEntities);
                if(orderForm!=null&&!orderForm.isEmpty()){
                    Intent mIntent = new Intent(DetailsActivity.this,OrderFormActivity.class);
                    mIntent.putExtra("orderForm",(Serializable) orderForm);
                    mIntent.putExtra("status","shop");
                    // Strips the four-character label in front of the amount, so a sum text of
                    // 合计：¥20.00 passes 20.00.
                    mIntent.putExtra("money",mSumationTextView.getText().toString().substring(4,mSumationTextView.getText().toString().length()));
                    mIntent.putExtra("token",token);
                    startActivityForResult(mIntent, 52);
                }else{
                    Toast.makeText(UIUtils.getContext(),"请选择一样商品",Toast.LENGTH_SHORT).show();
                }
            }
        });
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mAllSelectLinearlayout = (LinearLayout) findViewById(R.id.all_select_linearlayout);
        mCheckBox = findViewById(R.id.all_select_checkbox);
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the remembered state. The observer resets isSelect after every recount, so
                // a tap always moves away from the state the items currently show.
                isSelect = !isSelect;
                triggerAllSelect(isSelect);

            }
        };
        mAllSelectLinearlayout.setOnClickListener(mOnClickListener);

        mManifestRecycler.setLayoutManager(new LinearLayoutManager(this));

        mManifestRecycler.setItemAnimator(new DefaultItemAnimator());

        // The adapter gets mItemsEntities itself, not a copy, so later clear and addAll calls
        // change what it displays.
        mManifestRecycler.setAdapter(mManifestAdapter = new ManifestAdapter(mItemsEntities, this));

        //线性
        mManifestRecycler.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        mSumationTextView = (TextView) findViewById(R.id.sumation_textView);
        mAccountTextView = (TextView) findViewById(R.id.totalAmount_textView);
        // Recounts from scratch on every call. It sums price × quantity and quantity over the
        // selected items, and clears the all-selected flag if any item is unselected. For (10.00,
        // qty 2, selected) and (5.00, qty 1, unselected), the labels become (2) and 20.00 and
        // select-all turns off. An empty cart counts as all selected.
        mObservable.addObserver(mObserver = new Observer() {
            private int mCount;
            private double mSum;

            @Override
            public void update(Observable observable, Object data) {
                Log.i("Infoss", "update   --------------->>>");
                mCount = 0;
                boolean isSelect = true;
                mSum = 0;
                Iterator<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity> iterator = mItemsEntities.iterator();
                while (iterator.hasNext()) {
                    ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity mShoppingGoodsBean = iterator.next();
                    double totalPrice = 0;
                    if (!mShoppingGoodsBean.isSelect()) {
                        isSelect = false;
                        continue;
                    } else {
                        totalPrice = mShoppingGoodsBean.getPrice() * mShoppingGoodsBean.getQuantity();
                        mSum += totalPrice;
                        mCount += mShoppingGoodsBean.getQuantity();
                    }

                }
                if (isSelect == true) {
                    DetailsActivity.this.isSelect = true;
                    mCheckBox.setBackgroundResource(R.mipmap.select_lepar);
                } else {
                    DetailsActivity.this.isSelect = false;
                    mCheckBox.setBackgroundResource(R.mipmap.unselect_lepar);
                }

                // Text changes go through mDeliver so they run on the main thread. mCount and mSum
                // are read when the Runnable runs, so a recount before then shows its newer
                // values.
                mDeliver.post(new Runnable() {
                    @Override
                    public void run() {
                        mGoodsCountTextView.setText("(" + mCount + ")");
                        mSumationTextView.setText("合计：¥" + String.format("%.2f", mSum));
                        mAccountTextView.setText("总额:¥" + String.format("%.2f", mSum));
                    }
                });

            }
        });
        
         getCardsList();

    }

    /**
     * -1 is the default when the result intent carries no comboId, so nothing is requested then.
     * Failure hides the progress dialog here; on success, showCombo or the later cart reload hides
     * it.
     */
    private void fetchCombo(int comboId) {
        if(comboId!=-1){
            ProgressHelper.getInstance().show(this, true);
            Map<String,String> mParamsMap = new HashMap<String, String>();
            mParamsMap.put("comboId",""+comboId);
            NetRequest.getTemplet(mParamsMap, "https://shop.example/combo/getComboById.jhtml", new NetCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    ProgressHelper.getInstance().cancel();
                    Log.i("Infoss", "  getMessage ---  >" + e.getMessage());
                }

                @Override
                public void onResponse(String response) throws IOException {
                    Log.i("Infoss", "response:" + response);
                    showCombo(response);
                }
            });
        }
    }
  
    /**
     * Reloads the whole cart; row quantity edits, deletes and combo imports all end here. The
     * dialog is shown only if it is not already up, since callers such as toNumber show it first,
     * and it is hidden when the response arrives. Only a reply typed success replaces the list.
     * Parse failures, including a missing message, are caught and printed.
     */
    private void getCardsList() {
        if(!ProgressHelper.getInstance().isShow()){
            ProgressHelper.getInstance().show(this, true);
        }
      
        OkHttpClientManager.getAsyn("https://shop.example/app/cart/list.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ProgressHelper.getInstance().cancel();
                LogUtils.i("获取购物车数据异常",e.getLocalizedMessage());
            }

            @Override
            public void onResponse(String response) {
                try {
                    ProgressHelper.getInstance().cancel();
                    if (response != null) {
                        Log.i("Infoss", "    response:" + response);
                        ShoppingGoodsBean mShoppingGoodsBean = new Gson().fromJson(response, ShoppingGoodsBean.class);
                        if ("success".equals(mShoppingGoodsBean.getMessage().getType())) {
                            toRefreshList(mShoppingGoodsBean);
                        }else{
                            LogUtils.i("获取购物车数据是非success",mShoppingGoodsBean.getMessage().getType());
                        }
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Replaces the shared list's contents, sorts them with CardComparable, and re-shows the
     * recycler if it was hidden after an order. It then stores the token, redraws the rows and
     * recounts the totals. An empty cart leaves the recycler's visibility as it was.
     */
    private void toRefreshList(ShoppingGoodsBean mShoppingGoodsBean) {
        if (mShoppingGoodsBean != null) {
            mItemsEntities.clear();
            mItemsEntities.addAll(mShoppingGoodsBean.getData().getCart().getCartItems());
            Collections.sort(mItemsEntities, new CardComparable());
            if (!mItemsEntities.isEmpty()) {
                if(mManifestRecycler.getVisibility()==View.GONE){
                    mManifestRecycler.setVisibility(View.VISIBLE);
                }
            }
            token = mShoppingGoodsBean.getData().getToken();
            Log.i("Infoss", "size:" + mItemsEntities.size());
            mManifestAdapter.notifyDataSetChanged();
            mObserver.update(mObservable, null);
        }
    }

    /**
     * Parses the combo reply in three stages, re-serializing each inner object to JSON before
     * parsing it as the next type. If any stage yields null, it hides the progress dialog and
     * stops. Otherwise the selected details become cart records. A worker thread adds them,
     * blocking in addToShoppingCard, and then sends message 1 so the main handler reloads the
     * cart.
     */
    private void showCombo(String data_block) {
        if (!TextUtils.isEmpty(data_block)) {
            EntityBlock mEntityBlock = JsonUtils.parserJson(data_block, EntityBlock.class);
            if (mEntityBlock == null || mEntityBlock.getData() == null) {
                ProgressHelper.getInstance().cancel();
                return;
            }
            String dataStr = JsonUtils.translateToJson(mEntityBlock.getData());
            Combo mCombo = JsonUtils.parserJson(dataStr, Combo.class);
            if (mCombo == null || mCombo.getComboDetailsList() == null) {
                ProgressHelper.getInstance().cancel();
                return;
            }
            String comboDetailsListToStr = JsonUtils.translateToJson(mCombo.getComboDetailsList());
            List<ManifestBean> mList = JsonUtils.fromJsonList(comboDetailsListToStr, ManifestBean.class);
            if (mList == null) {
                ProgressHelper.getInstance().cancel();
                return;
            }
            mManifestBeanList.addAll(mList);
            final List<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity> mRecords = ManifestBeanTrasformToCardItem(mList);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    addToShoppingCard(mRecords);
                    mHandler.obtainMessage(1).sendToTarget();
                }
            }).start();
            
            

        }
    }

    /**
     * mObservable is static, so without this its observer would keep this activity and its views
     * reachable after destruction. deleteObservers removes every registered observer, not only
     * this one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mObservable != null) {
            mObservable.deleteObservers();
        }
    }

    /**
     * initToorbar dereferences the injected toolbar and title views, so they must already be bound
     * when super.onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
     initToorbar();
       
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Request codes 50 and 51 are the ones onActivityResult checks for the goods screen and the
     * template screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add_goods:
                startActivityForResult(new Intent(this, WebGoosActivity.class), 50);
                break;
            case R.id.select_module:
                startActivityForResult(new Intent(this, TempletActivity.class),51);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each branch needs both its request code and a specific result code; other combinations are
     * ignored. For 51 the result intent must be non-null because comboId is read from it, and a
     * missing extra gives -1, which fetchCombo skips. A finished order (52) empties the local list
     * and hides it without contacting the server.
     */
    @Override
    protected void onActivityResult(int result, int resultCode, Intent data) {
        super.onActivityResult(result, resultCode, data);
        Log.i("Infoss","result:"+result+"   resultCode:"+resultCode);
        if(result ==51&&resultCode == 102){
            int comboId = data.getIntExtra("comboId",-1);
            fetchCombo(comboId);
        }else if(result==50&&resultCode==68){
            getCardsList();
        }else if(result==52&&(resultCode==136 || resultCode == 512)){
    
            mItemsEntities.clear();
            mManifestAdapter.notifyDataSetChanged();
            mObserver.update(mObservable, null);
            mManifestRecycler.setVisibility(View.GONE);
        }


    }

    @InjectView(R.id.connect_window_imageview)
    ImageView backImageView;
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.title_TextView)
    TextView mTitleTextView;
    private void initToorbar() {
        mToolbar.setTitle("");  // 标题的文字需在setSupportActionBar之前，不然会无效
       
        setSupportActionBar(mToolbar); 
        // The visible title comes from this text view; the toolbar's own title is left empty.
        mTitleTextView.setText("客户订单");

        
        
    }

    /**
     * Renders rows from the activity's shared cart list and handles delete confirmation and
     * quantity edits by posting to the server. Because the class is static, it reaches the
     * activity only through mActivity, and it reloads the cart only when that is a
     * DetailsActivity.
     */
    static class ManifestAdapter extends RecyclerView.Adapter<ManifestAdapter.MenifestHolder> {
        private final LayoutInflater mLayoutInflater;
        private List<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity> mDatas;
        private Activity mActivity;
        private IsDeleterPopup mIsDeleterPopup;
        /**
         * Cart item id picked by the last showDeleteDialog, read when the popup's delete button is
         * tapped.
         */
        private int id;

        /**
         * context must be an Activity, since it is cast for mActivity and the popup. itemsOnClick
         * is already set here even though it is declared below, because field initializers run
         * before the constructor body.
         */
        public ManifestAdapter(List<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity> datas, Context context) {
            mLayoutInflater = LayoutInflater.from(context.getApplicationContext());
            mDatas = datas;
            mActivity = (Activity) context;
            mIsDeleterPopup = new IsDeleterPopup((Activity) context,itemsOnClick,"是否删除该商品");
        }
        /**
         * The negative button deletes the item held in id; the positive one only dismisses the
         * popup.
         */
        View.OnClickListener itemsOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                switch (viewId){
                    case R.id.positiveButton_isdeleter: mIsDeleterPopup.dismiss();break;
                    case R.id.negativeButton_isdeleter: delete(id);mIsDeleterPopup.dismiss();break;
                }
            }
        };
        /**
         * Both success and error reload the cart, so the row disappears only when the server list
         * comes back. The reply's message content is toasted whatever its type.
         */
        private void delete(int id){
            if(!ProgressHelper.getInstance().isShow()){
                ProgressHelper.getInstance().show(mActivity,false);
            }
            OkHttpClientManager.postAsyn("https://shop.example/app/cart/delete.jhtml", new OkHttpClientManager.ResultCallback<InfoBean>() {
                @Override
                public void onError(Request request, Exception e) {
                    if(mActivity instanceof DetailsActivity){
                        ((DetailsActivity) mActivity).getCardsList();
                    }
                    e.printStackTrace();
                }

                @Override
                public void onResponse(InfoBean response) {
                    if(mActivity instanceof DetailsActivity){
                        ((DetailsActivity) mActivity).getCardsList();
                    }
                    if ("success".equals(response.getMessage().getType())) {
                        ToastUtils.showShort(UIUtils.getContext(), response.getMessage().getContent());
                    } else {
                        ToastUtils.showShort(UIUtils.getContext(), response.getMessage().getContent());

                    }
                }
            }, new OkHttpClientManager.Param("id", id + ""));
        }
        @Override
        public MenifestHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new MenifestHolder(mLayoutInflater.inflate(R.layout.recycler_view_manifest, parent, false));
        }

        @Override
        public void onBindViewHolder(MenifestHolder holder, int position) {
            Log.i("Infoss","bind:"+position);
            holder.mPriceTextView.setText("¥" + UIUtils.afterTwo(mDatas.get(position).getPrice()));
            // Without a thumbnail any pending load is cancelled and the default image is shown.
            if (!TextUtils.isEmpty(mDatas.get(position).getThumbnail())) {
                Picasso.with(UIUtils.getContext()).load(mDatas.get(position).getThumbnail()).error(R.mipmap.ic_launcher).into(holder.mGoodsImageview);    
                

            } else {
                Picasso.with(UIUtils.getContext()).cancelRequest(holder.mGoodsImageview);
                holder.mGoodsImageview.setImageResource(R.mipmap.ic_launcher);
            }
            holder.mContentTextView.setText(mDatas.get(position).getFullName());
            holder.mCurrentNumberTextView.setText("" + mDatas.get(position).getQuantity());
            // The state is set first because the drawable choice below reads it back through
            // isChecked.
            holder.mSelectImageCheck.setChecked(mDatas.get(position).isSelect());
            if(holder.mSelectImageCheck.isChecked()){
                holder.mSelectImageCheck.setBackgroundResource(R.mipmap.select_lepar);
            }else{
                holder.mSelectImageCheck.setBackgroundResource(R.mipmap.unselect_lepar);
            }
            Log.i("Infoss","isSelect:"+mDatas.get(position).isSelect()+"   position:"+position);
            holder.mSelectImageCheck.setTag(R.id.select_check_box,mDatas.get(position));
            holder.mAddTextView.setTag(R.id.add_button__,mDatas.get(position));
            holder.mReduceTextView.setTag(R.id.reduce_button__,mDatas.get(position));
            holder.mDeleteImageView.setTag(R.id.delete_image,mDatas.get(position).getId());
        }

        @Override
        public int getItemCount() {

            return mDatas.size();
        }

        /**
         * Shows the progress dialog every time, then reloads the cart on both success and error,
         * so the list ends up matching the server. getCardsList hides the dialog.
         */
        private void toNumber(String id,String quantity) {
            ProgressHelper.getInstance().show(mActivity,false);
            OkHttpClientManager.postAsyn("https://shop.example/app/cart/edit.jhtml", new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    if(mActivity instanceof DetailsActivity){
                        ((DetailsActivity) mActivity).getCardsList();
                    }
                    e.printStackTrace();
                }

                @Override
                public void onResponse(String response) {
                    if(mActivity instanceof DetailsActivity){
                        ((DetailsActivity) mActivity).getCardsList();
                    }
                    Log.i("Infoss","response:"+response);
                }
            }, new OkHttpClientManager.Param("id", id),
                    new OkHttpClientManager.Param("quantity", quantity));

        }

        /**
         * Stores the tapped row's item id in id before showing the popup, so the confirmation acts
         * on the most recently tapped row. The tag set in onBindViewHolder is cast back to
         * Integer.
         */
        private void showDeleteDialog(View v){
           
            id = (Integer) v.getTag(R.id.delete_image);
            Log.i("Infoss","id:"+id+" view:"+v);
            if(mIsDeleterPopup==null){
                mIsDeleterPopup = new IsDeleterPopup(mActivity,itemsOnClick,"是否删除该商品");
            }
            mIsDeleterPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }
        
        /**
         * Holds one row's views. Its listeners act on the item stored in the view tags at bind
         * time, change that item locally, and notify mObservable so the totals refresh at once.
         */
        class MenifestHolder extends RecyclerView.ViewHolder {
            @InjectView(R.id.select_image_check)
            CheckBox mSelectImageCheck;
            @InjectView(R.id.goods_imageview)
            ImageView mGoodsImageview;
            @InjectView(R.id.content_textView)
            TextView mContentTextView;
            @InjectView(R.id.price_textView)
            TextView mPriceTextView;
            @InjectView(R.id.reduce_textView)
            TextView mReduceTextView;
            @InjectView(R.id.current_number_TextView)
            TextView mCurrentNumberTextView;
            @InjectView(R.id.add_textView)
            TextView mAddTextView;
            @InjectView(R.id.checkbox_Linearlayout)
            LinearLayout checkBoxLinearLayout;
            @InjectView(R.id.shopping_iv_iv_delete)
            ImageView mDeleteImageView;
            public static final int SELECT_I_BEAN = 17;

            public MenifestHolder(View itemView) {
                super(itemView);
                // Injection must come before the listener below, which dereferences
                // checkBoxLinearLayout.
                ButterKnife.inject(this, itemView);
                checkBoxLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The whole row area toggles the checkbox, so its state is flipped here
                        // and written back to the bound item.
                        boolean isSelect = !mSelectImageCheck.isChecked();
                        mSelectImageCheck.setChecked(isSelect);
                        if(isSelect){
                            mSelectImageCheck.setBackgroundResource(R.mipmap.select_lepar);
                        }else{
                            mSelectImageCheck.setBackgroundResource(R.mipmap.unselect_lepar);
                        }
                        Object mObject = mSelectImageCheck.getTag(R.id.select_check_box);
                        if(mObject!=null&&mObject instanceof ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity){
                            ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity mManifestBean = (ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity) mObject;
                            mManifestBean.setSelect(isSelect);
                        }
                        // setChanged must come first, or notifyObservers returns without calling
                        // the observer.
                        toChanged(mObservable);
                        mObservable.notifyObservers();
                    }
               
                });

               
                

            }

            // setChanged() is protected in Observable, so it is called reflectively
            private void toChanged(Observable mObservable) {
                if(mObservable!=null){
                    try {
                        // getDeclaredMethod searches only the runtime class, which works because
                        // mObservable is created as a plain Observable.
                        Method method = mObservable.getClass().getDeclaredMethod("setChanged", new Class[]{});
                        method.setAccessible(true);
                        Log.i("Infoss","Method:"+method+"");
                        if(method!=null){
                            method.invoke(mObservable,new Object[]{});
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @OnClick({R.id.shopping_iv_iv_delete, R.id.reduce_textView, R.id.add_textView})
            public void onClick(View view) {
                String number = mCurrentNumberTextView.getText().toString();
                int currentNumber = Integer.parseInt(number);
                switch (view.getId()) {
                    case R.id.shopping_iv_iv_delete:
                        showDeleteDialog(view);
                        break;
                    case R.id.reduce_textView:
                        if (currentNumber > 1) {
                         
                            mCurrentNumberTextView.setText("" + (--currentNumber));
                            Object mObject = view.getTag(R.id.reduce_button__);
                            if(mObject!=null&&mObject instanceof ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity){
                                ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity mManifestBean = (ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity) mObject;
                                mManifestBean.setQuantity(currentNumber);
                                toNumber(""+mManifestBean.getId(),""+currentNumber);
                            }
                            toChanged(mObservable);
                            mObservable.notifyObservers();
                        }
                        break;
                    case R.id.add_textView:
                        mCurrentNumberTextView.setText("" + (++currentNumber));
                        Object mObject = view.getTag(R.id.add_button__);
                        if(mObject!=null&&mObject instanceof ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity){
                            ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity mManifestBean = (ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity) mObject;
                            mManifestBean.setQuantity(currentNumber);
                            toNumber(""+mManifestBean.getId(),""+currentNumber);
                        }
                        toChanged(mObservable);
                        mObservable.notifyObservers();
                        break;
                }
            }
        }
    }
}
