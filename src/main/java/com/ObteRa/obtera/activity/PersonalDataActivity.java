/*
 * Shows and edits the signed-in user's profile (nickname, gender, head image, province and city,
 * real-name status) and posts the whole profile back to the server. initView binds the views and
 * starts an asynchronous fetch of the real-name status. initData fills the views from the
 * UserInfoBean in the launching Intent, falling back to values kept in SharedPreferences through
 * SPUtils. Each edit ends in upData, which sends the current view text plus the sex and iconUrl
 * fields as one form: the gender popup, the area picker, a return from the nickname screen, or a
 * finished head-image upload. Picked images arrive in onActivityResult and are uploaded on a pool
 * thread by upDateHeadImg, which posts upData back to the main thread once the server returns an
 * image URL.
 */
package com.ObteRa.obtera.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseActivity;
import com.ObteRa.obtera.bean.CheckLogin;
import com.ObteRa.obtera.bean.IconBean;
import com.ObteRa.obtera.bean.Message;
import com.ObteRa.obtera.bean.UserInfoBean;
import com.ObteRa.obtera.factory.ThreadPoolProxyFactory;
import com.ObteRa.obtera.fragment.MyFragment;
import com.ObteRa.obtera.helper.AreaHelper;
import com.ObteRa.obtera.helper.PopupWindowHelper;
import com.ObteRa.obtera.helper.ProgressHelper;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.popup.PictureSelectPopup;
import com.ObteRa.obtera.popup.SexPopup;
import com.ObteRa.obtera.utils.FileUtils;
import com.ObteRa.obtera.utils.ImageUtils;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.SPUtils;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.ObteRa.obtera.utils.Util;
import com.ObteRa.obtera.view.CircleImageView;
import com.ObteRa.obtera.widget.AreaPicker;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.b_2;

public class PersonalDataActivity extends BaseActivity {

    private RelativeLayout mRl_nickname; // 昵称
    private ImageView mIv_back; // 设置界面的返回箭头
    private RelativeLayout mSet_headImg; // 头像
    private CircleImageView mIv_headImg; // 头像
    private TextView mTv_nickname; // 昵称
    private TextView mTv_gender; // 性别
    private TextView mTv_loccation; // 所在地
    private RelativeLayout mSet_location; // 所在地
    private RelativeLayout mSet_getder; // 性别
    private TextView mTv_title;
    private TextView mTv_baseComplete;
    private String mPersonalData;
    private SexPopup mSexPopup;
    /**
     * Gender sent to the server: 0 is male, any other value shows as female; upData sends it as
     * the text "0" or "1".
     */
    private int sex = 0;// 默认男,女sex为1
    private LinearLayout mLinearLayoutRootView;
    private RelativeLayout mRl_parsonaApprove;

    String photo;
    /**
     * Request codes for the gallery (160), camera (161) and crop (162) results, matched in the
     * switch of onActivityResult.
     */
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_RESULT_REQUEST = 0xa2;
    /**
     * Width and height of the cropped image asked from the crop activity; cropRawPhoto pairs them
     * with a 1:1 aspect ratio.
     */
    private static int output_X = 480;
    private static int output_Y = 480;

    private TextView mTv_authStatus;
    private ImageView parsona_iv_approve;
    private ImageView switchImage;
    private PopupWindowHelper mPopupHelper;
    private AreaPicker mAreaPicker;
    TextView mAreaCityTextView;
    TextView mAreaProvinceTextView;
    // 省市数据的文件名
    private static final String assetsFileName = "province.json";
    // 准备数据源
    private AreaHelper mHelper;
    private PictureSelectPopup mPopUp;
    private final static int CAMERA_WITH_DATA = 50;
    /**
     * Gate for upDateHeadImg: the upload does nothing while this is false, so every caller sets it
     * to true first.
     */
    private boolean isUpdateHeadImg = false;
    /**
     * The camera writes its photo to this name under the external storage root, and the camera
     * branch of onActivityResult rebuilds the same path to crop it.
     */
    private final static String IMAGE_FILE_NAME = "temp_head_image.jpg";
    private UserInfoBean mInfo;
    private String mBindEmail;
    private String mCityString;
    /**
     * Set when the nickname screen is opened; onResume and the complete button consume it to
     * trigger an upload.
     */
    private boolean flag = false;
    private Bitmap bitmap = null;
    private String headimg;
    /**
     * Starts empty and is only replaced after a successful head-image upload, so upData sends an
     * empty headImg until then.
     */
    private String iconUrl = "";

    protected final static int SUCCESS = 0;
    protected final static int ERROR = 1;
    private Bitmap mCompressBitmap;
    private String mPicName;
    private IconBean mJsonBean;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_parsona);
        mLinearLayoutRootView = (LinearLayout)findViewById(R.id.center_personal_rootView);
        mIv_back = (ImageView) findViewById(R.id.iv_base_back);
        mTv_title = (TextView) findViewById(R.id.tv_base_title);
        mTv_title.setText("个人资料");
        mRl_nickname = (RelativeLayout) findViewById(R.id.parsona_rl_nickname);
        mSet_location = (RelativeLayout) findViewById(R.id.parsona_rl_location);
        mTv_gender = (TextView) findViewById(R.id.parsona_tv_gender);
        mSet_getder = (RelativeLayout) findViewById(R.id.parsona_rl_gender);
        mTv_nickname = (TextView) findViewById(R.id.parsona_tv_nickname);
        mIv_headImg = (CircleImageView) findViewById(R.id.parsona_iv_headImg);
        mSet_headImg = (RelativeLayout) findViewById(R.id.parsona_rl_headImg);
        mTv_baseComplete = (TextView) findViewById(R.id.tv_base_complete);
        // The complete button starts hidden; its click case in setOnButtonClickListener only runs
        // if it is shown again.
        mTv_baseComplete.setVisibility(View.GONE);
        mRl_parsonaApprove = (RelativeLayout) findViewById(R.id.parsona_rl_approve);
        mAreaProvinceTextView = (TextView) findViewById(R.id.tv_area_province);
        mAreaCityTextView = (TextView) findViewById(R.id.tv_area_city);
        mTv_authStatus = (TextView) findViewById(R.id.parsona_tv_approve);
        parsona_iv_approve = (ImageView)findViewById(R.id.parsona_iv_approve);

        // 初始化popup帮助类
        if (mPopupHelper == null) {
            // Created once and reused each time the area picker popup is shown or dismissed.
            mPopupHelper = new PopupWindowHelper(this);
        }
        // The reply arrives asynchronously and replaces whatever text initData put into
        // mTv_authStatus.
        toFetchTrueNameState();
    }

    /**
     * 获取实名认证的状态-审核是否成功
     */
    private void toFetchTrueNameState() {
        String url = "https://www.shop.example/ajax/member/checkIsRealName.jhtml";
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<Message>() {

            @Override
            public void onError(Request request, Exception e) {
                // On failure the status label keeps its current text.
                e.printStackTrace();
            }

            @Override
            public void onResponse(Message response) {
                if (response != null) {
                    // The server text is shown as-is; clicks on the approve row later compare this
                    // same text.
                    mTv_authStatus.setText(response.getContent());
                }
            }
        });
    }

    @Override
    protected void initData() {

        /*读取sp中的个人信息*/
        HashMap<String,String> spUserInfoMap = (HashMap<String, String>)SPUtils.get(UIUtils.getContext(),"userInfoMap",null);
        if (spUserInfoMap != null){
            LogUtils.i("sp中的用户信息集合name", "" + spUserInfoMap.get("name"));
            LogUtils.i("sp中的用户信息集合sex", "" + spUserInfoMap.get("sex"));
            LogUtils.i("sp中的用户信息集合headImg", "" + spUserInfoMap.get("headImg"));
            LogUtils.i("sp中的用户信息集合address", "" + spUserInfoMap.get("address"));
        }

        // Written by upDateHeadImg after a successful upload; used below as the second choice for
        // the head image.
        String hehek = (String) SPUtils.get(UIUtils.getContext(),"headImg","");

        headimg = hehek;

        mInfo = (UserInfoBean) getIntent().getSerializableExtra("mInfo");
        // Without the bean, or its data below, the method returns before the area data source,
        // nickname, gender, address and status are filled in.
        if (mInfo == null) {
            ToastUtils.showShort(UIUtils.getContext(), "请重新获取个人信息");
            return;
        }
        UserInfoBean.DataEntity data = mInfo.getData();
        if (data == null) {
            ToastUtils.showShort(UIUtils.getContext(), "请重新获取个人信息");
            return;
        }
        // 获取省市区地址json
        String assertsDatas = getAssertsDatas();
        // 初始化数据源
        mHelper = new AreaHelper(assertsDatas);

        // Concatenating with "" turns a null nickname into the text "null", which the next check
        // catches to fall back to the username.
        String nickName = data.getNickName() + "";
        if ("null".equals(nickName)) {
            nickName = data.getUsername();
        }
        // 头像: 优先使用服务器返回的地址,其次使用sp中保存的地址
        if (!TextUtils.isEmpty(data.getHeadImg())) {
            Picasso.with(UIUtils.getContext()).load(data.getHeadImg())
                    .into(mIv_headImg);

        } else if(!TextUtils.isEmpty(headimg)){
            Picasso.with(UIUtils.getContext()).load(headimg).error(R.drawable.head02).into(mIv_headImg);

        }else {
            mIv_headImg.setBackgroundResource(R.drawable.head02);
        }
        mPersonalData = nickName;
        // 性别 0-男,1-女
        if ("female".equals(data.getGender())) {
            /* 女 */
            sex = 1;
            setSex(sex);
        } else {
            /* 男 */
            sex = 0;
            setSex(sex);
        }
        // 城市

        setCityTextView();
        mBindEmail = data.getBindEmail();
        /* 认证的状态:success为已认证 */
        LogUtils.i("sp中的用户信息AuthStatus", data.getAuthStatus());
        // A verified user gets a disabled approve row with its arrow hidden; every other status
        // keeps the row clickable.
        if ("success".equals(data.getAuthStatus())) {
            mTv_authStatus.setText("已验证");
            mRl_parsonaApprove.setEnabled(false);
            parsona_iv_approve.setVisibility(View.GONE);
        }else{
            mTv_authStatus.setText("未验证");
            mRl_parsonaApprove.setEnabled(true);
            parsona_iv_approve.setVisibility(View.VISIBLE);
        }

        // 第一次进入,保存昵称
        SPUtils.put(this,"nickname",mPersonalData);
        mTv_nickname.setText(mPersonalData);
    }

    /**
     * Fills the province and city labels from the server address, or from the "locations"
     * preference when the server value is "null", empty or a single space. Either source is split
     * on "■" if it contains one, otherwise on a space; part 0 is the province, part 1 the city.
     * Example: "广东 深圳" gives 广东 and 深圳, while "广东" alone gives 广东 and an empty city. When both
     * sources are blank the labels keep their layout text.
     */
    private void setCityTextView() {
        // A null address becomes the text "null" here, which the blank check below treats as
        // missing.
        String cityName = mInfo.getData().getAddress() + "";
        String cityNameBySp = (String) SPUtils.get(UIUtils.getContext(),
                "locations", "");
        if ("null".equals(cityName) || cityName.isEmpty() || " ".equals(cityName)) {
            if (!"null".equals(cityNameBySp) && !cityNameBySp.isEmpty() && !" ".equals(cityNameBySp)) {
                LogUtils.i("cityName_sp", cityNameBySp);
                if (cityNameBySp.contains("■")) {
                    String province = splitPart(cityNameBySp, "■", 0);
                    String city = splitPart(cityNameBySp, "■", 1);
                    mAreaProvinceTextView.setText(province);
                    mAreaCityTextView.setText(city);
                } else {
                    String province = splitPart(cityNameBySp, " ", 0);
                    String city = splitPart(cityNameBySp, " ", 1);
                    mAreaProvinceTextView.setText(province);
                    mAreaCityTextView.setText(city);
                }
            }
        } else {
            LogUtils.i("cityName_info", cityName);
            if (cityName.contains("■")) {
                String province = splitPart(cityName, "■", 0);
                String city = splitPart(cityName, "■", 1);
                mAreaProvinceTextView.setText(province);
                mAreaCityTextView.setText(city);
            } else {
                String province = splitPart(cityName, " ", 0);
                String city = splitPart(cityName, " ", 1);
                mAreaProvinceTextView.setText(province);
                mAreaCityTextView.setText(city);
            }
        }

    }

    /**
     * Returns the part at index, or "" when there are fewer parts. The limit -1 keeps empty parts,
     * so "a  b" split on a space is ["a", "", "b"] and index 1 gives "". The separator is a
     * regular expression; "■" and " " both match literally.
     */
    private static String splitPart(String text, String separator, int index) {
        String[] parts = text.split(separator, -1);
        return parts.length > index ? parts[index] : "";
    }

    @Override
    protected void onResume() {
        // An empty value means no new nickname was stored, so the label shows mPersonalData.
        String newNickName = (String) SPUtils.get(UIUtils.getContext(),"editnickname","");
        LogUtils.i("PersonalDataActivity_更改后的昵称", newNickName);
        if (TextUtils.isEmpty(newNickName)) {
            mTv_nickname.setText(mPersonalData);
        } else {
            mPersonalData = newNickName;
            mTv_nickname.setText(newNickName);
        }

        // 用户更改了昵称
        if (flag) {
            flag = false;
            upData();
            SPUtils.put(this,"editnickname","");
        }
        super.onResume();
    }

    @Override
    protected void initEvent() {
        // The popup's ensure and cancel buttons are registered separately, in
        // processPopupAreaEvent, each time the area popup is built.
        mIv_back.setOnClickListener(this);
        mRl_nickname.setOnClickListener(this);
        mSet_location.setOnClickListener(this);
        mSet_headImg.setOnClickListener(this);
        mSet_getder.setOnClickListener(this);
        mTv_baseComplete.setOnClickListener(this);
        mRl_parsonaApprove.setOnClickListener(this);
    }

    @Override
    protected void setOnButtonClickListener(View v) {
        switch (v.getId()) {
            case R.id.parsona_rl_headImg:
                // 头像
                selectPicture(this);


                break;
            case R.id.parsona_rl_nickname:
                // 昵称
                startActivity(new Intent(this, EditUserNameActivity.class));
                // The upload does not happen here but in onResume, when this activity comes back
                // to the front.
                flag = true;
                break;
            case R.id.parsona_rl_gender:
                // 性别
                mSexPopup = new SexPopup(PersonalDataActivity.this, itemsOnClick);
                // 显示窗口
                mSexPopup.showAtLocation(
                        (View) findViewById(R.id.parsona_iv_headImg),
                        Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
                break;
            case R.id.parsona_rl_location:
                // 位置
                View popAreaView = View.inflate(this, R.layout.popup_area, null);
                processPopupAreaEvent(popAreaView);
                mPopupHelper.showPopupWindow(popAreaView, mLinearLayoutRootView);
                break;
            case R.id.parsona_rl_approve:
                // 认证
                String auth_status = mTv_authStatus.getText().toString();// 实名认证状态
                // Text equal to 已实名 does nothing, text containing 请等待审核 only shows a toast, and
                // any other text opens the approval screen.
                if (auth_status.equals("已实名")) {
                    return;
                } else if (auth_status.contains("请等待审核")) {
                    ToastUtils.showShort(UIUtils.getContext(), "请耐心等待审核结果");
                    return;
                } else {
                    startActivity(new Intent(this, TrueNameApproveActivity.class));
                }
                break;
            case R.id.tv_popup_area_ensure:
                // 配置区域确定
                String province = mAreaPicker.getProvince();
                String city = mAreaPicker.getCity();
                mAreaProvinceTextView.setText(province);
                mAreaCityTextView.setText(city);
                // No break: control falls into the cancel case, so the popup is dismissed once the
                // upload has been started.
                upData();
            case R.id.tv_popup_area_cancel:
                // 配置区域取消
                mPopupHelper.dismissPopupWindow();
                break;
            case R.id.tv_base_complete:
                // 用户更改了昵称
                if (flag) {
                    upData();
                    SPUtils.put(this,"editnickname","");
                } else {
                    finish();
                }
                break;

        }
    }

    /**
     * 绑定邮箱(布局里"绑定邮箱"一行的 onClick)
     */
    public void startBindEmail(View v) {
        // Passes the same bean under the "mInfo" key that this activity reads in initData.
        Intent email = new Intent(this, BindEmailActivity.class);
        email.putExtra("mInfo", mInfo);
        startActivity(email);
    }

    private void processPopupAreaEvent(View popAreaView) {
        // Must run on the freshly inflated view before the popup is shown; the ensure case reads
        // the picker found here.
        mAreaPicker = (AreaPicker) popAreaView.findViewById(R.id.ap_popup_area_areapicker);
        // 读取数据源
        mAreaPicker.setAreaDatas(mHelper);
        TextView ensureTextView = (TextView) popAreaView.findViewById(R.id.tv_popup_area_ensure);
        TextView cancelTextView = (TextView) popAreaView.findViewById(R.id.tv_popup_area_cancel);
        ensureTextView.setOnClickListener(this);
        cancelTextView.setOnClickListener(this);
    }

    /**
     * 为弹出窗口实现监听类
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Picture buttons start a camera or gallery pick and dismiss mPopUp; gender buttons
            // set the label and sex, dismiss mSexPopup, then upload the whole profile.
            switch (v.getId()) {
                case R.id.bt_select_takephoto:
                    choseHeadImageFromCameraCapture();
                    mPopUp.dismiss();
                    break;
                case R.id.bt_select_photo:
                    choseHeadImageFromGallery();
                    mPopUp.dismiss();
                    break;
                case R.id.bt_select_giveup:
                    // 退出
                    mSexPopup.dismiss();
                    break;
                case R.id.bt_select_man:
                    // 男
                    mTv_gender.setText("男");
                    sex = 0;
                    mSexPopup.dismiss();
                    // 上传数据文件
                    upData();
                    break;

                case R.id.bt_select_women:
                    // 女
                    mTv_gender.setText("女");
                    sex = 1;
                    mSexPopup.dismiss();
                    // 上传数据文件
                    upData();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 设置性别
     */
    public void setSex(int sex) {
        // Any value other than 0 is shown as female.
        if (sex == 0) {
            mTv_gender.setText("男");
        } else {
            mTv_gender.setText("女");
        }
    }

    /**
     * Scales the bitmap with ImageUtils, encodes it as PNG, then POSTs the bytes on a pool thread.
     * On a success reply it stores the returned URL in iconUrl and the "headImg" preference, and
     * then runs upData on the main thread. Failure replies and network errors only show a toast.
     * Nothing happens unless isUpdateHeadImg is true.
     */
    private void upDateHeadImg(final Bitmap bitmap) throws Exception {

        if (isUpdateHeadImg) {
            // 显示进度
            final ProgressHelper mProgressHelper = ProgressHelper.getInstance();
            mProgressHelper.show(this, "正在上传,请稍后!", true);
            final ByteArrayOutputStream stream = new ByteArrayOutputStream();
            Bitmap needCompressBitmap = ImageUtils.ImageCompressL(bitmap);
            int size_old = (bitmap.getWidth() * bitmap.getHeight()) / 1024;
            int size_new = (needCompressBitmap.getWidth() * needCompressBitmap.getHeight()) / 1024;
            // 压缩好比例大小后再进行质量压缩
            needCompressBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

            try {
                stream.flush();
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Copied into a final array so the worker Runnable below can use it after this method
            // returns.
            final byte[] buffer = stream.toByteArray();// 将图片流以字节数组形式存储下来

            LogUtils.i("PersonalDataActivity_即将上传的头像大小", "" + stream.toByteArray().length);
            LogUtils.i("iconUri", (String) SPUtils.get(UIUtils.getContext(), "iconUri", ""));
            // The network call runs off the main thread; only toasts and upData are sent back
            // through UI helpers.
            ThreadPoolProxyFactory.getNormalThreadPoll().execute(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection conn = null;
                    try {
                        URL url;
                        // 与 OkHttpClientManager 一样:设置了服务器时换成它的地址
                        String server = System.getProperty(OkHttpClientManager.SERVER_PROPERTY);
                        url = new URL(TextUtils.isEmpty(server) ? "https://www.shop.example/app/file/upload.jhtml" : server + "/app/file/upload.jhtml");

                        conn = (HttpURLConnection) url.openConnection();
                        conn.setDoOutput(true);
                        conn.setRequestMethod("POST");
                        conn.connect();
                        // 采用字节流写入和读出返回结果
                        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                        // The raw PNG bytes are written as the body, with no form fields or
                        // headers around them.
                        out.write(buffer);
                        LogUtils.i("Infoss",out.toString());
                        out.flush();
                        // 定义BufferedReader输入流来读取URL的响应result
                        StringBuffer sb = new StringBuffer();

                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        String line;
                        // Lines are joined without line breaks; the result is then parsed as JSON
                        // into an IconBean.
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }

                        out.close();
                        reader.close();
                        conn.disconnect();


                        String iconresult = sb.toString();


                        mProgressHelper.cancel();
                        LogUtils.i("头像",iconresult);
                        mJsonBean = Util.getJsonBean(iconresult, IconBean.class);
                        if ("success".equals(mJsonBean.getMessage().getType())) {
                            ToastUtils.uiThreadShowShort(UIUtils.getContext(), mJsonBean.getMessage().getContent());
                            // The data field of a success reply is the stored image URL, which the
                            // next initData reads back from "headImg".
                            iconUrl = mJsonBean.getData();

                            SPUtils.put(UIUtils.getContext(),"headImg", iconUrl);
                            // 上传数据文件(在主线程,upData 要显示进度框)
                            UIUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    upData();
                                }
                            });
                        } else {
                            ToastUtils.uiThreadShowShort(UIUtils.getContext(), mJsonBean.getMessage().getContent());
                        }
                    } catch (MalformedURLException e) {
                        mProgressHelper.cancel();
                        ToastUtils.uiThreadShowShort(UIUtils.getContext(), "头像上传失败,网络异常");
                    } catch (IOException e) {
                        mProgressHelper.cancel();
                        ToastUtils.uiThreadShowShort(UIUtils.getContext(), "头像上传失败,网络异常");
                    } finally {
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                }
            });

        }


    }

    // 上传数据
    private void upData() {
        // Builds the form from what the views show now, not from the bean, so every upload resends
        // nickname, sex, head image and address together.
        final ProgressHelper instance = ProgressHelper.getInstance();
        instance.show(this, true);
        final Map<String, String> map = new HashMap<String, String>();
        map.put("nickName", mTv_nickname.getText().toString().trim());
        map.put("sex", sex + "");
        // Empty unless a head-image upload in this activity instance has already succeeded.
        map.put("headImg", iconUrl);
        // Joined with one space, the same separator setCityTextView splits on; 广东 and 深圳 give "广东
        // 深圳".
        map.put("address", mAreaProvinceTextView.getText().toString().trim() + " " + mAreaCityTextView.getText().toString().trim());
        LogUtils.i("PersonalDataActivity_即将上传个人资料信息");
        LogUtils.i("PersonalDataActivity_昵称", map.get("nickName"));
        LogUtils.i("PersonalDataActivity_性别", map.get("sex"));
        LogUtils.i("PersonalDataActivity_头像URL", map.get("headImg"));
        LogUtils.i("PersonalDataActivity_地址", map.get("address"));
        // Marked true before the request; the error and failure branches reset it to false.
        SPUtils.put(UIUtils.getContext(), "updateUserInfo", true);
        OkHttpClientManager.postAsyn("https://www.shop.example/app/member/update.jhtml", new OkHttpClientManager.ResultCallback<CheckLogin>() {

            @Override
            public void onError(Request request, Exception e) {
                instance.cancel();
                SPUtils.put(UIUtils.getContext(),"updateUserInfo",false);
                LogUtils.i("PersonalDataActivity_上传个人资料的失败信息", request.toString());
                ToastUtils.showShort(UIUtils.getContext(), "上传情况:" + request.toString());
            }

            @Override
            public void onResponse(CheckLogin response) {
                instance.cancel();
                if ("success".equals(response.getMessage().getType())) {
                    LogUtils.i("PersonalDataActivity_上传个人资料的成功信息", response.getMessage().getContent());
                    // 保存更改后的用户信息到sp中
                    SPUtils.put(UIUtils.getContext(),"updateUserInfo",true);
                    // Saved so the next initData can read it back as "userInfoMap".
                    SPUtils.put(UIUtils.getContext(),"userInfoMap",map);
                    SPUtils.put(UIUtils.getContext(),"nickNameUpdate",map.get("nickName"));
                    LogUtils.i("PersonalDataActivity_是否更新用户信息", "" + ((Boolean) SPUtils.get(UIUtils.getContext(),"updateUserInfo",false)).booleanValue());
                    LogUtils.i("PersonalDataActivity_保存个人信息情况", response.getMessage().getContent());
                    // Static flag on MyFragment, set after a successful save.
                    MyFragment.isSetSPUpdateUserName = true;
                    ToastUtils.showShort(UIUtils.getContext(), "保存成功");
                } else {
                    SPUtils.put(UIUtils.getContext(),"updateUserInfo",false);
                    LogUtils.i("PersonalDataActivity_上传个人资料的失败信息", response.getMessage().getContent());
                    ToastUtils.showShort(UIUtils.getContext(), response.getMessage().getContent());
                }
            }
        }, map);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 8 is the image selector started in startSelect; only the first returned path is
        // used.
        if (requestCode == 8 && resultCode == RESULT_OK) {
            List<String> pathList = data.getStringArrayListExtra("select_result");
            Log.i("Infoss", "pathList:" + pathList);
            if (pathList != null && !pathList.isEmpty()) {
                String path = pathList.get(0);
                Log.i("Infoss", "path:" + path + "  image:" + mIv_headImg);
                try {
                    isUpdateHeadImg = true;
                    // Picasso shows the file at once, while the upload decodes the full-size file
                    // separately.
                    Picasso.with(this).load(new File(path)).into(mIv_headImg);
                    upDateHeadImg(BitmapFactory.decodeFile(path));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (resultCode == 0) {
            return;
        } else {
            switch (requestCode) {
                case CODE_GALLERY_REQUEST:
                    // The picked image goes through the crop activity before it is used.
                    cropRawPhoto(data.getData());
                    break;
                case CODE_CAMERA_REQUEST:
                    // The camera result carries no data, so the photo is read back from the temp
                    // file path given in choseHeadImageFromCameraCapture.
                    if (FileUtils.hasSdcard()) {
                        File tempFile = new File(
                                Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
                        // from File 到 Uri
                        cropRawPhoto(Uri.fromFile(tempFile));
                    } else {
                        Toast.makeText(getApplication(), "没有SDCard!",
                                Toast.LENGTH_LONG).show();
                    }
                    break;
                case CODE_RESULT_REQUEST:
                    // The crop result carries the bitmap in its extras, because cropRawPhoto asks
                    // for return-data.
                    if (data != null) {
                        setImageToHeadView(data);
                    }
                    break;
            }

            // Only requests other than a successful code 8 reach the superclass.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 将进行剪裁后的图片显示到UI界面上
     */
    private void setImageToHeadView(Intent intent) {
        // The "data" extra holds the cropped bitmap returned by the crop activity.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            Bitmap bitmap = extras.getParcelable("data");
            mCompressBitmap = ImageUtils.compressBitmap(bitmap, 6);
            mIv_headImg.setImageBitmap(mCompressBitmap);
            isUpdateHeadImg = true;
            // 保存
            mPicName = "userHeadImage" + mInfo.getData().getUsername();
            ImageUtils.saveBitmap(mCompressBitmap,mPicName);
            try {
                // isUpdateHeadImg was set just above, so this upload runs.
                upDateHeadImg(mCompressBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 打开图片选择器,选择结果在onActivityResult中返回
     */
    private void startSelect() {
        // Request code 8 here is the value onActivityResult checks to read the "select_result"
        // path list.
        b_2.a(PersonalDataActivity.this)
                .a(true)
                .a(9)
                .b()
                .a(this, 8);

    }

    /**
     * @param activity
     *            当前调用的Activity
     */
    public void selectPicture(Activity activity) {
            startSelect();
    }

    /**
     * 从相机获取
     */
    private void choseHeadImageFromCameraCapture() {
        // The camera writes the full image to the temp file; without external storage only a toast
        // is shown.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        if (FileUtils.hasSdcard()) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
                    .getExternalStorageDirectory(), IMAGE_FILE_NAME)));
            startActivityForResult(intent, CODE_CAMERA_REQUEST);
        } else {
            Toast.makeText(getApplication(), "没有SDCard!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 从相册获取
     */
    private void choseHeadImageFromGallery() {
        // The chosen image's Uri comes back under CODE_GALLERY_REQUEST and is passed to
        // cropRawPhoto.
        Intent intentFromGallery = new Intent();
        intentFromGallery.setType("image/*"); // 选择图片
        intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intentFromGallery, CODE_GALLERY_REQUEST);
    }


    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    public void cropRawPhoto(Uri uri) {

        // Asks the system crop activity for a 1:1 crop of output_X by output_Y, returned inline as
        // a bitmap to onActivityResult under CODE_RESULT_REQUEST.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪切的图片的宽高
        intent.putExtra("outputX", output_X);
        intent.putExtra("outputY", output_Y);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CODE_RESULT_REQUEST);
    }

    /**
     * 从assets读取json文件
     *
     * @return
     */
    private String getAssertsDatas() {
        // 将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        // Reads province.json through the class loader from the "assets/" path, joining lines
        // without breaks. After an IOException it returns whatever text was read before it.
        BufferedReader bf = null;
        try {

            // 通过类加载器获取assets中的文件流
            InputStream inputStream = getClassLoader().getResourceAsStream("assets/" + assetsFileName);
            // 打开文件并读取
            bf = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();
    }

}
