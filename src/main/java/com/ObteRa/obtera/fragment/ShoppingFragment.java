/*
 * Shows the signed-in user's shopping cart, lets the user tick items, change quantities or delete
 * them, and hands the ticked items to the order form. Cart contents come from getGoodsInfo, which
 * refills mList (shared with DeleteAdapter) and rebuilds the per-position check map and the
 * selected/unselected id lists. Row listeners and the select-all box keep those lists, mData,
 * total and goodsNumber in step incrementally. Quantity edits and deletions post to the server and
 * then call getGoodsInfo again. Checkout first posts the selection, then opens OrderFormActivity
 * with mData.
 */
package com.ObteRa.obtera.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.activity.LikeActivity;
import com.ObteRa.obtera.activity.OrderFormActivity;
import com.ObteRa.obtera.base.BaseFragment;
import com.ObteRa.obtera.base.BaseWebFragment;
import com.ObteRa.obtera.base.FragmentOnClick;
import com.ObteRa.obtera.bean.InfoBean;
import com.ObteRa.obtera.bean.MessageEvent;
import com.ObteRa.obtera.bean.ShoppingGoodsBean;
import com.ObteRa.obtera.common.CardComparable;
import com.ObteRa.obtera.helper.ProgressHelper;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.popup.IsDeleterPopup;
import com.ObteRa.obtera.utils.Config;
import com.ObteRa.obtera.utils.DnakeUtils;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.SPUtils;
import com.ObteRa.obtera.utils.ScreenHelper;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 购物车界面
 */
public class ShoppingFragment extends BaseFragment implements FragmentOnClick {

    /**
     * Items currently ticked; this list is what pay sends as the order, and getGoodsInfo uses
     * membership in it to restore ticks after a reload.
     */
    private List<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity> mData = new ArrayList<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity>();
    /**
     * Items shown in the list; DeleteAdapter holds this same list object, so it is refilled in
     * place rather than replaced.
     */
    private List<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity> mList = new ArrayList<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity>();
    private ScrollListviewDelete mListView;
    /**
     * Running sum of price times quantity over ticked items, changed step by step by the row and
     * select-all listeners and shown in mTv_summation.
     */
    private double total;

    private DeleteAdapter mAdapter; // 自定义的适配器
    private CheckBox mCb_all;
    private TextView mTv_summation;
    private TextView mTv_goodsnumber;
    /**
     * Running count of units (sum of quantities, not rows) over ticked items, shown in the
     * checkout button text.
     */
    private int goodsNumber;
    private LinearLayout mEmpty;
    private String mToken;
    /**
     * Keyed by list position, so it must be rebuilt whenever mList is reordered or refilled;
     * getView unboxes the entry for every position it draws.
     */
    private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();//存储checkbox的选中状态
    private SparseArray<Boolean> isCheckArrayMap = new SparseArray<Boolean>();
    /**
     * Ids of ticked items and of unticked items as strings; isSelect sends both to the server
     * before checkout.
     */
    private List<String> select = new ArrayList<>();
    private List<String> onSelect = new ArrayList<>();

    private RelativeLayout mTitleRelativeLayout;
    boolean isLogin;
    private RelativeLayout mAll;
    /**
     * Set by selectGoods just before it unticks the select-all box, so the listener's unchecked
     * branch keeps the remaining selections instead of clearing all of them.
     */
    private boolean isNotify;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(UIUtils.getContext(), R.layout.shopping_fragment, null);
        mListView = (ScrollListviewDelete) view.findViewById(R.id.shopping_lv); // 自定义的list

        // The zero arguments also reset the outer total and goodsNumber through the adapter's
        // constructor.
        mAdapter = new DeleteAdapter(mList, 0, 0);
        mListView.setAdapter(mAdapter);

        mCb_all = (CheckBox) view.findViewById(R.id.shopping_cb_all);
        mTv_summation = (TextView) view.findViewById(R.id.shopping_tv_summation);//总价
        mTv_goodsnumber = (TextView) view.findViewById(R.id.shopping_tv_goodsnumber);//商品数量
        mAll = (RelativeLayout) view.findViewById(R.id.shopping_all);
        mEmpty = (LinearLayout) view.findViewById(R.id.shopping_empty);
        view.findViewById(R.id.iv_base_back).setVisibility(View.GONE);
        mTitleRelativeLayout = (RelativeLayout) view.findViewById(R.id.shopping_title_relativelayout);
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) mTitleRelativeLayout.getLayoutParams();
        // Pushes the title bar down by the status bar height so it is not drawn under the status
        // bar.
        layoutParams1.setMargins(0, ScreenHelper.getStatusHeight(getActivity()), 0, 0);
        mTitleRelativeLayout.setLayoutParams(layoutParams1);
        ((TextView)view.findViewById(R.id.tv_base_title)).setText("购物车");
        BaseWebFragment.isBack = false;
        ifLogin();
        return view;
    }

    private void ifLogin() {
        // Reads the stored login flag; the empty-cart placeholder is shown when it is true and
        // hidden when it is false.
        isLogin = (boolean) SPUtils.get(UIUtils.getContext(), "islogin", false);
        if (isLogin) {
            mEmpty.setVisibility(View.VISIBLE);
        } else {
            mEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        // Registers for MessageEvent so that a login broadcast can refresh the placeholder;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        // Without a stored token the cart is treated as empty and the content area is hidden.
        if(TextUtils.isEmpty((String) SPUtils.get(UIUtils.getContext(), "token", ""))){
            isNull(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        if (messageEvent == null) {
            return;
        }
        // getTarget() is dereferenced without a check, so only events with a non-null target may
        // be posted here.
        if (messageEvent.getTarget().equals("universal")) {
            onUniversalEvent(messageEvent);
        }
    }

    private void onUniversalEvent(MessageEvent messageEvent) {
        if (messageEvent.getEvent() == null) {
            return;
        }
        if (messageEvent.getEvent().equals("login_in")) {
            ifLogin();
        }
    }

    @Override
    public void onResume() {
        // The cart is fetched on resume only when the shared Config.isshop flag is set; otherwise
        // loading waits for onFragmentClick.
        if (Config.isshop) {
            getGoodsInfo();
        }
        MobclickAgent.onEvent(getActivity(), UmengConfig.buu_clk_spCart);

        // Hides the soft keyboard if this window has a decor view, using its token.
        View view = getActivity().getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            LogUtils.i("关闭软键盘");
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Toggles between the cart content with the checkout bar and the empty placeholder; true shows
     * the placeholder only.
     */
    private void isNull(boolean isNull) {
        if (isNull) {
            mAll.setVisibility(View.GONE);
            mEmpty.setVisibility(View.VISIBLE);
        } else {
            mAll.setVisibility(View.VISIBLE);
            mEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        // Drops all cart and selection state when leaving, so every return starts from a fresh
        // getGoodsInfo.
        mData.clear();
        if (mList != null) {
            mList.clear();
        }

        select.clear();
        onSelect.clear();

        // Setting true then false makes sure the select-all listener sees a change to false even
        // when the box was already unchecked; with mList now empty, both branches leave the totals
        // at zero.
        mCb_all.setChecked(true);
        mCb_all.setChecked(false);
        mTv_goodsnumber.setText("结算(0)");
        mTv_summation.setText("￥ 0.0");
        super.onPause();
    }

    private void getGoodsInfo() {
        // Only one progress dialog is opened, and only while the fragment is attached to an
        // activity.
        if (!ProgressHelper.getInstance().isShow() && getActivity() != null) {
            ProgressHelper.getInstance().show(getActivity(), true);
        }
        String url = "https://shop.example/app/cart/list.jhtml";
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ProgressHelper.getInstance().cancel();
                LogUtils.i("获取购物车数据异常", e.getLocalizedMessage());
            }

            @Override
            public void onResponse(String response) {
                try {
                    ProgressHelper.getInstance().cancel();
                    if (response != null) {
                        Log.i("Infoss", "cancel response: " + response);
                        // Any parse failure or missing field throws and is swallowed by the catch
                        // below, leaving the list as it was.
                        ShoppingGoodsBean shoppingGoodsBean = new Gson().fromJson(response, ShoppingGoodsBean.class);
                        if ("success".equals(shoppingGoodsBean.getMessage().getType())) {
                            mData.clear();
                            mToken = shoppingGoodsBean.getData().getToken();
                            List<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity> cartItems = shoppingGoodsBean.getData().getCart().getCartItems();

                            if (cartItems != null) {
                                // Items are sorted with CardComparable and then reversed further
                                // down, so the list shows that comparator's order backwards.
                                Collections.sort(cartItems, new CardComparable());
                                LogUtils.i("Infoss", "购物差:" + mList.size());
                                LogUtils.s("token  " + mList.size());
                                String token = (String) SPUtils.get(UIUtils.getContext(), "token", "");

                                // Runs while mList still holds the previous items, so the old
                                // list, the new items and the selection list are all available to
                                // compareSelectId at once.
                                DnakeUtils.compareSelectId(mList, cartItems, mData);

                                mList.clear();
                                Collections.reverse(cartItems);
                                mList.addAll(cartItems);

                                if (mList.size() == 0) {
                                    mEmpty.setVisibility(View.VISIBLE);
                                } else {
                                    mEmpty.setVisibility(View.GONE);
                                }
                                select.clear();
                                onSelect.clear();
                                // Rebuilds the position-keyed tick map and both id lists from
                                // scratch; an item counts as ticked when mData contains it, e.g.
                                // if mData holds the items at positions 0 and 2 of three rows,
                                // select gets their two ids and onSelect the id at position 1.
                                for (int i = 0; i < mList.size(); i++) {
                                    isCheckMap.put(i, mData.contains(mList.get(i)));
                                    if (mData.contains(mList.get(i))) {
                                        select.add(mList.get(i).getId() + "");
                                    } else {
                                        onSelect.add(mList.get(i).getId() + "");
                                    }
                                }
                                mAdapter.notifyDataSetChanged();

                                // Even with a successful response, a missing stored token keeps
                                // the content area hidden.
                                if (!TextUtils.isEmpty(token)) {
                                    isNull(mList.size() == 0);
                                } else {
                                    isNull(true);
                                }

                            }
                            // If the box was checked, this fires the unchecked branch of the
                            // select-all listener, which (unless isNotify is set) unticks every
                            // row that the loop above restored.
                            mCb_all.setChecked(false);
                        } else {
                            isNull(true);
                            LogUtils.i("获取购物车数据是非success", shoppingGoodsBean.getMessage().getType());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setOnButtonClickListener(View view) {
        switch (view.getId()) {
            case R.id.shopping_tv_goodsnumber:
                MobclickAgent.onEvent(getActivity(), UmengConfig.buu_clk_spCart_buy);
                String substring = mTv_summation.getText().toString();
                // The summation text equals this exact string only when nothing has been ticked,
                // so checkout is refused; any other value goes on to isSelect.
                if ("￥ 0.0".equals(substring)) {
                    ToastUtils.showShort(UIUtils.getContext(), "请选择结算的商品");
                } else {
                    isSelect(substring);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts a new quantity for one cart item; success reloads the whole cart, while an error only
     * closes the progress dialog and keeps the locally edited quantity.
     */
    private void Number(String id, String number2) {
        ProgressHelper.getInstance().show(getActivity(), false);
        String url = "https://shop.example/app/cart/edit.jhtml";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ProgressHelper.getInstance().cancel();
                e.printStackTrace();
            }

            @Override
            public void onResponse(String responseBody) {
                getGoodsInfo();
            }
        }, new OkHttpClientManager.Param("id", id),
                new OkHttpClientManager.Param("quantity", number2));
    }

    @Override
    protected void initEvent() {
        mTv_goodsnumber.setOnClickListener(this);

        mCb_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checked branch rebuilds mData, select, the tick map and both totals from
                // every row; e.g. rows priced 10 x 2 and 5 x 1 give total 25 and goodsNumber 3.
                // Any running values are discarded.
                if (mList != null) {
                    if (isChecked) {
                        mData.clear();
                        select.clear();
                        onSelect.clear();
                        total = 0;
                        goodsNumber = 0;
                        for (int i = 0; i < mList.size(); i++) {
                            ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity bean = mList.get(i);
                            double price = bean.getPrice();
                            int quantity = bean.getQuantity();
                            total += price * quantity;
                            goodsNumber += quantity;
                            isCheckMap.put(i, true);
                            mData.add(bean);
                            select.add(bean.getId() + "");
                        }
                        mTv_goodsnumber.setText("结算(" + goodsNumber + ")");
                        mTv_summation.setText("￥ " + UIUtils.afterTwo(total +""));
                        mAdapter.notifyDataSetChanged();

                    } else {
                        // When selectGoods caused this uncheck, isNotify is true and the other
                        // rows keep their ticks; the flag is then reset, so the next uncheck by
                        // the user clears everything again.
                        if (!isNotify) {
                            select.clear();
                            onSelect.clear();
                            for (int i = 0; i < mList.size(); i++) {
                                ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity bean = mList.get(i);
                                isCheckMap.put(i, false);
                                // Removal goes by object, so each displayed item is taken out of
                                // mData; onSelect ends up holding every displayed id.
                                mData.remove(bean);
                                onSelect.add(bean.getId() + "");

                            }

                            goodsNumber = 0;
                            total = 0;
                            mTv_goodsnumber.setText("结算(0)");
                            mTv_summation.setText("￥ 0.0");
                            mAdapter.notifyDataSetChanged();
                        }
                        isNotify = false;
                    }
                }
            }
        });

    }


    //提交商品的选中状态，然后转入支付界面
    private void isSelect(final String money) {
        ProgressHelper.getInstance().show(getActivity(), false);
        // List.toString gives a bracketed, comma-separated form; the substrings below strip the
        // first and last characters, e.g. ["12", "15"] becomes "12, 15" and an empty list becomes
        // "".
        String selectIds = select.toString();
        String onSelectIds = onSelect.toString();
        String url = "https://shop.example/app/cart/upSelet.jhtml";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ProgressHelper.getInstance().cancel();
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                Log.i("Infoss", "选中状态响应 response:" + response);
                ProgressHelper.getInstance().cancel();
                // The checkout continues after any server response, whatever its content; only a
                // transport error stops it.
                pay(money);
            }
        }, new OkHttpClientManager.Param("ids", "" + onSelectIds.substring(1, onSelectIds.length() - 1)),
                new OkHttpClientManager.Param("ids2", "" + selectIds.substring(1, selectIds.length() - 1)));
    }

    /**
     * Opens the order form with the ticked items, the amount, the cart token from the last fetch
     * and an origin marker.
     */
    private void pay(String money) {
        Intent intent = new Intent(UIUtils.getContext(), OrderFormActivity.class);
        intent.putExtra("orderForm", (Serializable) mData);
        // Drops the first character, the currency sign, so "￥ 12.50" is passed on as " 12.50" with
        // its leading space.
        intent.putExtra("money", money.substring(1));
        intent.putExtra("token", mToken);
        intent.putExtra("status", "shop");
        Log.i("Infoss", "money: " + money.substring(1) + "   orderForm:" + mData.toString());
        startActivity(intent);
    }

    @Override
    public void onFragmentClick() {
        // 第一次点购物车时界面还没建好, 由 onResume 加载
        if (getView() != null) {
            // Reloads only once the view exists; before that onResume does the first load.
            getGoodsInfo();
        }
    }

    /*
    * 自定义适配器 适配器里存在删除操作
    */
    private class DeleteAdapter extends BaseAdapter {
        /**
         * The same list object as the fragment's mList, so refills there show up after
         * notifyDataSetChanged.
         */
        private List<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity> listDatas;
        private LayoutInflater mInflater;

        public DeleteAdapter(List<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity> listDatas, int price, int number) {
            this.listDatas = listDatas;
            mInflater = LayoutInflater.from(UIUtils.getContext());
            // Writes the outer fragment's running totals, so building the adapter also resets the
            // displayed sums' backing values.
            total = price;
            goodsNumber = number;
            // One confirmation popup is shared by all rows; the row to delete is remembered in the
            // id field.
            mIsDeleterPopup = new IsDeleterPopup(getActivity(), itemsOnClick, "是否删除该商品");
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
            // Positions double as ids, since rows are addressed by position throughout the tick
            // map.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            Log.i("Infoss", "getView position:" + position);
            // A fresh row is inflated on every call and convertView is not reused, so listeners
            // from earlier bindings never fire for another position.
            convertView = mInflater.inflate(R.layout.shopping_seller_lv_item, null);
            final Button btnDelete = (Button) convertView.findViewById(R.id.btnDelete);
            final CheckBox shopping_cb = (CheckBox) convertView.findViewById(R.id.shopping_cb);
            final TextView shopping_tv_money = (TextView) convertView.findViewById(R.id.shopping_tv_money);
            TextView shopping_tv_name = (TextView) convertView.findViewById(R.id.shopping_tv_name);
            TextView shopping_tv_number = (TextView) convertView.findViewById(R.id.shopping_tv_number);
            ImageView shopping_lv_icon = (ImageView) convertView.findViewById(R.id.shopping_lv_icon);
            Button shopping_bt_add = (Button) convertView.findViewById(R.id.shopping_bt_add);
            Button shopping_bt_subtract = (Button) convertView.findViewById(R.id.shopping_bt_subtract);
            ImageView ivDelete = (ImageView) convertView.findViewById(R.id.shopping_iv_iv_delete);
            TextView shopping_tv_money_old = (TextView) convertView.findViewById(R.id.shopping_tv_money_old);
            final TextView shopping_tv_count = (TextView) convertView.findViewById(R.id.shopping_tv_count);
            final TextView jifen_bei = (TextView) convertView.findViewById(R.id.jifen_bei);
            final TextView shop_color = (TextView) convertView.findViewById(R.id.shop_color);
            TextView tv_ji = (TextView) convertView.findViewById(R.id.ji_tv);
            View other = convertView.findViewById(R.id.other);
            final ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity data = getItem(position);

            // The view with id other is hidden only on the first row.
            if (position == 0) {
                other.setVisibility(View.GONE);
            } else {
                other.setVisibility(View.VISIBLE);
            }
            long point = data.getPoint();
            if (point != 0) {
                tv_ji.setVisibility(View.VISIBLE);
                // The formatted points string is parsed back and cast to int, so any fractional
                // part is dropped before the points label is shown.
                String point1 = UIUtils.afterTwo(point);
                int i = (int) Float.parseFloat(point1);
                shopping_tv_count.setText(i + "积分");
            } else {
                tv_ji.setVisibility(View.GONE);
                shopping_tv_count.setText("");
            }
            shopping_tv_money.setText("¥ " + UIUtils.afterTwo(data.getPrice()));
            shopping_tv_name.setText(data.getFullName());
            shopping_tv_number.setText(data.getQuantity() + "");
            Picasso.with(UIUtils.getContext()).load(data.getThumbnail()).into(shopping_lv_icon);
            shopping_cb.setTag(position);
            // The tick state is applied before the listener is attached, so restoring it does not
            // run selectGoods and change the totals twice.
            shopping_cb.setChecked(isCheckMap.get(position));
            shopping_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    selectGoods(buttonView, isChecked, data);
                }
            });
            final ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity finalData = data;
            shopping_lv_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String str = "https://shop.example/wap/product/content/" + finalData.getProductId() + ".jhtml";
                    Intent intent = new Intent(UIUtils.getContext(), LikeActivity.class);
                    intent.putExtra("ShoppingURL", str);
                    startActivity(intent);
                }
            });

            shopping_bt_add.setOnClickListener(new View.OnClickListener() { // 增加按钮
                @Override
                public void onClick(View v) {
                    // count updates the row text first, so Number reads and sends the already
                    // changed quantity.
                    count(shopping_tv_number, shopping_tv_money, true, position, data, data.getPrice());
                    Number(data.getId() + "", shopping_tv_number.getText().toString());
                }
            });

            shopping_bt_subtract.setOnClickListener(new View.OnClickListener() { // 减少器
                @Override
                public void onClick(View v) {
                    // At quantity 1 count leaves the value unchanged, but the same quantity is
                    // still posted and the cart reloaded.
                    count(shopping_tv_number, shopping_tv_money, false, position, data, data.getPrice());
                    Number(data.getId() + "", shopping_tv_number.getText().toString());

                }
            });

            btnDelete.setOnClickListener(new View.OnClickListener() { // 删除
                @Override
                public void onClick(View v) {
                    // Stores the row's item id in the shared field so the popup's confirm handler
                    // knows which item to delete; the last row tapped wins.
                    id = data.getId();
                    mIsDeleterPopup.showAtLocation(ivDelete, Gravity.BOTTOM, 0, 0);

                }
            });
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    id = data.getId();
                    mIsDeleterPopup.showAtLocation(ivDelete, Gravity.BOTTOM, 0, 0);
                }
            });
            return convertView;
        }

        private IsDeleterPopup mIsDeleterPopup;
        /**
         * Cart item id of the row whose delete was last tapped; read by itemsOnClick.
         */
        private int id;

        View.OnClickListener itemsOnClick = new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    // The button with id positiveButton only dismisses the popup; deletion runs on
                    // the one with id negativeButton.
                    case R.id.positiveButton_isdeleter:
                        mIsDeleterPopup.dismiss();
                        break;
                    case R.id.negativeButton_isdeleter:
                        delete(id);
                        mIsDeleterPopup.dismiss();
                        break;
                }
            }
        };

        private void count(TextView number, TextView summation, boolean isAdd, int position, ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity data, double price) {
            // Reads the current quantity from the row text, not from the item object, and changes
            // the running totals only when this row is ticked; e.g. a ticked row at price 10 going
            // from 2 to 3 adds 1 to goodsNumber and 10 to total.
            int sum = Integer.parseInt(number.getText().toString());
            if (isAdd) {
                sum++;
                if (isCheckMap.get(position)) {
                    goodsNumber++;
                    total += price;
                }
            } else {
                // The quantity never drops below 1 here; removing an item goes through the delete
                // popup.
                if (sum != 1) {
                    sum--;
                    if (isCheckMap.get(position)) {
                        goodsNumber--;
                        total -= price;
                    }
                }
            }
            // Keeps the item object in step with the text so that mData, which may hold this same
            // object, carries the new quantity and subtotal to checkout.
            data.setQuantity(sum);
            data.setSubTotal(sum * price);
            number.setText(sum + "");

            mTv_goodsnumber.setText("结算(" + goodsNumber + ")");
            mTv_summation.setText("￥ " + UIUtils.afterTwo(total));
        }

        private void selectGoods(CompoundButton buttonView, boolean isChecked, ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity data) {
            // The position was stored as the checkbox tag in getView, keeping the tick map keyed
            // by row position.
            int tag = (int) buttonView.getTag();
            isCheckMap.put(tag, isChecked);
            data.setSelect(isChecked);
            if (isCheckMap.get(tag)) {
                onSelect.remove(data.getId() + "");
                select.add(data.getId() + "");
                mData.add(data);
                // A whole row's worth is added or removed at once, e.g. price 5 with quantity 3
                // changes total by 15 and goodsNumber by 3.
                total += data.getPrice() * data.getQuantity();
                goodsNumber += data.getQuantity();
            } else {
                select.remove(data.getId() + "");
                onSelect.add(data.getId() + "");
                mData.remove(data);
                total -= data.getPrice() * data.getQuantity();
                goodsNumber -= data.getQuantity();
            }
            LogUtils.s("" + goodsNumber + "     " + total);
            mTv_goodsnumber.setText("结算(" + goodsNumber + ")");
            // With nothing ticked the text is forced to the exact zero string that
            // setOnButtonClickListener checks for, whatever floating-point residue total holds.
            mTv_summation.setText(mData.isEmpty() ? "￥ 0.0" : "￥ " + UIUtils.afterTwo(total));

            HashMap<Object, Object> selectMap = new HashMap<>();
            selectMap.put(isChecked, data.getId() + "");
            // Ticking the last row checks select-all, whose listener then recomputes everything
            // from mList; otherwise isNotify records whether the uncheck below will fire the
            // listener, so that it keeps the rows still ticked.
            if (mData.size() == listDatas.size()) {
                mCb_all.setChecked(true);
            } else {
                isNotify = mCb_all.isChecked();
                mCb_all.setChecked(false);
            }


        }


        //移除商品时触发的方法
        private void delete(int id) {
            // Posts the id for deletion; success shows the server message and reloads the cart, a
            // non-success type only shows the message, and a transport error reloads without a
            // message.
            ProgressHelper.getInstance().show(getActivity(), false);
            final String urlDelet = "https://shop.example/app/cart/delete.jhtml";
            OkHttpClientManager.postAsyn(urlDelet, new OkHttpClientManager.ResultCallback<InfoBean>() {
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
            }, new OkHttpClientManager.Param("id", id + ""));
        }

    }
}
