/*
 * A form screen that creates a new shipping address or edits an existing one. initView sets the
 * layout and injects the views. initData reads an edit flag and any existing record from the
 * launching intent, fills the form when editing, and requests the top-level area list. The area id
 * sent with the form is kept in aredId2 and can come from the edited record, from shared Config
 * values when the screen resumes, from the server's answer to a location lookup, or from the
 * picker listener. commit checks the fields, posts them to a save or an update endpoint and, on
 * success, stores the record, returns result code 1 and closes the screen.
 */
package com.ObteRa.obtera.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseActivity;
import com.ObteRa.obtera.bean.AddressBean;
import com.ObteRa.obtera.bean.CheckLogin;
import com.ObteRa.obtera.bean.PositionBean;
import com.ObteRa.obtera.bean.ProvinceBean;
import com.ObteRa.obtera.factory.ThreadPoolProxyFactory;
import com.ObteRa.obtera.helper.LocationHelpers;
import com.ObteRa.obtera.helper.ProgressHelper;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.Config;
import com.ObteRa.obtera.utils.KeyBoardUtils;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.SPUtils;
import com.ObteRa.obtera.utils.StringTools;
import com.ObteRa.obtera.utils.StringUtils;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddAddressActivity extends BaseActivity {
    @InjectView(R.id.iv_base_back)
    ImageView mIv_back;
    @InjectView(R.id.tv_base_title)
    TextView mTv_title;
    @InjectView(R.id.tv_base_complete)
    TextView tv_base_complete;
    @InjectView(R.id.cb_address_setDefault)
    CheckBox mCb_defultAdress;
    @InjectView(R.id.et_address_name)
    EditText mEt_name;
    @InjectView(R.id.et_address_phone)
    EditText mEt_number;
    @InjectView(R.id.tv_address)
    TextView tv_address;
    @InjectView(R.id.et_address_doorplate)
    EditText mEt_doorplate;
    /**
     * Value sent as isDefault by commit; the checkbox listener keeps it in step with the user's
     * choice, and initData seeds it from the record when editing.
     */
    private boolean isDefaultAress = false;
    OptionsPickerView pvTakeGoods;
    /**
     * Names last chosen in the picker for each level; only the picker listener sets them.
     */
    private String selecedProvince, selecedCity, selecedNeighborhood;
    private ArrayList<String> provinceList;
    private String mCity;
    private String mProvince;
    private Intent mIntent;
    private AddressBean.DataEntity mData;
    private String mContact;
    private String mPhone;
    private String mDoorplate;
    private String mNeighborhood;
    private ProvinceBean mProvinceForNet;
    /**
     * Record id sent as "id" when updating; read from the intent extra, 0 when the extra is
     * absent.
     */
    private int id;
    private ProvinceBean mCityForNet;
    private ProvinceBean mNeighborhoodForNet;
    private ArrayList<String> mCityList;
    private ArrayList<String> neighborhoodList;
    /**
     * Default flag as received with the record; commit sends isDefaultAress instead, so this value
     * only drives the initial checkbox state and a log line.
     */
    private boolean isDefaultAress_itent = false;
    private boolean mIsRevise;
    private String mPostCode;
    private boolean idCardIsTrue;
    /**
     * Area id posted as areaId. Each later source overwrites it, so whichever of edit data,
     * resume, location reply or picker choice ran last decides what is sent.
     */
    private String aredId2;
    /**
     * Starts as an empty record so the success path of commit has an object to fill when adding;
     * when editing it is replaced by the record from the intent.
     */
    private AddressBean.DataEntity mAreadList = new AddressBean.DataEntity();
    private int id3;
    private String mIdentityNumber;
    /**
     * Message codes for the handler: LOADING shows the progress dialog, FINISH hides it and reads
     * the location result.
     */
    protected static final int LOADING = 1;
    protected static final int FINISH = 2;
    /**
     * Built on the thread that creates the activity, so handleMessage runs on the UI thread even
     * when the messages are sent from the pool thread in setCityToEditText.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case LOADING:
                    ProgressHelper.getInstance().show(AddAddressActivity.this, true);
                    break;

                case FINISH:
                    ProgressHelper.getInstance().cancel();
                    // The stored location is expected as at least three space-separated parts; for
                    // "P C D" the province is P, the city C and the area D, and those three names
                    // are sent to the server to resolve an area id.
                    String address = (String) SPUtils.get(UIUtils.getContext(), "area", "");
                    if (!StringTools.isEmpty(address)) {
                        tv_address.setText(address);
                        String provinceName = address.split(" ")[0];
                        String cityName = address.split(" ")[1];
                        String listCode = address.split(" ")[2];
                        sendLocationToService(provinceName, cityName, listCode);
                        ToastUtils.show(UIUtils.getContext(), "定位成功", Toast.LENGTH_SHORT);
                    } else {
                        ToastUtils.show(UIUtils.getContext(), "定位失败,请手动输入", Toast.LENGTH_SHORT);
                    }

                    break;

                default:
                    break;
            }
        }

        ;
    };

    /**
     * Single click entry for all four clickable views, reached through the listeners set by the
     * injector.
     */
    @OnClick({R.id.address_getlocation, R.id.address_addre, R.id.iv_base_back, R.id.tv_base_complete})
    public void myonclic(View v) {
        switch (v.getId()) {
            case R.id.address_getlocation:
                setCityToEditText();
                break;

            case R.id.address_addre:
                Intent selectAdress = new Intent(AddAddressActivity.this, SelectAdress.class);
                startActivity(selectAdress);
                break;

            case R.id.iv_base_back:
                finish();
                break;

            case R.id.tv_base_complete:
                commit();
                // commit only starts an asynchronous request, so the keyboard closes at once,
                // before any reply.
                KeyBoardUtils.closeKeybord(v);
                break;
        }
    }


    /**
     * Prefills the form from the "reviseData" record when mIsRevise is set. Each area level that
     * is null becomes an empty string, so a record with only province P and city C shows "P C " in
     * the label. The caret is moved to the end of the street text, which needs getAddress to be
     * non-null.
     */
    private void addAddressOrEditAddress(Intent intent) {
        if (mIsRevise) {//修改
            mData = (AddressBean.DataEntity) intent.getSerializableExtra("reviseData");
            mEt_name.setText(mData.getConsignee());
            mEt_number.setText(mData.getPhone());
            //省市和县的赋值
            String ProvinceToString = "";
            String CityToString = "";
            String NeignhBorToString = "";
            AddressBean.DataEntity.ProvinceAreaEntity provinceArea = mData.getProvinceArea();
            AddressBean.DataEntity.CityAreaEntity cityArea = mData.getCityArea();
            AddressBean.DataEntity.AreaEntity area = mData.getArea();

            if (provinceArea != null) {
                ProvinceToString = provinceArea.getName();
            }
            if (cityArea != null) {
                CityToString = cityArea.getName();
            }
            if (area != null) {
                NeignhBorToString = area.getName();
            }
            tv_address.setText(ProvinceToString + " " + CityToString + " " + NeignhBorToString);
            String s = mData.getAddress();
            LogUtils.i("mData.getAddress()", mData.getAddress());
            mEt_doorplate.setText(s);
            mEt_doorplate.setSelection(s.length());
            // The checkbox state is taken from the record so the form opens showing its current
            // default status.
            isDefaultAress_itent = mData.isIsDefault();
            mCb_defultAdress.setChecked(isDefaultAress_itent);//根据是否是默认地址状态  选择是否勾选
            LogUtils.i("意图传递过来的默认情况为: ", isDefaultAress_itent + "");
            mTv_title.setText("修改收货地址");
        } else {//新增
            mTv_title.setText("新增收货地址");
        }
    }


    @Override
    protected void initEvent() {
        // Keeps isDefaultAress equal to the checkbox, so what commit sends always follows the
        // latest toggle.
        mCb_defultAdress.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isDefaultAress = isChecked;
            }
        });
    }

    /**
     * Loads a list into the picker and registers a listener whose type selects the level: 1
     * province, 2 city, 3 county. Each pick stores the chosen name, looks up the id at the same
     * index in the bean of that level and, for provinces and cities, fetches the next level.
     */
    private void setShippingMethods(final ArrayList<String> cityList, String title, boolean cycle, final int type) {
        pvTakeGoods.setPicker(cityList);
        pvTakeGoods.b(title);
        pvTakeGoods.a(cycle);
        pvTakeGoods.a(0);

        pvTakeGoods.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                switch (type) {

                    case 1:
                        selecedProvince = cityList.get(options1);
                        // options1 indexes both the name list and the bean's data, which holds
                        // only while the list was built from that same bean in the same order, as
                        // getProvinceForNet does.
                        int id1 = mProvinceForNet.getData().get(options1).getId();
                        String name1 = mProvinceForNet.getData().get(options1).getName();
                        LogUtils.i(selecedProvince + ",id1=" + id1 + ",options1=" + options1 + ",name=" + name1);
                        getProvinceForNet(2, id1 + "");
                        break;

                    case 2:
                        if (provinceList.size() == 0) {
                            ToastUtils.showShort(UIUtils.getContext(), "请先选择省份");
                        } else {
                            selecedCity = cityList.get(options1);
                            int id2 = mCityForNet.getData().get(options1).getId();
                            // A city pick sets aredId2, so a city with no counties can still be
                            // submitted.
                            aredId2 = id2 + "";
                            LogUtils.i(selecedCity + ",aredId2=" + aredId2);
                            getProvinceForNet(3, id2 + "");
                        }
                        break;

                    case 3:
                        if (mCityList.size() == 0) {
                            ToastUtils.showShort(UIUtils.getContext(), "请先选择市");
                        } else {
                            selecedNeighborhood = cityList.get(options1);
                            int id3 = mNeighborhoodForNet.getData().get(options1).getId();
                            // A county pick overwrites the city id set before, so the deepest
                            // level chosen is what commit sends.
                            aredId2 = id3 + "";
                            //加入县id
                            break;
                        }

                }

            }
        });
        pvTakeGoods.d();
    }

    /*判断有没有变化*/
    private void setCheckTextViewStr(String str1, String str2, int code) {
        switch (code) {
            case 1:
                if (!str1.equals(str2)) {

                }
                break;
            case 2:
                if (!str1.equals(str2)) {

                }
                break;
        }

    }

    @Override
    protected void initData() {
        tv_base_complete.setVisibility(View.VISIBLE);
        tv_base_complete.setText("完成");
        pvTakeGoods = new OptionsPickerView<>(this);
        mTv_title.setText("新增收货地址");
        // Overwrites any location left in "area" by an earlier lookup with a single space.
        SPUtils.put(UIUtils.getContext(), "area", " ");//清楚上次搜索的
        // The instance is not kept; only its construction matters here.
        new LocationHelpers();

        mIntent = getIntent();
        provinceList = new ArrayList<>();
        mCityList = new ArrayList<>();
        neighborhoodList = new ArrayList<>();

        // Decides between edit and add mode for the rest of the screen's life, including which
        // endpoint commit uses.
        mIsRevise = mIntent.getBooleanExtra("isRevise", false);

        // The province request is asynchronous; provinceList stays empty until the reply arrives.
        getProvinceForNet(1, "");

        if (mIsRevise) {
            // When editing, the record's own area id becomes the starting aredId2, and stays null
            // if the record has no area.
            mAreadList = (AddressBean.DataEntity) mIntent.getSerializableExtra("reviseData");
            if (mAreadList.getArea() != null) {
                aredId2 = mAreadList.getArea().getId() + "";
            }
            id = mIntent.getIntExtra("id", 0);
            isDefaultAress_itent = mIntent.getBooleanExtra("isDefaultAress_itent", false);
            isDefaultAress = mAreadList.isIsDefault();
            addAddressOrEditAddress(mIntent);
        }

    }

    /**
     * Reads shared static state in Config when the screen comes back to the front, for example
     * after the address_addre click opened SelectAdress. When Config.address is set it replaces
     * the label, and the county bean's id is used, or the city bean's id when no county bean is
     * set; with county id 30 and city id 12 aredId2 becomes "30", with only the city it becomes
     * "12".
     */
    @Override
    protected void onResume() {
        String s = (String) SPUtils.get(this, "cityName", "");

        if (!TextUtils.isEmpty(s)) {
            // Clears the stored "cityName" once it has been seen, so it is not found again on the
            // next resume.
            SPUtils.put(this, "cityName", "");
        }

        //添加地址返回时调用

        if (!StringTools.isEmpty(Config.address)) {

            tv_address.setText(Config.address);
            if (Config.neighborhoodbean != null) {
                aredId2 = Config.neighborhoodbean.getId() + "";
            } else if (Config.neighborhoodbean == null && Config.mCitybean != null) {//代表市没有下级,选的市
                aredId2 = Config.mCitybean.getId() + "";
            }
        }
        super.onResume();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_add_address);
        ButterKnife.inject(this);
    }

    /*显示加载进度,一秒后读取定位结果*/
    private void setCityToEditText() {

        ThreadPoolProxyFactory.getNormalThreadPoll().execute(new Runnable() {

            @Override
            public void run() {

                handler.obtainMessage(LOADING).sendToTarget();
                SystemClock.sleep(1000);
                handler.obtainMessage(FINISH).sendToTarget();
            }
        });

    }


    /*将定位信息传给服务器*/
    private void sendLocationToService(String provinceName, String cityName, String listCode) {
        Map<String, String> map = new HashMap<>();
        map.put("prov", provinceName);
        map.put("city", cityName);
        map.put("area", listCode);

        OkHttpClientManager.postAsyn("https://www.shop.example/app/area/getCity.jhtml", new OkHttpClientManager.ResultCallback<PositionBean>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.e("定位信息传给服务器的异常", e.toString());
            }

            @Override
            public void onResponse(PositionBean positionBean) {
                if ("success".equals(positionBean.getMessage().getType())) {
                    String areaId = positionBean.getData().getArea() == null ? "" : String.valueOf(positionBean.getData().getArea().getId());
                    String cityId = String.valueOf(positionBean.getData().getCity().getId());
                    LogUtils.i("定位信息传给服务器的返回结果areaId", areaId);
                    LogUtils.i("定位信息传给服务器的返回结果cityId", cityId);
                    if (TextUtils.isEmpty(areaId)) {
                        aredId2 = cityId;
                    } else {
                        aredId2 = areaId;
                    }
                }


            }
        }, map);
    }

    /**
     * isNull must run first: besides checking the form it stores the trimmed values in mContact,
     * mPhone and mDoorplate, which the map reads. zipCode, idCard and isVerify are sent as fixed
     * values. In edit mode the record id is added and the update endpoint is used; otherwise the
     * save endpoint.
     */
    private void commit() {
        if (!isNull()) {
            Map<String, String> map = new HashMap<>();
            map.put("consignee", mContact);
            map.put("phone", mPhone);
            map.put("address", mDoorplate);
            map.put("areaId", aredId2 + "");
            map.put("zipCode", "000000");
            map.put("idCard", "");
            map.put("isVerify", "1");
            map.put("isDefault", isDefaultAress + "");
            String url = "";
            if (mIsRevise) {//当是修改时,要添加的字段
                map.put("id", id + "");
                url = "https://www.shop.example/app/member/receiver/update_receiver.jhtml";
            } else {
                url = "https://www.shop.example/app/member/receiver/save_receiver.jhtml";
            }
            LogUtils.i("提交的收货地址信息");
            LogUtils.i("id", id + "");
            LogUtils.i("consignee", mContact);
            LogUtils.i("phone", mPhone);
            LogUtils.i("address", mDoorplate);
            LogUtils.i("areaId", aredId2 + "");
            LogUtils.i("isVerify", idCardIsTrue + "");
            LogUtils.i("isDefault", isDefaultAress + "");
            OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    ToastUtils.showShort(UIUtils.getContext(), "请检查您的网络连接");
                }

                @Override
                public void onResponse(String response) {
                    // The raw reply is parsed with Gson into CheckLogin; only its message type
                    // decides between success and showing the server's error text.
                    Gson gson = new Gson();
                    LogUtils.i("Info", response);
                    CheckLogin checkLogin = gson.fromJson(response, CheckLogin.class);
                    if ("success".equals(checkLogin.getMessage().getType())) {
                        ToastUtils.showShort(UIUtils.getContext(), "保存成功");
                        LogUtils.i("保存成功,此地址默认情况为", isDefaultAress + "");

                        // On success the record, with the values just saved, is stored under
                        // "address" and its id is put back on the launching intent. Result code 1
                        // is then returned before the screen closes.
                        if (mAreadList != null) {
                            mAreadList.setConsignee(mContact);
                            mAreadList.setPhone(mPhone);
                            mAreadList.setAddress(mDoorplate);
                            mAreadList.setIsDefault(isDefaultAress);
                            SPUtils.saveProduct(AddAddressActivity.this, "address", mAreadList);
                        }
                        // The launching intent is reused as the result data.
                        mIntent.putExtra("id", mAreadList.getId());
                        LogUtils.i("存positon", mIntent.getIntExtra("position", 0) + "");
                        setResult(1, mIntent);
                        finish();
                    } else if ("error".equals(checkLogin.getMessage().getType())) {
                        ToastUtils.showShort(UIUtils.getContext(), checkLogin.getMessage().getContent());
                    }


                }
            }, map);
        }
    }

    /**
     * Returns true on the first failing field, after showing a toast; the checks run in the order
     * name, phone present, phone format, street detail. Fields later in that order are not read
     * once an earlier check fails.
     */
    private boolean isNull() {
        mContact = mEt_name.getText().toString().trim();
        if (TextUtils.isEmpty(mContact)) {
            ToastUtils.showShort(this, "请输入收货人姓名");
            return true;
        }
        mPhone = mEt_number.getText().toString().trim();
        if (TextUtils.isEmpty(mPhone)) {
            ToastUtils.showShort(this, "请输入电话号码");
            return true;
        }
        if (!StringUtils.isMobile(mPhone)) {
            ToastUtils.showShort(this, "请输入正确的手机号码！");
            return true;
        }
        mDoorplate = mEt_doorplate.getText().toString().trim();
        if (TextUtils.isEmpty(mDoorplate)) {
            ToastUtils.showShort(this, "请输入详细地址");
            return true;
        }
        return false;
    }

    /*省市县的联动*/
    public void getProvinceForNet(final int code, String areaId) {
        switch (code) {
            case 1:
                //地址的url
                OkHttpClientManager.getAsyn("https://www.shop.example/app/area/roots.jhtml", new OkHttpClientManager.ResultCallback<ProvinceBean>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtils.showShort(UIUtils.getContext(), e.toString());
                        LogUtils.e("从服务器获取城市信息", e.toString());
                    }

                    @Override
                    public void onResponse(ProvinceBean provinceBean) {
                        if ("success".equals(provinceBean.getMessage().getType())) {
                            // The province list is cleared only on a success reply, so a failed
                            // reply keeps the earlier list.
                            provinceList.clear();
                            mProvinceForNet = provinceBean;
                            for (int i = 0; i < mProvinceForNet.getData().size(); i++) {
                                provinceList.add(mProvinceForNet.getData().get(i).getName());
                                LogUtils.i("省份", mProvinceForNet.getData().get(i).getName());
                            }
                        } else {
                            ToastUtils.showShort(UIUtils.getContext(), "获取信息失败,请检查网络");
                        }

                    }
                });
                break;
            case 2:
                OkHttpClientManager.getAsyn("https://www.shop.example/app/area/childrens.jhtml?areaId=" + areaId, new OkHttpClientManager.ResultCallback<ProvinceBean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtils.showShort(UIUtils.getContext(), e.toString());
                        LogUtils.e("从服务器获取城市信息", e.toString());
                    }

                    @Override
                    public void onResponse(ProvinceBean provinceBean) {
                        // The city list is cleared before the type check, so a failed reply leaves
                        // it empty.
                        mCityList.clear();
                        if ("success".equals(provinceBean.getMessage().getType())) {
                            mCityForNet = provinceBean;
                            for (int i = 0; i < mCityForNet.getData().size(); i++) {
                                mCityList.add(mCityForNet.getData().get(i).getName());
                                LogUtils.i("市", mCityForNet.getData().get(i).getName());
                            }
                        } else {
                            ToastUtils.showShort(UIUtils.getContext(), "获取信息失败,请检查网络");
                        }
                    }
                });
                break;
            case 3:
                OkHttpClientManager.getAsyn("https://www.shop.example/app/area/childrens.jhtml?areaId=" + areaId, new OkHttpClientManager.ResultCallback<ProvinceBean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtils.showShort(UIUtils.getContext(), e.toString());
                        LogUtils.e("从服务器获取县信息", e.toString());
                    }

                    @Override
                    public void onResponse(ProvinceBean provinceBean) {
                        // The size is logged before the type is checked.
                        LogUtils.i("从服务器获取县信息", provinceBean.getData().size() + "");
                        if ("success".equals(provinceBean.getMessage().getType())) {
                            // An empty county reply keeps the previous list and bean, so a city
                            // without counties leaves the older county data in place.
                            if (provinceBean.getData().size() > 0) {
                                neighborhoodList.clear();
                                mNeighborhoodForNet = provinceBean;
                                for (int i = 0; i < mNeighborhoodForNet.getData().size(); i++) {
                                    neighborhoodList.add(mNeighborhoodForNet.getData().get(i).getName());
                                    LogUtils.i("县", mNeighborhoodForNet.getData().get(i).getName());
                                }
                            }
                        }
                    }
                });
                break;
        }

    }


}
