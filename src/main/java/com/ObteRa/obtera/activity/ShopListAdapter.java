/*
 * Binds a list of ShopBean products to rows that show an image, name, price, struck-through market
 * price, points and a 1-based order number, and passes row clicks to two listeners set by the
 * host. It also holds a purchase chain: addshop posts one unit to the cart, getGoodsInfo reloads
 * the cart and splits its items into the purchased product and the rest, isSelect posts that
 * selection, and pay opens OrderFormActivity. The network steps run in that order through
 * callbacks and share mData, mList, onSelect and mToken. A progress dialog is shown at the start
 * and cancelled on each error path or just before pay.
 */
package com.ObteRa.obtera.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.bean.ShopBean;
import com.ObteRa.obtera.bean.ShoppingGoodsBean;
import com.ObteRa.obtera.common.CardComparable;
import com.ObteRa.obtera.helper.ProgressHelper;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.DnakeUtils;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.SPUtils;
import com.ObteRa.obtera.utils.StringTools;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopListAdapter extends BaseAdapter {
    private ArrayList<ShopBean> recordInfolist;
    private HashMap<String, Boolean> isclickmap = new HashMap<String, Boolean>();
    private Context context;
    private List<String> select = new ArrayList<String>();
    /**
     * Cart item ids whose product id differs from the purchased one; rebuilt on every cart fetch
     * and sent as the "ids" parameter.
     */
    private List<String> onSelect = new ArrayList<String>();//没有匹配成功的

    /**
     * Cart items for the purchased product; cleared on each successful fetch, refilled, then
     * handed to the order screen.
     */
    private List<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity> mData = new ArrayList<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity>();//匹配成功的
    /**
     * Cart snapshot from the previous fetch; it is compared with the new cart and then replaced by
     * it.
     */
    private List<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity> mList = new ArrayList<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity>();//获取的数据
    /**
     * Token from the cart response, forwarded to the order screen as the "token" extra.
     */
    private String mToken;
    private onMClickListener mListener = null;
    private onBuyClickListener mbuyListener = null;

    /**
     * A null list is ignored and the old rows stay. Otherwise the list is shallow-copied, so later
     * changes to the caller's list do not alter rows until setData is called again. isclickmap
     * gets keys "0" to "n-1", all false.
     */
    public void setData(ArrayList<ShopBean> recordInfolist) {
        if (recordInfolist != null) {
            this.recordInfolist = (ArrayList<ShopBean>) recordInfolist.clone();
            isclickmap.clear();
            for (int i = 0; i < recordInfolist.size(); i++) {
                isclickmap.put(i + "", false);
            }
            notifyDataSetChanged();
        }
    }

    public ShopListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Reports zero rows until setData has supplied a list.
        return recordInfolist == null ? 0 : recordInfolist.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing for a position at or past the end.
        return position < getCount() ? recordInfolist.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setData calls.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row already carries its ViewHolder as a tag, so findViewById runs only when a
        // row is first inflated.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shop, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.price01 = (TextView) convertView.findViewById(R.id.price01);
            holder.price02 = (TextView) convertView.findViewById(R.id.price02);
            holder.tv_jifen = (TextView) convertView.findViewById(R.id.tv_jifen);
            holder.jifen_count = (TextView) convertView.findViewById(R.id.jifen_count);
            holder.shop_order = (TextView) convertView.findViewById(R.id.shop_order);
            holder.addshop = (LinearLayout) convertView.findViewById(R.id.addshop);
            holder.select_ll = (LinearLayout)convertView.findViewById(R.id.select_ll);
            convertView.setTag(holder);
        }

        ShopBean data = recordInfolist.get(position);
        // Positions are zero-based, so position 0 shows "1".
        holder.shop_order.setText(position + 1 + "");
        if (data != null) {
            if (!TextUtils.isEmpty(data.image)) {
                // If the image fails to load, Picasso falls back to the default shop drawable.
                Picasso.with(UIUtils.getContext()).load(data.image + "").error(R.drawable.defaltshop).into(holder.image);
            } else {
                holder.image.setImageResource(R.drawable.defaltshop);
            }
            if (!TextUtils.isEmpty(data.name)) {
                holder.tv_name.setText(data.name);
            } else {
                // An empty name shows a placeholder shop name instead.
                holder.tv_name.setText("示例商城");
            }
            if (!TextUtils.isEmpty(data.price)) {
                // The price must be numeric text: Float.parseFloat throws NumberFormatException
                // otherwise. The value is shown with two decimals after "¥".
                holder.price01.setText("¥" + StringTools.getFloatTo(Float.parseFloat(data.price), 2));
                double jifen = StringTools.getFloatTo(Float.parseFloat(data.price), 2).floatValue();
                StringTools.getFloatTo(Float.parseFloat(data.price), 2).doubleValue();
            } else {
                holder.price01.setText("");
                // The points text is cleared here as well; the point block below sets it again in
                // either branch.
                holder.jifen_count.setText("");
            }
            if (!TextUtils.isEmpty(data.marketPrice)) {
                holder.price02.setText("¥" + StringTools.getFloatTo(Float.parseFloat(data.marketPrice), 2));
                // The strike-through flag stays on a recycled row even when a later item has no
                // market price; there the text is empty, so nothing is struck.
                holder.price02.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                holder.price02.setText("");
            }
            if (!TextUtils.isEmpty(data.point)) {
                double jifen = StringTools.getFloatTo(Float.parseFloat(data.point), 2).floatValue();
                // Points are truncated to a whole number, so "12.8" shows "12".
                holder.jifen_count.setText((int) (Float.parseFloat(data.point)) + "");
            } else {
                holder.jifen_count.setText("");
            }
            // Click handlers are set again on every bind, so a recycled row reports its current
            // position; with no listener set, clicks do nothing.
            holder.addshop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mbuyListener != null) {
                        mbuyListener.onBuyClickClick(v, position);
                    }

                }
            });
            holder.select_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onMClickClick(v, position);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Caches a row's child views so binding skips repeated lookups.
     */
    private class ViewHolder {
        ImageView image;
        TextView tv_name;
        TextView price01;
        TextView price02;
        TextView shop_order;
        TextView tv_jifen;
        TextView jifen_count;
        LinearLayout addshop;
        LinearLayout select_ll;
    }

    private void addshop(final int id) {
        // The progress dialog is shown at most once. The chain cancels it on an error or before
        // the payment screen opens.
        if (!ProgressHelper.getInstance().isShow()){
            ProgressHelper.getInstance().show(context,true);
        }
        //  商品加入购物车
        String mUrl = "https://mall.example/app/cart/add.jhtml";
        // Adds one unit of product id with packaging unit "1". Only a "success" message type goes
        // on to getGoodsInfo, which keeps the dialog open; every other outcome cancels it.
        OkHttpClientManager.postAsyn(mUrl, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, final Exception e) {
                ProgressHelper.getInstance().cancel();
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A response without message or type throws JSONException, which the catch
                    // below treats as a failure.
                    JSONObject message = jsonObject.getJSONObject("message");
                    String type = message.getString("type");
                    if (type.equals("success")) {
                        //在添加到购物车之后，立即刷新购物车

                        getGoodsInfo(id);
                    }else {
                       ProgressHelper.getInstance().cancel();
                       ToastUtils.show(context,"加入购物车失败", Toast.LENGTH_SHORT);
                    }

                } catch (JSONException e) {
                    ProgressHelper.getInstance().cancel();
                    ToastUtils.show(context,"加入购物车失败", Toast.LENGTH_SHORT);
                    e.printStackTrace();
                }
            }
        }, new OkHttpClientManager.Param("id", id + ""), new OkHttpClientManager.Param("quantity", 1 + ""), new OkHttpClientManager.Param("packagUnitId", "1"));
    }

    private void getGoodsInfo(final int id) {
        String url = "https://mall.example/app/cart/list.jhtml";
        // Reloads the cart after the add, then picks out the items for id before the selection is
        // posted.
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ProgressHelper.getInstance().cancel();
                LogUtils.i("获取购物车数据异常", e.getLocalizedMessage());

            }

            @Override
            public void onResponse(final String response) {
                if (response != null) {
                    try {
                        Log.i("Infoss", "cancel response: " + response);
                        Gson gson = new Gson();
                        ShoppingGoodsBean shoppingGoodsBean = gson.fromJson(response, ShoppingGoodsBean.class);
                        String type = shoppingGoodsBean.getMessage().getType();
                        // Comparing from the constant side means a null type counts as failure
                        // rather than throwing.
                        if ("success".equals(type)) {
                            //开始从获取的列表数据中筛选和本地加入购物车中goodsId一样的数据；
                            if (mData!=null && mData.size()>0){
                                mData.clear();
                            }
                            mToken = shoppingGoodsBean.getData().getToken();
                            List<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity> cartItems = shoppingGoodsBean.getData().getCart().getCartItems();
                            if (cartItems != null){

                                // Items are ordered by CardComparable before they are compared and
                                // before the ids list is built.
                                Collections.sort(cartItems,new CardComparable());
                                LogUtils.i("Infoss","购物差:"+mList.size());
                                LogUtils.s("token  " + mList.size());
                                String mToken = (String) SPUtils.get(UIUtils.getContext(), "token", "");

                                // This receives the previous snapshot in mList, so it has to run
                                // before mList is replaced below.
                                DnakeUtils.compareSelectId(mList,cartItems,mData);


                                //更新原本的集合数据
                                mList.clear();
                                mList.addAll(cartItems);

                                onSelect.clear();
                                String price = "";
                                String cartId = "";
                                // Example: with cart items id 5 for product 10 and id 6 for
                                // product 11, and id 11, onSelect becomes ["5"], price and cartId
                                // come from item 6, and item 6 joins mData. If several items
                                // match, the last one sets price and cartId. If none match, both
                                // stay "".
                                for (int i = 0; i < mList.size(); i++) {
                                    if (mList.get(i).getProductId() != id) {
                                        onSelect.add(mList.get(i).getId() + "");
                                    } else {
                                        price = mList.get(i).getPrice() + "";
                                        cartId = mList.get(i).getId() + "";
                                        ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity cartItemsEntity = mList.get(i);
                                        mData.add(cartItemsEntity);
                                    }
                                }
                                // List.toString gives "[5, 7]"; isSelect strips the brackets, so
                                // "ids" is sent as "5, 7", and an empty list becomes "".
                                String intent = onSelect.toString();
                                isSelect(price, cartId, intent);

                            }
                        } else {
                            ProgressHelper.getInstance().cancel();
                            ToastUtils.show(context,"加入购物车失败", Toast.LENGTH_SHORT);
                            LogUtils.i("获取购物车数据是非success", shoppingGoodsBean.getMessage().getType());

                        }
                    } catch (Exception e) {
                        ProgressHelper.getInstance().cancel();
                        ToastUtils.show(context,"加入购物车失败", Toast.LENGTH_SHORT);
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Posts the other cart items as "ids" and the chosen cart id as "ids2". Any response, whatever
     * its content, cancels the dialog and opens payment; a network error only cancels the dialog.
     */
    private void isSelect(String price, String cartId, String intent) {
        String url = "https://mall.example/app/cart/upSelet.jhtml";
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
                pay(price);
            }
        }, new OkHttpClientManager.Param("ids", intent.substring(1, intent.length() - 1)), new OkHttpClientManager.Param("ids2", cartId));

    }

    /**
     * The cast works because mData is an ArrayList, which is Serializable; its items must be
     * serializable too for the extra to be stored.
     */
    private void pay(String price) {
        // 将购物车内价格传递到订单支付界面
        Intent intent = new Intent(UIUtils.getContext(), OrderFormActivity.class);
        // The extras carry the matched cart items, the chosen item's price, the "shop" status and
        // the cart token.
        intent.putExtra("orderForm", (Serializable) mData);
        intent.putExtra("money", price);
        intent.putExtra("status", "shop");
        intent.putExtra("token", mToken);
        Log.i("Infoss", "money: " + price.substring(1) + "   orderForm:" + mData);
        context.startActivity(intent);
    }

    /**
     * Fired when a row's select_ll area is tapped, with that row's position.
     */
    public interface onMClickListener {
        void onMClickClick(View view, int position);
    }

    //多选点击回调借口
    public void setonMClickListener(onMClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Fired when a row's addshop area is tapped, with that row's position.
     */
    public interface onBuyClickListener {
        void onBuyClickClick(View view, int position);
    }

    /**
     * Setting null turns the buy callback off, since the click handler checks for null.
     */
    public void setMbuyListener(onBuyClickListener listener) {
        this.mbuyListener = listener;
    }


}
