/*
 * Lets the user move products between two lists for a video room and saves the choice to a server.
 * getdata fills hasselect and selectdata from one GET. hasselect is shown horizontally in the
 * RecyclerView through ShopAdapter, and selectdata is shown in the GridView through SeleltAdapter.
 * Tapping an item in either view moves it to the other list and republishes both lists through
 * Config. The save button, handled in myonclick, calls savedata, which posts the comma-joined ids
 * of hasselect and, on success, sends a refresh notice and closes the activity. Both network calls
 * depend on Config.zhuboBean being set.
 */
package com.ObteRa.obtera.zhibo;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.adapter.SeleltAdapter;
import com.ObteRa.obtera.adapter.ShopAdapter;
import com.ObteRa.obtera.base.BaseActivity;
import com.ObteRa.obtera.bean.ShopBean;
import com.ObteRa.obtera.helper.ProgressHelper;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.Config;
import com.ObteRa.obtera.utils.JSONHelper;
import com.ObteRa.obtera.utils.ToastUtils;
import com.squareup.okhttp.Request;

import io.rong.message.InformationNotificationMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectShopActivity extends BaseActivity {
    @InjectView(R.id.btnback)
    LinearLayout btnback;
    @InjectView(R.id.title)
    TextView title;
    @InjectView(R.id.top_tv_col_num)
    TextView baocun;
    @InjectView(R.id.recyclerview)
    RecyclerView recyclerview;
    @InjectView(R.id.live_grid)
    GridView live_grid;
    ShopAdapter shopAdapter;
    SeleltAdapter seleltAdapter;
    /**
     * Products that savedata sends, bound to shopAdapter. It stays the same ArrayList instance for
     * the activity's life and is only cleared and refilled, which keeps the (ArrayList<ShopBean>)
     * casts below valid and lets Config.data alias it.
     */
    List<ShopBean> hasselect = new ArrayList<>();
    /**
     * Products not in hasselect, bound to seleltAdapter; it follows the same single-instance rule
     * as hasselect.
     */
    List<ShopBean> selectdata = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_select_shop);
        // Views are bound here, so initData, which touches title, recyclerview and live_grid, must
        // run after this.
        ButterKnife.inject(this);

    }

    @Override
    protected void initData() {
        title.setText("选择商品");
        baocun.setText("保存");
        LinearLayoutManager managers = new LinearLayoutManager(this);
        managers.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview.setLayoutManager(managers);
        // Both adapters are created before the listeners and getdata below, because those
        // callbacks call setData on them.
        seleltAdapter = new SeleltAdapter(this);
        live_grid.setAdapter(seleltAdapter);
        shopAdapter = new ShopAdapter(this);
        recyclerview.setAdapter(shopAdapter);
        shopAdapter.setonMClickListener(new ShopAdapter.onMClickListener() {
            @Override
            public void onMClickClick(View v, int position) {
                // position indexes hasselect because this adapter was last given hasselect. A tap
                // moves that item to the end of selectdata and refreshes both adapters.
                ShopBean shopBean = hasselect.get(position);
                if (shopBean != null) {
                    hasselect.remove(shopBean);
                    shopAdapter.setData((ArrayList<ShopBean>) hasselect);
                    selectdata.add(shopBean);
                    seleltAdapter.setData((ArrayList<ShopBean>) selectdata);
                    // Config gets references to the live lists, not copies, so code reading
                    // Config.data or Config.selectdata later sees every subsequent move.
                    Config.data = hasselect;
                    Config.selectdata = selectdata;
                }

            }
        });
        seleltAdapter.setonMClickListener(new ShopAdapter.onMClickListener() {
            @Override
            public void onMClickClick(View v, int position) {
                // Mirror of the handler above: a grid tap moves the item from selectdata to the
                // end of hasselect, so it is included in the next save.
                ShopBean shopBean = selectdata.get(position);
                if (shopBean != null) {
                    selectdata.remove(shopBean);
                    seleltAdapter.setData((ArrayList<ShopBean>) selectdata);
                    hasselect.add(shopBean);
                    shopAdapter.setData((ArrayList<ShopBean>) hasselect);
                    Config.data = hasselect;
                    Config.selectdata = selectdata;
                }

            }
        });
        // Loading is the last step, so both adapters and their listeners are ready when the
        // response arrives.
        getdata();

    }

    @OnClick({R.id.btnback, R.id.homepage_search})
    public void myonclick(View view) {
        // Only the two ids bound in the injector reach here; any other id falls through the switch
        // and does nothing.
        switch (view.getId()) {
            case R.id.btnback:
                onBackPressed();
                break;
            case R.id.homepage_search:
                //保存
                savedata();
                break;
        }
    }

    //保存数据到服务器
    public void savedata() {
        // Without a zhuboBean there is no videoRoomId to post, so the save stops with the failure
        // toast.
        if (Config.zhuboBean == null) {
            ToastUtils.show(this, "商品上传失败", Toast.LENGTH_SHORT);
            return;
        }
        String productIds = "";
        // Ids are joined with commas in list order; for example, ids 3, 7 and 9 give "3,7,9". When
        // hasselect is empty, productIds stays empty and is still posted, while Config.productIds
        // keeps its previous value.
        if (hasselect.size() != 0) {
            for (int i = 0; i < hasselect.size(); i++) {
                ShopBean bean = hasselect.get(i);
                if (i == 0) {
                    productIds = bean.id;
                } else {
                    productIds += "," + bean.id;
                }
            }
            Config.productIds = productIds;
        }
        ProgressHelper.getInstance().show(this, "数据上传中。。。", true);
        OkHttpClientManager.postAsyn("https://www.shop.example/app/live/selectProduct.jhtml", new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ProgressHelper.getInstance().cancel();
                        e.printStackTrace();
                        ToastUtils.show(SelectShopActivity.this, "商品上传失败", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response) {
                        ProgressHelper.getInstance().cancel();
                        // A non-empty body that contains no closing html tag counts as success; a
                        // body containing an HTML page is treated as failure.
                        if (!TextUtils.isEmpty(response) && !response.contains("</html>")) {
                            // On success a refreshProduct notification message goes out through
                            // LiveKit before the activity finishes.
                            LiveKit.sendMessage(InformationNotificationMessage.obtain("refreshProduct"));
                            ToastUtils.show(SelectShopActivity.this, "商品上传成功", Toast.LENGTH_SHORT);
                            SelectShopActivity.this.finish();
                        } else {
                            ToastUtils.show(SelectShopActivity.this, "商品上传失败", Toast.LENGTH_SHORT);
                        }
                    }
                },
                new OkHttpClientManager.Param("videoRoomId", Config.zhuboBean.videoRoomId),
                new OkHttpClientManager.Param("productIds", productIds));

    }

    public void getdata() {
        // With no zhuboBean nothing is requested, and both lists stay empty.
        if (Config.zhuboBean != null) {
            ProgressHelper.getInstance().show(this, "数据加载中。。。", true);
            OkHttpClientManager.getAsyn("https://www.shop.example/app/product/vedioProductList.jhtml?videoRoomId=" + Config.zhuboBean.videoRoomId, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    ProgressHelper.getInstance().cancel();
                    // Network errors only dismiss the progress dialog and log the exception;
                    // unlike savedata, no toast is shown.
                    e.printStackTrace();
                }

                @Override
                public void onResponse(String response) {
                    ProgressHelper.getInstance().cancel();
                    if (!TextUtils.isEmpty(response) && !response.contains("</html>")) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getJSONObject throws when data is missing. That lands in the catch
                            // below and leaves both lists unchanged, with no toast.
                            JSONObject data = jsonObject.getJSONObject("data");
                            // Each key is applied only when it is present and non-null; an absent
                            // key leaves the matching list as it was.
                            if (!data.isNull("selectProductList")) {
                                ShopBean[] shopBeenhas = JSONHelper.parseArray(data.getJSONArray("selectProductList"), ShopBean.class);
                                hasselect.clear();
                                hasselect.addAll(Arrays.asList(shopBeenhas));
                                shopAdapter.setData((ArrayList<ShopBean>) hasselect);
                            }
                            if (!data.isNull("notSelectProductList")) {
                                ShopBean[] shopBeenno = JSONHelper.parseArray(data.getJSONArray("notSelectProductList"), ShopBean.class);
                                selectdata.clear();
                                selectdata.addAll(Arrays.asList(shopBeenno));
                                seleltAdapter.setData((ArrayList<ShopBean>) selectdata);
                            }
                            // Checked last, getVideoProductList overrides both earlier keys:
                            // hasselect is emptied and selectdata is replaced. When a response
                            // carries this key, all loaded products start in the grid.
                            if (!data.isNull("getVideoProductList")) {
                                hasselect.clear();
                                shopAdapter.setData((ArrayList<ShopBean>) hasselect);
                                ShopBean[] shopBeenno = JSONHelper.parseArray(data.getJSONArray("getVideoProductList"), ShopBean.class);
                                selectdata.clear();
                                selectdata.addAll(Arrays.asList(shopBeenno));
                                seleltAdapter.setData((ArrayList<ShopBean>) selectdata);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtils.show(SelectShopActivity.this, "商品获取失败", Toast.LENGTH_SHORT);
                    }
                }
            });
        }

    }
}
