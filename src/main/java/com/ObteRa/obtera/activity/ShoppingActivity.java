/*
 * Shows the shopping cart as a checkable list. Each resume fetches the cart from the server, sorts
 * and reverses the items into mList, and the inner DeleteAdapter displays them. Row checkboxes and
 * the select-all box keep several things in step: mData, the select and onSelect id lists,
 * isCheckMap, and the running total and goodsNumber. The quantity buttons and the delete popup
 * post their changes and then reload the cart. Pressing the checkout label first uploads the
 * selected and unselected ids, and only after that reply does it open the order screen with mData;
 * onPause empties all of this state.
 */
package com.ObteRa.obtera.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseActivity;
import com.ObteRa.obtera.bean.InfoBean;
import com.ObteRa.obtera.bean.ShoppingGoodsBean;
import com.ObteRa.obtera.common.CardComparable;
import com.ObteRa.obtera.helper.ProgressHelper;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.popup.IsDeleterPopup;
import com.ObteRa.obtera.utils.DnakeUtils;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.SPUtils;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.ObteRa.obtera.utils.UmengConfig;
import com.ObteRa.obtera.view.ScrollListviewDelete;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车：实现ListView的删除、CheckBox的选中
 */
public class ShoppingActivity extends BaseActivity {

    /**
     * Sum of price times quantity over the selected rows, shown in mTv_summation; the adapter
     * constructor resets it to 0.
     */
    private double total;
    /**
     * Total quantity of the selected rows, shown on the checkout label as 结算(n).
     */
    private int goodsNumber;

    /**
     * Selected cart items in the order they were added; this list is sent to the order screen and
     * decides which rows start checked after a reload.
     */
    private List<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity> mData = new ArrayList<>();
    /**
     * Every cart row; this same list object is the adapter's data, so it is cleared and refilled
     * in place rather than replaced.
     */
    private List<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity> mList = new ArrayList<>();
    /**
     * Checked state keyed by row position. getView unboxes it, so each shown position needs an
     * entry, which getGoodsInfo and the select-all box write.
     */
    private Map<Integer, Boolean> isCheckMap = new HashMap<>();
    private SparseArray<Boolean> isCheckArrayMap = new SparseArray<>();
    /**
     * Ids of selected rows as strings; onSelect below holds the unselected ones, and isSelect
     * uploads both.
     */
    private List<String> select = new ArrayList<>();
    private List<String> onSelect = new ArrayList<>();

    private ScrollListviewDelete mListView;

    private TextView mTv_goodsnumber, mTv_summation;
    boolean isLogin;
    private DeleteAdapter mAdapter;
    private CheckBox mCb_all;
    private RelativeLayout mAll, mTitleRelativeLayout;
    private LinearLayout mEmpty;
    private String mToken;
    /**
     * Set when one row is unchecked while the select-all box is on, so the unchecked event that
     * follows leaves the other rows selected.
     */
    private boolean isNotify;
    ImageView iv_base_back;
    TextView mTv_title;

    @Override
    protected void initView() {
        setContentView(R.layout.shopping_fragment);
        mListView = (ScrollListviewDelete) findViewById(R.id.shopping_lv);
        // Passing mList itself links the adapter to the cart list, and the two zeros reset total
        // and goodsNumber through the adapter constructor.
        mAdapter = new DeleteAdapter(mList, 0, 0);
        mListView.setAdapter(mAdapter);

        mCb_all = (CheckBox) findViewById(R.id.shopping_cb_all);
        mTv_summation = (TextView) findViewById(R.id.shopping_tv_summation);
        mTv_goodsnumber = (TextView) findViewById(R.id.shopping_tv_goodsnumber);
        mAll = (RelativeLayout) findViewById(R.id.shopping_all);
        mEmpty = (LinearLayout) findViewById(R.id.shopping_empty);

        iv_base_back = (ImageView) findViewById(R.id.iv_base_back);
        mTitleRelativeLayout = (RelativeLayout) findViewById(R.id.shopping_title_relativelayout);

        mTv_title = (TextView) findViewById(R.id.tv_base_title);
    }

    @Override
    protected void initData() {
        String token = (String) SPUtils.get(UIUtils.getContext(), "token", "");
        // With no stored token there is no cart to show, so the empty panel replaces the list area
        // at once.
        if (TextUtils.isEmpty(token))
            isNull(true);
        mTv_title.setText("购物车");

        // The empty panel's visibility set here only holds until a cart response sets it from the
        // actual row count.
        ifLogin();
        iv_base_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The checkout label doubles as the checkout button; the current text of the total label
        // is handed on as the amount.
        mTv_goodsnumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(ShoppingActivity.this, UmengConfig.buu_clk_spCart_buy);    //Activity：商品购物车 - 点击：结算
                String summation = mTv_summation.getText().toString();

                // An empty selection is detected from mData, the list passed to the order screen.
                if (mData.isEmpty()) {
                    ToastUtils.showShort(UIUtils.getContext(), "请选择结算的商品");
                } else {
                    isSelect(summation);
                }
            }
        });

        mCb_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mList != null) {
                    // Checking recomputes the selection from scratch over mList; for example, rows
                    // at 5.0 x 2 and 3.0 x 1 give total 13.0 and goodsNumber 3, and every id goes
                    // to select.
                    if (isChecked) {
                        mData.clear();
                        select.clear();
                        onSelect.clear();
                        total = 0;
                        goodsNumber = 0;
                        for (int i = 0; i < mList.size(); i++) {
                            ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity data = mList.get(i);
                            double money = data.getPrice();
                            int count = data.getQuantity();
                            total += money * count;
                            goodsNumber += count;
                            isCheckMap.put(i, true);
                            mData.add(data);
                            select.add("" + data.getId());
                        }
                        mTv_goodsnumber.setText("结算(" + goodsNumber + ")");
                        mTv_summation.setText("￥ " + UIUtils.afterTwo(total + ""));
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // Skipped when isNotify is set, so unchecking one row does not also clear
                        // the others; otherwise every row is unchecked, its id moved to onSelect
                        // and the totals zeroed.
                        if (!isNotify) {
                            select.clear();
                            onSelect.clear();
                            for (int i = 0; i < mList.size(); i++) {
                                ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity data = mList.get(i);
                                isCheckMap.put(i, false);
                                mData.remove(data);
                                onSelect.add("" + data.getId());
                            }
                            goodsNumber = 0;
                            total = 0;
                            mTv_goodsnumber.setText("结算(0)");
                            mTv_summation.setText("￥ 0.0");
                            mAdapter.notifyDataSetChanged();
                        }
                        // Reset on every unchecked event, so only the single event that directly
                        // follows selectGoods is suppressed.
                        isNotify = false;
                    }
                }

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cart is reloaded on every resume, including the first, since onPause empties it.
        getGoodsInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * true shows the empty panel and hides the list area mAll; false does the reverse.
     */
    private void isNull(boolean flag) {
        if (flag) {
            mAll.setVisibility(View.GONE);
            mEmpty.setVisibility(View.VISIBLE);
        } else {
            mAll.setVisibility(View.VISIBLE);
            mEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        mData.clear();
        if (mList != null) {
            mList.clear();
        }
        select.clear();
        onSelect.clear();

        // Checking and then unchecking ends the box unchecked through a real change event even if
        // it was already off; with mList already empty, both branches only zero total and
        // goodsNumber and reset the labels.
        mCb_all.setChecked(true);
        mCb_all.setChecked(false);
        mTv_goodsnumber.setText("结算(0)");
        mTv_summation.setText("￥ 0.0");
        super.onPause();
    }

    private void ifLogin() {
        // Reads the stored login flag; the empty panel is shown when it is true and hidden when it
        // is false.
        isLogin = (boolean) SPUtils.get(UIUtils.getContext(), "islogin", false);
        if (isLogin) {
            mEmpty.setVisibility(View.VISIBLE);
        } else {
            mEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the cart and rebuilds mList, the id lists and isCheckMap from it; quantity edits and
     * deletions call this again to reload.
     */
    private void getGoodsInfo() {
        // The dialog may already be up from Number or delete, so it is shown only if it is not
        // showing; both callbacks cancel it.
        if (!ProgressHelper.getInstance().isShow()) {
            // 显示对话框
            ProgressHelper.getInstance().show(this, true);
        }
        String url = "https://www.shop.example/app/cart/list.jhtml";
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed fetch keeps whatever rows are on screen; only the dialog is closed and
                // the message logged.
                ProgressHelper.getInstance().cancel();

                LogUtils.i("获取购物车数据异常", e.getLocalizedMessage());
            }

            @Override
            public void onResponse(String response) {
                try {
                    ProgressHelper.getInstance().cancel();
                    if (response != null) {
                        Log.i("Infoss", "cancel response: " + response);
                        // A parse failure or a missing field throws inside the try and is only
                        // printed, leaving the previous list on screen.
                        ShoppingGoodsBean shoppingGoodsBean = ((new Gson()).fromJson(response, ShoppingGoodsBean.class));
                        String status = shoppingGoodsBean.getMessage().getType();
                        if ("success".equals(status)) {
                            // mData is emptied before compareSelectId receives it along with the
                            // previous mList and the new items; membership in mData afterwards
                            // decides which rows start checked.
                            mData.clear();

                            // 获取判断授权码
                            mToken = shoppingGoodsBean.getData().getToken();
                            final List<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity> cartItems = shoppingGoodsBean.getData().getCart().getCartItems();
                            if (cartItems != null) {
                                Collections.sort(cartItems, new CardComparable());
                                LogUtils.i("Infoss", "购物差:" + mList.size());
                                LogUtils.s("token  " + mList.size());

                                String token = (String) SPUtils.get(UIUtils.getContext(), "token", "");
                                DnakeUtils.compareSelectId(mList, cartItems, mData);

                                mList.clear();
                                // Reversing after the sort shows the rows in the reverse of
                                // CardComparable's order.
                                Collections.reverse(cartItems);
                                mList.addAll(cartItems);

                                // The empty panel follows the row count here; the token check
                                // below may still override it.
                                if (mList.size() == 0) {
                                    mEmpty.setVisibility(View.VISIBLE);
                                } else {
                                    mEmpty.setVisibility(View.GONE);
                                }

                                select.clear();
                                onSelect.clear();
                                // Each row's checked state is whether mData contains it (by
                                // equals), and its id goes to the matching list; for example, rows
                                // with ids 4 and 7 where only 7 is in mData give select [7] and
                                // onSelect [4].
                                for (int i = 0; i < mList.size(); i++) {
                                    isCheckMap.put(i, mData.contains(mList.get(i)));
                                    if (mData.contains(mList.get(i))) {
                                        select.add("" + mList.get(i).getId());
                                    } else {
                                        onSelect.add("" + mList.get(i).getId());
                                    }
                                }

                                mAdapter.notifyDataSetChanged();

                                // Even when rows are present, a missing token keeps the empty
                                // panel over the list.
                                if (!TextUtils.isEmpty(token)) {
                                    isNull(mList.size() == 0);
                                } else {
                                    isNull(true);
                                }
                            }
                            // If the box was on, this fires its unchecked branch, which with
                            // isNotify clear unchecks every row and zeroes the totals, so a reload
                            // with all rows selected ends with none selected.
                            mCb_all.setChecked(false);
                        } else {
                            // A non-success type hides the list behind the empty panel and keeps
                            // the old mList contents.
                            isNull(true);
                            LogUtils.i("获取购物车数据是非success", shoppingGoodsBean.getMessage().getType());
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

    }

    /**
     * Renders each cart row and routes its checkbox, quantity buttons, image and delete controls
     * back into the activity's shared state.
     */
    private class DeleteAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity> listDatas;

        private IsDeleterPopup mIsDeleterPopup;
        /**
         * Id of the row whose delete control was pressed last; the popup's confirm handler deletes
         * this id.
         */
        private int id;

        public DeleteAdapter(List<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity> list, int total, int goodsnumber) {
            mInflater = LayoutInflater.from(UIUtils.getContext());
            this.listDatas = list;
            ShoppingActivity.this.total = total;
            goodsNumber = goodsnumber;

            // itemsOnClick is a field initializer, so it is already assigned when this constructor
            // body passes it to the popup.
            mIsDeleterPopup = new IsDeleterPopup(ShoppingActivity.this, itemsOnClick, "是否删除该商品");
        }

        @Override
        public int getCount() {
            return listDatas == null ? 0 : listDatas.size();
        }

        @Override
        public ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity getItem(int position) {
            return listDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Log.i("Infoss", "getView position:" + position);
            // A new row is inflated on each call instead of reusing convertView, so no listener or
            // checked state from another position is carried over.
            convertView = mInflater.inflate(R.layout.shopping_seller_lv_item, null);
            final Button btnDelete = (Button) convertView.findViewById(R.id.btnDelete);
            final CheckBox cb = (CheckBox) convertView.findViewById(R.id.shopping_cb);
            final TextView money = (TextView) convertView.findViewById(R.id.shopping_tv_money);
            final TextView name = (TextView) convertView.findViewById(R.id.shopping_tv_name);
            final TextView number = (TextView) convertView.findViewById(R.id.shopping_tv_number);
            final ImageView icon = (ImageView) convertView.findViewById(R.id.shopping_lv_icon);
            Button btn_add = (Button) convertView.findViewById(R.id.shopping_bt_add);
            Button btn_subtract = (Button) convertView.findViewById(R.id.shopping_bt_subtract);
            final ImageView iv_delete = (ImageView) convertView.findViewById(R.id.shopping_iv_iv_delete);

            TextView moneyOld = (TextView) convertView.findViewById(R.id.shopping_tv_money_old);
            TextView count = (TextView) convertView.findViewById(R.id.shopping_tv_count);
            TextView bei = (TextView) convertView.findViewById(R.id.jifen_bei);
            TextView tv_color = (TextView) convertView.findViewById(R.id.shop_color);
            TextView ji_tv = (TextView) convertView.findViewById(R.id.ji_tv);
            View mOther = convertView.findViewById(R.id.other);

            final ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity data = getItem(position);

            // The view with id other is hidden only on the first row.
            if (position == 0) {
                mOther.setVisibility(View.GONE);
            } else {
                mOther.setVisibility(View.VISIBLE);
            }

            // The points label shows only for non-zero points; the value is formatted by afterTwo,
            // parsed back and truncated to an int.
            if (data.getPoint() != 0) {
                ji_tv.setVisibility(View.VISIBLE);
                count.setText(((int) Float.parseFloat(UIUtils.afterTwo(data.getPoint()))) + "积分");
            } else {
                ji_tv.setVisibility(View.GONE);
                count.setText("");
            }
            money.setText("¥ " + UIUtils.afterTwo(data.getPrice()));
            name.setText(data.getFullName());
            number.setText(data.getQuantity() + "");
            Picasso.with(UIUtils.getContext()).load(data.getThumbnail()).into(icon);

            // The tag carries the position for selectGoods, and the checked state is restored
            // before the listener is attached so restoring it fires no selection change.
            cb.setTag(position);
            cb.setChecked(isCheckMap.get(position));
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                    selectGoods(buttonView, isChecked, data);
                }
            });

            // Tapping the image opens LikeActivity at the product page built from getProductId.
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = "https://www.shop.example/wap/product/content/" + data.getProductId() + ".jhtml";
                    Intent intent = new Intent(UIUtils.getContext(), LikeActivity.class);
                    intent.putExtra("ShoppingURL", url);
                    startActivity(intent);
                }
            });

            // The quantity is changed locally first, then the number label's new value is posted,
            // and the reply reloads the cart.
            btn_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    count(number, money, true, position, data, data.getPrice());
                    Number("" + data.getId(), number.getText().toString());
                }
            });

            btn_subtract.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    count(number, money, false, position, data, data.getPrice());
                    Number("" + data.getId(), number.getText().toString());
                }
            });
            // Both delete controls only remember the row id and open the confirmation popup;
            // deletion waits for its confirm button.
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    id = data.getId();
                    mIsDeleterPopup.showAtLocation(iv_delete, Gravity.BOTTOM, 0, 0);
                }
            });
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    id = data.getId();
                    mIsDeleterPopup.showAtLocation(iv_delete, Gravity.BOTTOM, 0, 0);

                }
            });
            return convertView;
        }

        /**
         * Posts the row id and new quantity to the cart edit endpoint. On success the dialog shown
         * here is left for getGoodsInfo's callbacks to cancel; on error it is cancelled here and
         * the cart is not reloaded.
         */
        private void Number(String id1, String string) {
            ProgressHelper.getInstance().show(ShoppingActivity.this, false);
            String url = "https://www.shop.example/app/cart/edit.jhtml";
            OkHttpClientManager.Param id = new OkHttpClientManager.Param("id", id1);
            OkHttpClientManager.Param quantitys = new OkHttpClientManager.Param("quantity", string);
            OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    ProgressHelper.getInstance().cancel();
                    e.printStackTrace();
                }

                @Override
                public void onResponse(String response) {
                    getGoodsInfo();
                }
            }, id, quantitys);
        }

        /**
         * Changes one row's quantity by one unit and, when that row is checked, moves the running
         * totals by one unit price; for example, a checked row at 2.5 x 3 plus gives 4, total
         * +2.5, goodsNumber +1.
         */
        private void count(TextView number, TextView money, boolean isAdd, int position, ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity data, double price) {
            int count = Integer.parseInt(number.getText().toString());
            if (isAdd) {
                count++;

                if (isCheckMap.get(position)) {
                    goodsNumber++;
                    total += price;
                }
            } else {
                // The quantity never drops below 1: pressing minus at 1 changes nothing, yet the
                // caller still posts quantity 1.
                if (count != 1) {
                    count--;

                    if (isCheckMap.get(position)) {
                        goodsNumber--;
                        total -= price;
                    }
                }
            }

            // The bean in mList is updated in place, and its subtotal is the new count times the
            // unit price.
            data.setQuantity(count);
            data.setSubTotal(count * price);
            number.setText(count + "");
            mTv_goodsnumber.setText("结算(" + goodsNumber + ")");
            mTv_summation.setText("￥ " + UIUtils.afterTwo(ShoppingActivity.this.total));
        }


        /**
         * Applies one row's checkbox change to isCheckMap, the bean's select flag, the id lists,
         * mData and the totals, then keeps the select-all box in step.
         */
        private void selectGoods(final CompoundButton buttonView, boolean isChecked, ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity data) {
            int checkPosition = (int) buttonView.getTag();
            isCheckMap.put(checkPosition, isChecked);
            data.setSelect(isChecked);
            // For example, checking a row at 5.0 x 3 adds 15.0 to total and 3 to goodsNumber;
            // unchecking it subtracts the same amounts.
            if (isCheckMap.get(checkPosition)) {
                onSelect.remove("" + data.getId());
                select.add("" + data.getId());
                mData.add(data);
                total += data.getPrice() * data.getQuantity();
                goodsNumber += data.getQuantity();
            } else {
                select.remove("" + data.getId());
                onSelect.add("" + data.getId());

                mData.remove(data);
                total -= data.getPrice() * data.getQuantity();
                goodsNumber -= data.getQuantity();
            }

            LogUtils.s(goodsNumber + "     " + total);
            mTv_goodsnumber.setText("结算(" + goodsNumber + ")");
            // This label is formatted with afterTwo, like the other total labels.
            mTv_summation.setText("￥ " + UIUtils.afterTwo(total));

            Map<Boolean, String> select1 = new HashMap<>();
            select1.put(isChecked, "" + data.getId());
            // When every row is selected, checking the box runs its checked branch, which rebuilds
            // mData, total and goodsNumber from the whole of mList. isNotify is only set when the
            // box is checked, since setChecked(false) on an unchecked box fires no event to clear it.
            if (mData.size() == listDatas.size()) {
                mCb_all.setChecked(true);
            } else {
                isNotify = mCb_all.isChecked();
                mCb_all.setChecked(false);
            }
        }

        // 删除单个商品的确认弹窗点击
        View.OnClickListener itemsOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button with id negativeButton_isdeleter deletes the remembered id;
                // positiveButton_isdeleter only closes the popup.
                switch (v.getId()) {
                    case R.id.negativeButton_isdeleter:
                        delete(id);
                        mIsDeleterPopup.dismiss();
                        break;
                    case R.id.positiveButton_isdeleter:
                        // 取消
                        mIsDeleterPopup.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };

        /**
         * The cart is reloaded after an error and after a success, which also shows the server
         * message.
         */
        private void delete(final int id) {
            ProgressHelper.getInstance().show(ShoppingActivity.this, false);
            String url = "https://www.shop.example/app/cart/delete.jhtml";
            OkHttpClientManager.Param param = new OkHttpClientManager.Param("id", id + "");
            OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<InfoBean>() {
                @Override
                public void onError(Request request, Exception e) {
                    ProgressHelper.getInstance().cancel();
                    getGoodsInfo();
                }

                @Override
                public void onResponse(InfoBean response) {
                    ProgressHelper.getInstance().cancel();
                    if ("success".equals(response.getMessage().getType())) {
                        ToastUtils.showShort(UIUtils.getContext(), response.getMessage().getContent());
                        getGoodsInfo();
                    } else {
                        ToastUtils.showShort(UIUtils.getContext(), response.getMessage().getContent());
                    }
                }
            }, param);
        }
    }

    /**
     * 点击结算Listvie中选中的商品
     * 上传服务端选中状态ID
     */
    private void isSelect(final String money) {
        ProgressHelper.getInstance().show(ShoppingActivity.this, false);
        // token holds the selected ids and ids2 the unselected ones; List.toString gives "[12,
        // 15]", and trimming the first and last characters sends "12, 15", while an empty list
        // sends an empty string.
        String token = select.toString();
        String ids2 = onSelect.toString();

        String url = "https://www.shop.example/app/cart/upSelet.jhtml";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ProgressHelper.getInstance().cancel();
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                // The order screen opens only after this reply, whatever its content; an error
                // leaves the user on the cart.
                Log.i("Infoss", "选中状态响应 response:" + response);
                ProgressHelper.getInstance().cancel();
                pay(money);
            }
        }, new OkHttpClientManager.Param("ids", ids2.substring(1, ids2.length() - 1)),
                new OkHttpClientManager.Param("ids2", token.substring(1, token.length() - 1)));
    }

    /**
     * 获取选中的数据跳转
     */
    private void pay(String money) {
        Intent intent = new Intent(UIUtils.getContext(), OrderFormActivity.class);
        // mData is an ArrayList, so the cast to Serializable holds.
        intent.putExtra("orderForm", (Serializable) mData);
        // substring(1) drops only the leading ￥ of the label text, so "￥ 12.50" becomes " 12.50"
        // with its space kept; mToken comes from the latest successful cart response.
        intent.putExtra("money", money.substring(1));
        intent.putExtra("token", mToken);
        intent.putExtra("status", "shop");
        Log.i("Infoss", "money: " + money.substring(1) + "   orderForm:" + mData);
        startActivity(intent);
    }

}
