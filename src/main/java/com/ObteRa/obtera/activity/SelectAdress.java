/*
 * Lets the user pick a province, then a city, then a district, all loaded from a server into one
 * ListView whose adapter is swapped at each level. Three selection strings record how far the user
 * has got, and they decide what a list tap means. Each tap stores the chosen bean in Config's
 * static fields and asks getProvinceForNet for the next level. Tapping a header row resets the
 * later levels and shows that level's list again. Save writes the space-joined names to
 * Config.address and closes the screen.
 */
package com.ObteRa.obtera.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.adapter.SelectAdressAdapter;
import com.ObteRa.obtera.base.BaseActivity;
import com.ObteRa.obtera.bean.ProvinceBean;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.Config;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.StringTools;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * FileName: SelectAdress
 * 选择省市区
 */
public class SelectAdress extends BaseActivity {
    /**
     * These fields are filled by ButterKnife.inject in initView. Each ll_* row shows a chosen name
     * in its tv_*, and each img_* row acts as a button for choosing that level again.
     */
    @InjectView(R.id.iv_base_back)
    ImageView mIv_back;
    @InjectView(R.id.tv_base_title)
    TextView mTv_title;
    @InjectView(R.id.tv_base_complete)
    TextView tv_base_complete;
    @InjectView(R.id.ll_province)
    LinearLayout ll_province;
    @InjectView(R.id.tv_province)
    TextView tv_province;
    @InjectView(R.id.img_province)
    LinearLayout img_province;
    @InjectView(R.id.ll_city)
    LinearLayout ll_city;
    @InjectView(R.id.tv_city)
    TextView tv_city;
    @InjectView(R.id.img_city)
    LinearLayout img_city;
    @InjectView(R.id.ll_neighbor)
    LinearLayout ll_neighbor;
    @InjectView(R.id.tv_neighbor)
    TextView tv_neighbor;
    @InjectView(R.id.img_neighbor)
    LinearLayout img_neighbor;
    @InjectView(R.id.listview)
    ListView listview;
    /**
     * One adapter serves all three levels; setData replaces what it shows.
     */
    SelectAdressAdapter adressAdapter;
    private ProvinceBean mProvinceForNet;//从服务器取得的省列表信息
    private List<ProvinceBean.DataEntity> provinceList;//省列表
    /**
     * An empty string means that level is not chosen yet. The pattern of empty values across these
     * three fields picks the branch in the item-click handler.
     */
    private String selecedProvince = "";
    private String selecedCity = "";
    private String selecedNeighborhood = "";
    /**
     * The *ForNet fields keep the last successful response for each level so the header buttons
     * can show that list again without a new request.
     */
    private ProvinceBean mCityForNet;//从服务器取得的城市列表信息
    private List<ProvinceBean.DataEntity> mCityList;//城市列表
    private List<ProvinceBean.DataEntity> neighborhoodList;//区县列表
    private ProvinceBean mNeighborhoodForNet;//从服务器取得的区县列表信息

    @Override
    protected void initView() {
        // inject must come after setContentView because it looks the ids up in the inflated
        // layout.
        setContentView(R.layout.activity_select_address);
        ButterKnife.inject(this);
    }

    @Override
    protected void initData() {
        super.initData();
        tv_base_complete.setVisibility(View.VISIBLE);
        tv_base_complete.setText("保存");
        mTv_title.setText("选择省、市、区");
        // The lists are created before the first request so its callback can clear and fill them.
        provinceList = new ArrayList<>();
        mCityList = new ArrayList<>();
        neighborhoodList = new ArrayList<>();
        adressAdapter = new SelectAdressAdapter(this);
        listview.setAdapter(adressAdapter);
        // Level 1 takes no parent id; its result fills provinceList and the adapter.
        getProvinceForNet(1, "");
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Province level: nothing is chosen yet and provinces have loaded. Before they
                // load, provinceList is empty and taps do nothing.
                if (StringTools.isEmpty(selecedProvince) && provinceList.size() != 0 && StringTools.isEmpty(selecedCity) && StringTools.isEmpty(selecedNeighborhood)) {//未选择任何项，直接点击省级列表
                    // A position at or past the list size clears the stored province instead of
                    // choosing one.
                    if (position < provinceList.size()) {//选择的是省列表有数据
                        Config.provincebean = provinceList.get(position);
                        selecedProvince = provinceList.get(position).getName();//选中省份
                        ll_province.setVisibility(View.VISIBLE);
                        tv_province.setText(selecedProvince);
                        // For example, tapping row 2 stores that bean and name, shows the province
                        // header, and requests the children of that id; the city callback then
                        // replaces the list.
                        getProvinceForNet(2, provinceList.get(position).getId() + "");//加载市级地址信息
                    } else {//选择的是空白区域
                        Config.provincebean = null;
                    }
                } else if (!StringTools.isEmpty(selecedProvince) && StringTools.isEmpty(selecedCity) && StringTools.isEmpty(selecedNeighborhood)) {//已经选择了省，点击城市列表
                    if (mCityList.size() != 0) {//有城市数据
                        if (position < mCityList.size()) {//选择的是市列表有数据
                            selecedCity = mCityList.get(position).getName();
                            Config.mCitybean = mCityList.get(position);
                            getProvinceForNet(3, mCityList.get(position).getId() + "");//加载第三级县地址信息
                            ll_city.setVisibility(View.VISIBLE);
                            tv_city.setText(selecedCity);
                        } else {
                            Config.mCitybean = null;
                        }
                    } else {
                        adressAdapter.setData(mCityList);//刷新地址列表
                        ll_city.setVisibility(View.GONE);
                        ll_neighbor.setVisibility(View.GONE);
                        selecedCity = "";
                        selecedNeighborhood = "";
                        Config.mCitybean = null;
                    }
                } else if (!StringTools.isEmpty(selecedProvince) && !StringTools.isEmpty(selecedCity)) {//已经选择了省和市，点击区县列表
                    if (neighborhoodList.size() != 0) {//有区县数据
                        if (position < neighborhoodList.size()) {//选择的是区县列表有数据
                            selecedNeighborhood = neighborhoodList.get(position).getName();
                            ll_neighbor.setVisibility(View.VISIBLE);
                            tv_neighbor.setText(selecedNeighborhood);
                            Config.neighborhoodbean = neighborhoodList.get(position);
                        } else {
                            Config.neighborhoodbean = null;
                        }
                    } else {
                        adressAdapter.setData(neighborhoodList);//刷新地址列表
                        ll_neighbor.setVisibility(View.GONE);
                        selecedNeighborhood = "";
                        Config.neighborhoodbean = null;
                    }
                }
            }
        });
    }

    @OnClick({R.id.iv_base_back, R.id.tv_base_complete, R.id.img_province, R.id.img_city, R.id.img_neighbor})
    public void myonclick(View view) {
        // Each header case clears the levels from the tapped one down, scrolls to the top, and
        // shows the saved response for that level. The other header rows stay visible.
        switch (view.getId()) {
            case R.id.iv_base_back:
                finish();
                break;
            case R.id.img_province://点击省
                ll_province.setVisibility(View.GONE);
                ll_city.setVisibility(View.GONE);
                ll_neighbor.setVisibility(View.GONE);
                selecedProvince = "";
                selecedCity = "";
                selecedNeighborhood = "";
                // scrollTo moves the view's own scroll offset rather than choosing a list
                // position.
                listview.scrollTo(0, 0);
                if (mProvinceForNet != null) {
                    // When the province response failed, mProvinceForNet stays null and the list
                    // is left as it is.
                    adressAdapter.setData(mProvinceForNet.getData());
                }
                break;
            case R.id.img_city://点击市
                ll_province.setVisibility(View.VISIBLE);
                ll_city.setVisibility(View.GONE);
                ll_neighbor.setVisibility(View.GONE);
                selecedCity = "";
                selecedNeighborhood = "";
                listview.scrollTo(0, 0);
                if (mCityForNet != null) {
                    adressAdapter.setData(mCityForNet.getData());
                }
                break;
            case R.id.img_neighbor:
                ll_city.setVisibility(View.VISIBLE);
                ll_province.setVisibility(View.VISIBLE);
                ll_neighbor.setVisibility(View.GONE);
                selecedNeighborhood = "";
                listview.scrollTo(0, 0);
                if (mNeighborhoodForNet != null) {
                    adressAdapter.setData(mNeighborhoodForNet.getData());
                }
                break;
            case R.id.tv_base_complete:
                // How many levels save needs depends on which lists have loaded. With provinces,
                // cities and districts loaded, all three must be chosen and the address is "P C
                // D". With no districts loaded, province and city are enough, giving "P C".
                if (provinceList.size() != 0 && mCityList.size() != 0 && neighborhoodList.size() != 0) {
                    if (!StringTools.isEmpty(selecedProvince) && !StringTools.isEmpty(selecedCity) && !StringTools.isEmpty(selecedNeighborhood)) {
                        // The names come from the header TextViews, which hold the same text as
                        // the selection strings.
                        Config.address = tv_province.getText().toString().trim() + " " + tv_city.getText().toString().trim() + " " + tv_neighbor.getText().toString().trim();
                        finish();
                    } else {
                        ToastUtils.show(this, "请选择所在区域", Toast.LENGTH_SHORT);
                    }
                } else if (provinceList.size() != 0 && mCityList.size() != 0 && neighborhoodList.size() == 0) {
                    if (!StringTools.isEmpty(selecedProvince) && !StringTools.isEmpty(selecedCity)) {
                        Config.address = tv_province.getText().toString().trim() + " " + tv_city.getText().toString().trim();
                        finish();
                    } else {
                        ToastUtils.show(this, "请选择所在区域", Toast.LENGTH_SHORT);
                    }
                } else {
                    ToastUtils.show(this, "请选择所在区域", Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    /**
     * 网络请求获取省市信息
     *
     * @param position
     */
    public void getProvinceForNet(final int position, String parentid) {
        switch (position) {
            case 1:
                OkHttpClientManager.getAsyn("https://api.example/app/area/roots.jhtml", new OkHttpClientManager.ResultCallback<ProvinceBean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtils.showShort(UIUtils.getContext(), e.toString());
                        LogUtils.e("从服务器获取城市信息", e.toString());
                    }

                    @Override
                    public void onResponse(ProvinceBean response) {
                        // The list and the stored bean are cleared before the response type is
                        // checked, so a failed reply leaves provinceList empty and province taps
                        // are ignored.
                        provinceList.clear();
                        Config.provincebean = null;
                        // Calling equals on the literal means a null type counts as failure
                        // instead of throwing.
                        if ("success".equals(response.getMessage().getType())) {
                            mProvinceForNet = response;
                            for (int i = 0; i < mProvinceForNet.getData().size(); i++) {
                                provinceList.add(mProvinceForNet.getData().get(i));
                                LogUtils.i("省份", mProvinceForNet.getData().get(i).getName());
                            }
                            listview.scrollTo(0, 0);
                            listview.scrollBy(0, 0);
                            adressAdapter.setData(mProvinceForNet.getData());
                        } else {
                            ToastUtils.showShort(UIUtils.getContext(), "获取信息失败,请检查网络");
                        }
                    }
                });
                break;
            case 2:
                OkHttpClientManager.getAsyn("https://api.example/app/area/childrens.jhtml?areaId=" + parentid, new OkHttpClientManager.ResultCallback<ProvinceBean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtils.showShort(UIUtils.getContext(), e.toString());
                        LogUtils.e("从服务器获取城市信息", e.toString());
                    }

                    @Override
                    public void onResponse(ProvinceBean response) {
                        // The city list is refreshed even when the reply fails, so the user then
                        // sees an empty list.
                        mCityList.clear();
                        Config.mCitybean = null;
                        if ("success".equals(response.getMessage().getType())) {
                            mCityForNet = response;
                            for (int i = 0; i < mCityForNet.getData().size(); i++) {
                                mCityList.add(mCityForNet.getData().get(i));
                                LogUtils.i("市", mCityForNet.getData().get(i).getName());
                            }
                        } else {
                            ToastUtils.showShort(UIUtils.getContext(), "获取信息失败,请检查网络");
                        }
                        listview.scrollTo(0, 0);
                        listview.scrollBy(0, 0);
                        adressAdapter.setData(mCityList);
                    }
                });
                break;
            case 3:
                OkHttpClientManager.getAsyn("https://api.example/app/area/childrens.jhtml?areaId=" + parentid, new OkHttpClientManager.ResultCallback<ProvinceBean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtils.showShort(UIUtils.getContext(), e.toString());
                        LogUtils.e("从服务器获取县信息", e.toString());
                    }

                    @Override
                    public void onResponse(ProvinceBean response) {
                        // The logged count is read before the response type is checked.
                        LogUtils.i("从服务器获取县信息", response.getData().size() + "");
                        neighborhoodList.clear();
                        Config.neighborhoodbean = null;
                        if ("success".equals(response.getMessage().getType())) {
                            // An empty success leaves mNeighborhoodForNet holding the last
                            // districts, so the district header can still show them.
                            if (response.getData().size() > 0) {
                                mNeighborhoodForNet = response;
                                for (int i = 0; i < mNeighborhoodForNet.getData().size(); i++) {
                                    neighborhoodList.add(mNeighborhoodForNet.getData().get(i));
                                    LogUtils.i("县", mNeighborhoodForNet.getData().get(i).getName());
                                }
                            }
                            // Only a success reply changes what the list shows at this level.
                            listview.scrollTo(0, 0);
                            listview.scrollBy(0, 0);
                            adressAdapter.setData(neighborhoodList);
                        }
                    }
                });
                break;
        }
    }
}
