/*
 * Runs an identity-card verification screen. The user picks a front and a back card photo, uploads
 * each one with its own button, then submits name, card number and the two values the uploads
 * returned. Tapping an image stores it in switchImage and starts a selection flow. Its result,
 * under request code 8, is shown in that image and saved as out (front) or in (back). A successful
 * upload sets the matching state flag and URL, and submit requires both flags, both URLs and both
 * text fields before upData posts them.
 */
package com.ObteRa.obtera.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseActivity;
import com.ObteRa.obtera.bean.CheckLogin;
import com.ObteRa.obtera.bean.DataBlock;
import com.ObteRa.obtera.bean.IconBean;
import com.ObteRa.obtera.bean.Message;
import com.ObteRa.obtera.factory.ThreadPoolProxyFactory;
import com.ObteRa.obtera.helper.ProgressHelper;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.FileUtils;
import com.ObteRa.obtera.utils.ImageUtils;
import com.ObteRa.obtera.utils.JsonUtils;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.NetCallback;
import com.ObteRa.obtera.utils.NetRequest;
import com.ObteRa.obtera.utils.SPUtils;
import com.ObteRa.obtera.utils.ScreenHelper;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.ObteRa.obtera.view.CustomDialog;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.b_2;

public class TrueNameApproveActivity extends BaseActivity {
    /**
     * Filled by ButterKnife.inject in initView, so every use below needs initView to have run
     * first.
     */
    @InjectView(R.id.iv_base_back)              ImageView mIv_back;
    @InjectView(R.id.tv_base_title)             TextView mTv_title;

    @InjectView(R.id.iv_shenfenlogo_zheng_approve)       ImageView mIv_logo_zheng;
    @InjectView(R.id.bt_shenfenlogo_zheng_approve)       Button mBt_logo_zheng;

    @InjectView(R.id.iv_shenfenlogo_fan_approve)         ImageView mIv_logo_fan;
    @InjectView(R.id.bt_shenfenlogo_fan_approve)         Button mBt_logo_fan;

    @InjectView(R.id.et_name_approve)                    EditText mEt_name;
    @InjectView(R.id.et_shenfen_approve)                 EditText mEt_shenfen;
    @InjectView(R.id.bt_keep_approve)                    Button   mBt_keep;

    /**
     * Request codes that selectPicture and choseHeadImageFromGallery pass to
     * startActivityForResult. onActivityResult in this class matches only code 8.
     */
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_RESULT_REQUEST = 0xa2;
    private boolean isUpdateHeadImg = false;
    private Bitmap bitmap = null;
    private Bitmap mBt_zheng;
    private Bitmap mBt_fan;
    private Bitmap mCompressBitmap;
    /**
     * Trimmed copies of the two text fields. They are refreshed at submit and again inside upData.
     */
    private String mNumber_shenfenzheng;
    private String mName;

    /**
     * A flag is true only after that side's upload got a success message. It is cleared on upload
     * failure and at the start of every upData.
     */
    private boolean mZhengLogoState;
    private boolean mFanLogoState;
    /**
     * Server data from a successful upload, stored as text and later sent as pathFront and
     * pathBack.
     */
    private String mZhengLogoUrl;
    private String mFanLogoUrl;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_truename_approve);
        ButterKnife.inject(this);
    }

    @Override
    protected void initData() {
        mTv_title.setText("实名认证");
        // Both flags start false, so submit is refused until both uploads succeed.
        mZhengLogoState = false;
        mFanLogoState = false;
    }

    @Override
    protected void initEvent() {
        mIv_back.setOnClickListener(this);
        mIv_logo_zheng.setOnClickListener(this);
        mIv_logo_fan.setOnClickListener(this);
        mBt_logo_zheng.setOnClickListener(this);
        mBt_logo_fan.setOnClickListener(this);
        mBt_keep.setOnClickListener(this);
    }
    /**
     * Image that receives the next selection result. It is set just before startSelect, and
     * onActivityResult compares it with mIv_logo_zheng to decide whether the path goes into out or
     * in.
     */
    private ImageView switchImage;
    /**
     * Local paths of the chosen front (out) and back (in) photos; empty means nothing has been
     * chosen yet. Upload callbacks treat any path not equal to out as the back side. For example,
     * if the same file is picked for both sides, out equals in, and either upload updates only the
     * front flag.
     */
    private String out = "";
    private String in = "";

    private void startSelect(){
        // Passes this activity into the b_2 call chain, which ends with request code 8, the code
        // onActivityResult checks for.
        b_2.a(this)
                .a(true)
                .a(9)
                .b()
                .a(this, 8);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result skips everything, including the super call; every other result
        // reaches super first.
        if (resultCode != RESULT_CANCELED){
            super.onActivityResult(requestCode, resultCode, data);
            // Only code 8 with RESULT_OK is read. The "select_result" list may hold several paths,
            // but only the first is used.
            if (requestCode == 8 && resultCode == RESULT_OK){
                List<String> path = data.getStringArrayListExtra("select_result");
                if (null != path && !path.isEmpty()){
                    // Picasso loads the file asynchronously into whichever view switchImage points
                    // at, so the preview appears before any upload.
                    Picasso.with(UIUtils.getContext())
                            .load(new File(path.get(0)))
                            .into(switchImage);
                    // Any target other than the front image counts as the back one.
                    if (switchImage == mIv_logo_zheng){
                        out = path.get(0);
                    }else{
                        in = path.get(0);
                    }
                }

            }
        }
    }

    @Override
    protected void setOnButtonClickListener(View v) {
        switch (v.getId()) {
            case R.id.iv_shenfenlogo_zheng_approve: {//选择身份证正面照片
                // The target is set before selection starts, so the later result lands in the
                // front image.
                switchImage = mIv_logo_zheng;
                startSelect();
            }
                break;
            case R.id.bt_shenfenlogo_zheng_approve: {//上传身份证正面照片
                try{
                    // The button does nothing until a front photo is chosen. Any exception is
                    // caught and dropped without a message.
                    if (out.length() != 0)
                    upLoadIdentifyIdLogo(out);
                }catch (Exception e){

                }
            }
                break;
            case R.id.iv_shenfenlogo_fan_approve: {//选择身份证反面照片
                switchImage = mIv_logo_fan;
                startSelect();
            }
                break;
            case R.id.bt_shenfenlogo_fan_approve: {//上传身份证反面照片
                try{
                    if (in.length() != 0)
                    upLoadIdentifyIdLogo(in);
                }catch (Exception e){

                }

            }
                break;
            case R.id.bt_keep_approve: {//提交
                // The flags are set only by successful upload callbacks, so this check comes
                // first. break leaves the switch without reading the fields.
                if (!mZhengLogoState || !mFanLogoState) {
                    ToastUtils.showShort(this, "请确认是否提交了照片");
                    break;
                }
                mName = mEt_name.getText().toString().trim();
                mNumber_shenfenzheng = mEt_shenfen.getText().toString().trim();
                // Checks the URLs that are set together with the flags. return here has the same
                // effect as break, because nothing follows the switch.
                if (TextUtils.isEmpty(mFanLogoUrl) || TextUtils.isEmpty(mZhengLogoUrl)) {
                    ToastUtils.showShort(UIUtils.getContext(), "请先上传身份证照片");
                    return;
                }
                // Fields are only checked for being non-empty after trimming; for example, "  "
                // fails. The card number gets no format check here.
                if (mName.isEmpty() || mNumber_shenfenzheng.isEmpty()) {
                    ToastUtils.showShort(this, "请填写名字或者身份证号码");
                    return;
                }
                upData();
            }
            break;
            default:
                break;
        }
    }

    String photo;

    IconBean mJsonBean;

    /**
     * Posts one local image file and updates the side chosen by comparing path with out. The
     * progress dialog is shown before the post and cancelled in both callbacks. An empty path
     * returns before the dialog is shown.
     */
    private void upLoadIdentifyIdLogo(final String path) {
        try {
            if (TextUtils.isEmpty(path)) {
                return;
            }
            ProgressHelper.getInstance().show(this, true);

           NetRequest.asynPostImage(path, "https://api.appserver.example/app/file/upload.jhtml", new NetCallback() {
                                @Override
                                public void onFailure(Request request, IOException e) {
                                    ProgressHelper.getInstance().cancel();
                                    // A failed request clears the flag of the matched side; the
                                    // URL keeps any earlier value.
                                    if (out.equals(path)) {
                                        mZhengLogoState = false;
                                    } else {
                                        mFanLogoState = false;
                                    }
                                }

                                @Override
                                public void onResponse(String response) throws IOException {
                                    ProgressHelper.getInstance().cancel();
                                    // The nested message is parsed in two steps, serialised back
                                    // to JSON and parsed again as Message, so its type can be
                                    // compared with the Message.Type enum below.
                                    DataBlock block = JsonUtils.parserJson(response, DataBlock.class);
                                    if (block != null) {
                                        block.setMessage(JsonUtils.parserJson(JsonUtils.translateToJson(block.getMessage()),Message.class));
                                    }
                                    if (block != null && block.getMessage() != null) {
                                        Log.i("Infoss","mResponse:"+response+"  tag:"+(block.getMessage().getType() == Message.Type.success)+"     type:"+block.getMessage().getType());
                                    }
                                    // A null block, a null message or a non-success type all count
                                    // as failure and clear the flag for that side.
                                    if (block == null || block.getMessage() == null || Message.Type.success != block.getMessage().getType()) {
                                        if (out.equals(path)) {
                                            mZhengLogoState = false;
                                        } else {
                                            mFanLogoState = false;
                                        }
                                    } else {
                                        Log.i("Infoss","上传失败");
                                        if (out.equals(path)) {
                                            // On success the flag and the URL of the matched side
                                            // are set together, which the submit checks rely on.
                                            mZhengLogoState = true;
                                            mZhengLogoUrl = block.getData() + "";
                                        } else {
                                            mFanLogoState = true;
                                            mFanLogoUrl = block.getData() + "";
                                        }
                                        ToastUtils.uiThreadShowShort(UIUtils.getContext(), "上传成功");
                                    }
                                }
                            }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true, after showing a toast, when the bitmap is null or ImageUtils reports its size
     * as 0. false means a usable bitmap, so the result reads as "has a problem".
     */
    private boolean checkLogo(Bitmap bitmap) {
        if (bitmap == null) {
            ToastUtils.showShort(this, "请选择照片");
        } else if (ImageUtils.getBitmapSize(bitmap) == 0) {
            ToastUtils.showShort(this, "请选择照片");
        } else {
            return false;
        }
        return true;
    }
    /**
     * 上传身份证照片
     *
     * @param bitmap
     */
    private void upShengFengLogo(final Bitmap bitmap, final int tag) {
        Log.i("Infoss","upShengFengLogo");
        final ProgressHelper instance = ProgressHelper.getInstance();
        instance.show(this, true);
        // The bitmap is written to a file by FileUtils.saveBitmap on a pool thread, then posted
        // with the key "temp". Either response only cancels the dialog and logs.
        ThreadPoolProxyFactory.getNormalThreadPoll().execute(new Runnable() {
            @Override
            public void run() {
                String temp = "temp";
                String filePath = FileUtils.saveBitmap(bitmap, temp);
                try {
                    OkHttpClientManager.postAsyn("https://api.appserver.example/app/file/upload.jhtml", new OkHttpClientManager.ResultCallback<CheckLogin>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            instance.cancel();
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(CheckLogin response) {
                            Log.i("Infoss","onResponse:"+JsonUtils.translateToJson(response));
                            instance.cancel();
                        }
                    }, new File(filePath), "temp");
                } catch (Exception e) {
                    // A synchronous exception while starting the post cancels the dialog and shows
                    // a network-error toast. It uses uiThreadShowShort because this block runs on
                    // a pool thread.
                    instance.cancel();
                    ToastUtils.uiThreadShowShort(UIUtils.getContext(), "图片上传失败,网络异常");
                    e.printStackTrace();
                    LogUtils.e("身份证上传异常2",e.toString());
                }
            }
        });

    }

    /**
     * 给服务器上传：
     * 照片，
     * 名字
     * 身份证号码
     */
    private void upData() {
        ProgressHelper.getInstance().show(this, true);
        // Flags are cleared before the request. After any outcome, another submit needs both
        // photos uploaded again, while the URLs stay set.
        mZhengLogoState = false;
        mFanLogoState = false;
        // The fields are read again even though the click handler just read them, so upData sends
        // the current text on its own.
        mName = mEt_name.getText().toString().trim();
        mNumber_shenfenzheng = mEt_shenfen.getText().toString().trim();
        // The keys name, idCard, pathFront and pathBack form the parameters of the save request.
        Map<String, String> params = new HashMap<>();

        params.put("name", mName);
        params.put("idCard", mNumber_shenfenzheng);
        params.put("pathFront", mZhengLogoUrl);
        params.put("pathBack", mFanLogoUrl);
        LogUtils.i("TrueNameApproveActivity_即将上传认证信息");
        LogUtils.i("TrueNameApproveActivity_姓名",params.get("name"));
        LogUtils.i("TrueNameApproveActivity_证件号码",params.get("idCard"));
        LogUtils.i("TrueNameApproveActivity_身份证正面照URL",params.get("pathFront"));
        LogUtils.i("TrueNameApproveActivity_身份证反面照URL",params.get("pathBack"));

        OkHttpClientManager.postAsyn("https://api.appserver.example/app/member/idcard/save.jhtml", new OkHttpClientManager.ResultCallback<CheckLogin>() {
            @Override
            public void onError(Request request, Exception e) {
                ProgressHelper.getInstance().cancel();
                LogUtils.e("TrueNameApproveActivity_上传个人认证的失败信息",request.toString());
                ToastUtils.showShort(UIUtils.getContext(), "上传情况:" + request.toString());
            }

            @Override
            public void onResponse(CheckLogin response) {
                ProgressHelper.getInstance().cancel();
                // The type is compared with the string "success". Any other value, including null,
                // takes the failure branch.
                if ("success".equals(response.getMessage().getType())) {
                    LogUtils.i("PTrueNameApproveActivity_上传个人认证的成功信息",response.getMessage().getContent());
                    // 成功之后其他界面同步数据
                    SPUtils.put(UIUtils.getContext(), "updateUserInfo", true);
                    ToastUtils.showShort(UIUtils.getContext(), "上传情况:" + response.getMessage().getContent());
                    // The screen closes only on success. On failure the user stays with the fields
                    // filled, but both flags are already cleared.
                    finish();
                } else {
                    ProgressHelper.getInstance().cancel();
                    LogUtils.e("TrueNameApproveActivity_上传个人认证的失败信息",response.getMessage().getContent());
                    ToastUtils.showShort(UIUtils.getContext(), "上传情况:" + response.getMessage().getContent());
                }
            }
        }, params);
    }

    public void selectPicture(Activity activity) {
        // The dialog is three quarters of the screen width; for example, integer math gives 1080 *
        // 3 / 4 = 810 px. Each of its three choices dismisses it.
        final CustomDialog dialog = new CustomDialog(activity, R.layout.dialog_picture, ScreenHelper.getScreenWidthPix(activity) * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView txv_take_photo = (TextView) dialog.findViewById(R.id.txv_take_photo);
        TextView txv_album = (TextView) dialog.findViewById(R.id.txv_album);
        TextView txv_cancel = (TextView) dialog.findViewById(R.id.txv_cancel);
        //直接调用相机
        txv_take_photo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The system camera intent is started with no output file set, so any image comes
                // back only in the result data.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, CODE_CAMERA_REQUEST);
                dialog.dismiss();
            }
        });
        //到图库选择照片
        txv_album.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                choseHeadImageFromGallery();
                dialog.dismiss();
            }
        });
        //取消
        txv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void choseHeadImageFromGallery() {
        Intent intentFromGallery = new Intent();
        intentFromGallery.setType("image/*"); // 设置文件类型
        intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intentFromGallery, CODE_GALLERY_REQUEST);
    }

}
