/*
 * Lets the user file a return or refund request for one order item and attach up to three photos.
 * initView and initData build the screen from intent extras and from a list of return reasons
 * loaded asynchronously. Pressing the submit button starts an UpLoadThread, which uploads every
 * picked photo in parallel and waits on a CountDownLatch. Each worker reports back through the
 * main-thread handler, which collects the uploaded URLs in iconUrlList and records any failure.
 * After the wait ends, the handler calls submitReturn, which checks the form fields and posts them
 * with the URLs.
 */
package com.ObteRa.obtera.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseActivity;
import com.ObteRa.obtera.bean.CheckLogin;
import com.ObteRa.obtera.bean.DataBlock;
import com.ObteRa.obtera.bean.IconBean;
import com.ObteRa.obtera.bean.ReturnsReasonBean;
import com.ObteRa.obtera.bean.ShoppingGoodsBean;
import com.ObteRa.obtera.factory.ThreadPoolProxyFactory;
import com.ObteRa.obtera.helper.ProgressHelper;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.popup.PictureSelectPopup;
import com.ObteRa.obtera.utils.JsonUtils;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.NetRequest;
import com.ObteRa.obtera.utils.SPUtils;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.ObteRa.obtera.utils.Util;
import com.ObteRa.obtera.view.NoSlippageListView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import me.nereo.multi_image_selector.b_2;

import org.json.JSONException;

public class ReturnOfGoodsActivity extends BaseActivity {
    private NoSlippageListView mListView;
    private LinearLayout mOut_money;
    private LinearLayout mOut_all;
    private RadioGroup mRg;
    private View mPop;
    private PictureSelectPopup mPopUp;
    private PopupWindow mPopup;
    private ImageView mBack;
    private TextView mComplete;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_backgoods);
        mBack = (ImageView) findViewById(R.id.iv_base_back);
        TextView title = (TextView) findViewById(R.id.tv_base_title);
        mComplete = (TextView) findViewById(R.id.tv_base_complete);
        mRl_popup = (RelativeLayout) findViewById(R.id.backgoods_rl_popup);
        mPopup_tv = (TextView) findViewById(R.id.backgoods_rl_popup_tv);
        mOut_money = (LinearLayout) findViewById(R.id.backgoods_out_money);
        mOut_all = (LinearLayout) findViewById(R.id.backgoods_out_all);
        mLl_popup = (LinearLayout) findViewById(R.id.rog_ll_popup);
        mEt_returnMoney = (EditText) findViewById(R.id.rog_et_returnMoney);
        mEt_name = (EditText) findViewById(R.id.rog_et_name);
        mEt_number = (EditText) findViewById(R.id.rog_et_number);
        mEt_explain = (EditText) findViewById(R.id.rog_et_explain);
        mListView = (NoSlippageListView) findViewById(R.id.rog_lv);
        mRg = (RadioGroup) findViewById(R.id.backgoods_rg);
        mComplete.setVisibility(View.VISIBLE);
        mComplete.setText("退货政策");
        title.setText(UIUtils.getString(R.string.apply_backmoney));
        initPopup();
        // Preselects the full-return button. The default selector value of 0 already matches it,
        // so the request type is "returns" even if the user never touches the group.
        mRg.check(R.id.backgoods_rg_all);
        //初始化popup
        mPop = View.inflate(ReturnOfGoodsActivity.this, R.layout.popup_backgoods, null);
        // mLv lives inside the popup layout, not the activity layout, so it is looked up on mPop.
        // initData gives it an adapter only after the reasons arrive.
        mLv = (ListView) mPop.findViewById(R.id.popup_backgoods_lv);
        mGv_phtos = (GridView) findViewById(R.id.noScrollgridview);
        mGv_phtos.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The adapter is created here and attached to the grid in initData, and onResume calls it.
        // So initView must run before both.
        adapter = new GridAdapter(this);
        adapter.update();
    }

    private void initPopup() {
        // One PopupWindow is shared by the reason dropdown and the policy sheet. Each click swaps
        // in its own content view and size before showing it. Being focusable and
        // outside-touchable, with a transparent background drawable set, lets a tap outside close
        // it.
        mPopup = new PopupWindow();
        mPopup.setFocusable(true);
        mPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopup.setOutsideTouchable(true);
    }

    @Override
    protected void onResume() {
        adapter.update();
        super.onResume();
    }

    private List<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity> mRecord; //当前订单中的商品列表
    private List<ReturnsReasonBean.DataEntity.ReturnsReasonsEntity> mData;
    private EditText mEt_returnMoney;
    private EditText mEt_name;
    private EditText mEt_number;
    private EditText mEt_explain;
    private LinearLayout mLl_popup;
    private RelativeLayout mRl_popup;
    private int mRefundsMethodId;
    private TextView mPopup_tv;
    private String mSnId;
    private String mMoney;
    private String mSn;
    private GridView mGv_phtos;
    private ListView mLv;
    private GridAdapter adapter;
    @Override
    protected void initData() {
        // iconUrlList is created here. The handler, the upload path and submitReturn all depend on
        // initData having run first.
        iconUrlList = new ArrayList<>();
        mGv_phtos.setAdapter(adapter);
        Intent intent = getIntent();
        // This is an unchecked cast of the serializable extra. If the extra is absent, mRecord
        // stays null and LvAdapter reports zero rows.
        mRecord = (List<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity>) intent.getSerializableExtra("orderForm");
        mMoney = intent.getStringExtra("money");
        mSn = intent.getStringExtra("sn");
        mSnId = intent.getStringExtra("id");
        LogUtils.i("Infoss","Itent传递过来的子订单id:" + (mSnId == null ? "" : mSnId));
        // Every row shows the same mMoney and mSn from the intent, while name, thumbnail and
        // quantity come from each cart item.
        mListView.setAdapter(new LvAdapter());
            // Reasons load asynchronously. Until a success response arrives, mData stays null and
            // the dropdown has no rows. An error shows a notice.
            OkHttpClientManager.getAsyn("https://www.shop.example/app/member/order/getReturnsReason.jhtml", new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {

                        LogUtils.i("异常啦");
                        ToastUtils.showShort(ReturnOfGoodsActivity.this, "获取退货原因失败，请稍后重试");

                }

                @Override
                public void onResponse(String response) {
                    LogUtils.i("退款原因", response);


                        if (response != null) {
                            Gson gson = new Gson();
                            ReturnsReasonBean returnsReasonBean = gson.fromJson(response, ReturnsReasonBean.class);
                            // mData is set only when the message type is "success". Any other type
                            // leaves the dropdown empty with no notice.
                            if ("success".equals(returnsReasonBean.getMessage().getType())) {
                                mData = returnsReasonBean.getData().getReturnsReasons();
                                mLv.setAdapter(new PopupAdapter());
                            }

                        }
                    }
            });



    }
    /**
     * Compresses one bitmap to PNG and posts the bytes from a pooled thread. A success URL from
     * the JSON reply is appended to iconUrlList while it holds fewer than three entries. Any IO
     * failure closes the progress dialog and shows a toast instead.
     */
    private void postPhotoToService(Bitmap _bitMap) {
        //上传时显示进度条
            final ProgressHelper progress = ProgressHelper.getInstance();
            progress.show(this, "正在上传,请稍后!", true);
        //设置上传图片时的编码格式
            final ByteArrayOutputStream bo = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 has no effect on the output size.
            _bitMap.compress(Bitmap.CompressFormat.PNG, 100, bo);//开始进行压缩 压缩到bo
            try {
                bo.flush();
                bo.close();//释放资源
            } catch (IOException e) {
                e.printStackTrace();
            }
        //Base64编码，仅用于记录大小
        final byte[] buffer = bo.toByteArray();
        byte[] encode = Base64.encode(buffer, Base64.DEFAULT);
        LogUtils.i("ReturnOfGoodsActivity_即将上传的大小",new String(encode).length() + "");
        LogUtils.i("iconUri", (String) SPUtils.get(UIUtils.getContext(), "iconUri", ""));
        // The connection and the blocking reads must stay off the main thread, so everything after
        // compression runs in this runnable.
        ThreadPoolProxyFactory.getNormalThreadPoll().execute(new Runnable() {
                @Override
                public void run() {
                    final URL url;
                    try {

                        url = new URL("https://www.shop.example/app/file/upload.jhtml");
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setDoOutput(true);
                        conn.setRequestMethod("POST");
                        conn.connect();

                        DataOutputStream writer = new DataOutputStream(conn.getOutputStream());
                        // The request body is exactly the PNG bytes compressed above. Only the
                        // method and output flag are set on the connection.
                        writer.write(buffer);
                        LogUtils.i("writer",writer.toString());

                        writer.flush();
                        // get response data
                        String line = null;
                        StringBuffer b = new StringBuffer();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                        // readLine drops line breaks, so a multi-line reply is joined into one
                        // string before it is parsed as JSON.
                        while ((line = reader.readLine()) != null) {
                            b.append(line);
                        }

                        writer.close();
                        reader.close();
                        conn.disconnect();
                        progress.cancel();
                        String jsonStr = b.toString();
                        LogUtils.i("申请退款给照片jsonStr", jsonStr);
                        IconBean iconBean = Util.getJsonBean(jsonStr, IconBean.class);
                        if ("success".equals(iconBean.getMessage().getType())) {
                            ToastUtils.uiThreadShowShort(UIUtils.getContext(), iconBean.getMessage().getContent());
                            final String data = iconBean.getData();
                            // Once three URLs are held, later successful uploads are still shown
                            // in a toast but their URLs are dropped.
                            if (iconUrlList.size() < 3) {
                                iconUrlList.add(data);
                            }
                            LogUtils.i("申请退款给照片url",data + ",集合长度" + iconUrlList.size());
                        } else {
                            //提示图片上传失败
                            ToastUtils.uiThreadShowShort(UIUtils.getContext(), iconBean.getMessage().getContent());
                        }

                    } catch (MalformedURLException e) {
                        progress.cancel();
                        LogUtils.e("头像异常1", e.toString());
                        ToastUtils.uiThreadShowShort(UIUtils.getContext(), "头像上传失败,网络异常");
                    } catch (IOException e) {
                        progress.cancel();
                        ToastUtils.uiThreadShowShort(UIUtils.getContext(), "头像上传失败,网络异常");
                        LogUtils.e("头像异常2", e.toString());
                    }
                }
            });
    }

    @Override
    protected void initEvent() {
        // Each of these views registers the activity itself as its click listener. Their ids are
        // the cases handled in setOnButtonClickListener.
        mBack.setOnClickListener(this);
        mRl_popup.setOnClickListener(this);
        mComplete.setOnClickListener(this);
        mLl_popup.setOnClickListener(this);
        findViewById(R.id.rog_bt).setOnClickListener(this);

        mGv_phtos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the trailing cell, at index path.size(), opens the selector; taps on photo
                // cells do nothing. With two photos, cells 0 and 1 are photos and cell 2 opens the
                // selector.
                if (path != null && position == path.size()) {
                    startSelect();
                }
            }
        });
        mRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // selector mirrors the checked button: 0 for a full return and 1 for money only.
                // submitReturn sends "returns" for 0 and an empty type for 1.
                switch (checkedId) {
                    case R.id.backgoods_rg_all:
                        mOut_all.setVisibility(View.VISIBLE);
                        mOut_money.setVisibility(View.GONE);
                        selector = 0;
                        break;
                    case R.id.backgoods_rg_money:
                        mOut_money.setVisibility(View.VISIBLE);
                        mOut_all.setVisibility(View.GONE);
                        selector = 1;
                        break;
                }
            }
        });
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows exist only after mData is set, and PopupAdapter maps position straight to
                // mData, so the same index gives the tapped reason's name and id.
                mPopup_tv.setText(mData.get(position).getName());
                mRefundsMethodId = mData.get(position).getId();
                mPopup.dismiss();
            }
        });
    }
    private int selector;
    @Override
    protected void setOnButtonClickListener(View v) {
        switch (v.getId()) {
            case R.id.iv_base_back:
                finish();
                break;
            case R.id.backgoods_rl_popup:
                // The content view is set again because the policy case may have replaced it. The
                // height is two thirds of the anchor width: a 600 px wide row gives a 400 px tall
                // list.
                mPopup.setContentView(mPop);
                mPopup.setWidth(mRl_popup.getWidth());
                mPopup.setHeight((int) (mRl_popup.getWidth() / 1.5));
                mPopup.showAsDropDown(mRl_popup);
                break;
            case R.id.rog_bt:

                    //上传图片时显示进度条
                    ProgressHelper.getInstance().show(this, "上传图片", false);
                // Each press starts fresh. The URL list is cleared and the failure flag reset
                // before a new thread starts, so results from an earlier attempt cannot reach this
                // submission.
                iconUrlList.clear();
                mUploadFailed = false;
                if(mUpLoadThread!=null){
                    mUpLoadThread = new UpLoadThread();
                    mUpLoadThread.start();
                }else{
                    mUpLoadThread = new UpLoadThread();
                    mUpLoadThread.start();
                }

                break;
            case R.id.tv_base_complete:
                // The policy sheet fills the screen and is centred on the clicked view. Its x view
                // closes the shared popup.
                View inflate = View.inflate(this, R.layout.policypopup, null);
                inflate.findViewById(R.id.x).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPopup.dismiss();
                    }
                });
                mPopup.setContentView(inflate);
                mPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                mPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                mPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
        }
    }
    private UpLoadThread mUpLoadThread = null;
    private boolean mUploadFailed = false;
    /**
     * A Handler built with no arguments binds to the creating thread's looper, here the main
     * thread. Upload results posted from worker threads are therefore handled on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i("Infoss","what:" + msg.what);
            switch (msg.what) {
                case 1: {
                    adapter.notifyDataSetChanged();
                    break;
                }
                // obj carries the uploaded URL and arg1 the photo index. The contains check drops
                // duplicate URLs. The list follows the order in which uploads finish, not the
                // order of the photos in path.
                case 513: {
                    String arg0 = "" + msg.obj;
                    Log.i("Infoss", "201   id:" + msg.arg1 + "   url:" + arg0);
                    if(!iconUrlList.contains(arg0)){
                        iconUrlList.add(arg0);
                    }
                    break;
                }
                // This arrives after every 513 or 1025 from the same attempt, because each worker
                // posts its result before counting down and the thread posts 34 only after await
                // returns. iconUrlList is therefore complete when submitReturn reads it. With no
                // photos it arrives at once.
                case 34:{
                    ProgressHelper.getInstance().cancel();
                    if (!mUploadFailed) {
                        submitReturn();
                    }
                    break;
                }
                // Sent only when the upload thread's await is interrupted. The form is not
                // submitted.
                case 35:{
                    ProgressHelper.getInstance().cancel();
                    ToastUtils.uiThreadShowShort(UIUtils.getContext(), "上传失败");
                    break;
                }
                // Posted once per failed image. While the upload thread is still blocked in await,
                // interrupting it makes await throw, so it posts 35 instead of 34 and nothing is
                // submitted. Once the thread has finished waiting, mUploadFailed keeps 34 from
                // submitting.
                case 1025: {
                    ProgressHelper.getInstance().cancel();
                    Log.i("Infoss", "401                           ----   >");
                    ToastUtils.uiThreadShowShort(UIUtils.getContext(), "上传图片失败");
                    mUploadFailed = true;
                    if (mUpLoadThread!=null&& mUpLoadThread.isAlive()){
                        mUpLoadThread.interrupt();
                    }
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };
    /**
     * A cached pool gives each photo upload its own thread, so up to three uploads run at the same
     * time.
     */
    private Executor mExecutor = Executors.newCachedThreadPool();

    /**
     * The latch wait blocks, so it runs on this thread rather than on the UI thread. A normal
     * return posts 34 and an interrupted wait posts 35.
     */
    private class UpLoadThread extends Thread{
        @Override
        public void run() {
            try {
                upLoadImage();
                handler.sendEmptyMessage(34);
            } catch (InterruptedException e) {
                handler.sendEmptyMessage(35);
                e.printStackTrace();
            }
        }
    }
    private ArrayList<String> iconUrlList;

    /**
     * Shows one cell per entry in path plus a trailing add tile. It reads the path field on every
     * call, so it sees the list that onActivityResult assigns once the adapter is set again.
     */
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int selectedPosition = -1;

        private boolean shape;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void update() {
        }

        @Override
        public int getCount() {
            // One extra cell for the add tile: two photos give three cells.
            return (path.size() + 1);
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            Log.i("Infoss","position:" + position + "  convertView:" + convertView + "   path size"
                    + path.size());
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida,
                        parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (position == path.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.mipmap.icon_addpic_focused));
                // With three photos the add tile sits at index 3 and its image is hidden, so the
                // user cannot pick past three.
                if (position == 3) {
                    holder.image.setVisibility(View.GONE);
                }
            } else if (path.size() > position) {
                // Picasso loads the local file asynchronously into the recycled ImageView.
                Picasso.with(UIUtils.getContext()).load(new File(path.get(position))).into(holder.image);

            }

            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }
    }


    /**
     * Uploads every path at once and returns when all have finished. An empty or null list returns
     * at once without a latch.
     */
    private void upLoadImage() throws InterruptedException {
        Log.i("Infoss","path:"+path);
        if (!(path == null || path.isEmpty())) {
            // The latch count equals the number of photos. Each worker counts down once after
            // doUpLoadPic returns, and doUpLoadPic catches every Exception, so a failed upload
            // still releases await.
            final CountDownLatch mCountDownLatch = new CountDownLatch(path.size());
            for (int i = 0, j = path.size(); i < j; i++) {
                // The loop counter is copied into a final local so that each runnable uploads its
                // own photo and reports its own index.
                final int index = i;
                mExecutor.execute(new Runnable() {
                    public void run() {

                        doUpLoadPic(path.get(index), index);
                        mCountDownLatch.countDown();
                    }
                });
            }
            mCountDownLatch.await();
        }

    }
    /**
     * Uploads one file synchronously and reports the outcome to the handler. 513 carries the
     * returned data on success. 1025 is sent on a non-success type, a missing response or body, or
     * any exception.
     */
    private void doUpLoadPic(final String picPath, final int index) {
        Log.i("Infoss","Thread:" + Thread.currentThread());
        Response mResponse;
        try {
            mResponse = NetRequest.synPostImage(picPath, "https://www.shop.example/app/file/upload.jhtml");
            if (mResponse != null && mResponse.body() != null) {
                String body = mResponse.body().string();

                DataBlock model = JsonUtils.parserJson(body, DataBlock.class);
                // The message field is turned back into JSON and parsed as the Message bean. Its
                // type then compares against the enum constant below.
                com.ObteRa.obtera.bean.Message msg_model = JsonUtils.parserJson(JsonUtils.translateToJson(model.getMessage()),
                        com.ObteRa.obtera.bean.Message.class);
                model.setMessage(msg_model);
                Log.i("Infoss", "mResponse:" + body + "  tag:" + (com.ObteRa.obtera.bean.Message.Type.success == model.getMessage().getType())
                        + "     type:" + model.getMessage().getType());
                if (model != null
                        && com.ObteRa.obtera.bean.Message.Type.success == model.getMessage().getType()) {
                    // arg1 and arg2 both carry the photo index, and obj is the data field
                    // converted to a string.
                    handler.obtainMessage(513, index, index, "" + model.getData()).sendToTarget();
                } else {
                    handler.obtainMessage(1025, index, index, "" + model.getData()).sendToTarget();
                }
            } else {
                // With no response there is no index or data, so an empty 1025 is enough to mark
                // the attempt as failed.
                handler.sendEmptyMessage(1025);
                Log.i("Infoss", "is null");
            }
        } catch (Exception e) {
            handler.sendEmptyMessage(1025);
            e.printStackTrace();
        }
    }
    private List<String> path = new ArrayList<>();
    private void startSelect() {
        // The final 8 is the request code that onActivityResult checks for.
        b_2.a(this)
                .a(true)
                .a(3)
                .c()
                .a(this, 8);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, and results that are not RESULT_OK, go to the superclass.
        if (requestCode == 8
                && resultCode == RESULT_OK) {
            List<String> pathList = data
                    .getStringArrayListExtra("select_result");
            Log.i("Infoss", "pathList:" + pathList);
            if (!(pathList == null || pathList.isEmpty())) {

                path.addAll(pathList);
                // Keeps only the last three entries, in reverse order. Existing [a, b] plus a new
                // pick of [c, d] gives [a, b, c, d]. The loop runs i = 3, 2, 1 and yields [d, c,
                // b].
                if(path.size()>3){
                    List<String> newPath = new ArrayList<>();
                    for(int i = path.size() - 1 ;i > path.size() - 1 - 3;i--) {
                        newPath.add(path.get(i));
                    }
                    path = newPath;
                }
                // Setting the adapter again makes the grid rebuild its cells from the new path
                // list.
                mGv_phtos.setAdapter(adapter);

            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    /**
     * Called from the handler after all uploads succeed. It checks the amount, then the reason,
     * then the name, then the phone. The first empty one shows a toast and stops. Because the
     * submit button clears and re-uploads, a later press sends the photos again.
     */
    private void submitReturn() {
        String returnMoney = mEt_returnMoney.getText().toString();
        if (TextUtils.isEmpty(returnMoney)) {
            ToastUtils.showShort(this, "请输入退款金额");
        } else if ("请选择".equals(mPopup_tv.getText().toString())) {
            ToastUtils.showShort(this, "请选择退货原因");
        } else {
            String name = mEt_name.getText().toString();
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showShort(this, "请输入联系人姓名");
            } else {
                String number = mEt_number.getText().toString();
                if (TextUtils.isEmpty(number)) {
                    ToastUtils.showShort(this, "请输入联系人电话");
                }else{
                    final ProgressHelper instance = ProgressHelper.getInstance();
                    instance.show(this,true);
                    Map<String, String> params = new HashMap<>();
                    // The request type comes from selector, as set by the radio group's listener.
                    params.put("type", selector == 0 ? "returns" : "");//退款类型
                    params.put("id", mSnId == null ? "" : mSnId);//订单item_id
                    params.put("refundAmount", returnMoney);//退款金额
                    params.put("description", TextUtils.isEmpty(mEt_explain.getText()) ? "" : mEt_explain.getText().toString());//退款原因描述
                    // This is the id of the last tapped reason. The label check above keeps the
                    // default 0 from being sent.
                    params.put("reason", mRefundsMethodId + "");//退款原因
                    params.put("tradeApplyId","");//退款申请id
                    // "local" is sent only when at least one URL was collected. If JSON conversion
                    // fails, only that key is skipped and the form is still posted.
                    if (iconUrlList.size() != 0) {
                        try {
                            String imageUrlToJson = getImageUrlToJson(iconUrlList);
                            LogUtils.i("Infoss", imageUrlToJson);
                            params.put("local", imageUrlToJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    params.put("contacts", name);//联系人名称
                    params.put("iphone", number);//联系人手机号
                    LogUtils.i("Infoss",params.toString() + "  url:" + iconUrlList.toString());
                    OkHttpClientManager.postAsyn("https://www.shop.example/app/member/order/return.jhtml", new OkHttpClientManager.ResultCallback<String>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            instance.cancel();
                            LogUtils.e("上传退货异常",e.getLocalizedMessage());
                            e.printStackTrace();
                            ToastUtils.showShort(ReturnOfGoodsActivity.this, "提交失败，请稍后重试");
                        }

                        @Override
                        public void onResponse(String response) {
                            instance.cancel();
                            if (response != null) {
                                LogUtils.i("上传退货json", response);
                                Gson gson = new Gson();
                                CheckLogin checkLogin = gson.fromJson(response, CheckLogin.class);
                                ToastUtils.showShort(ReturnOfGoodsActivity.this, checkLogin.getMessage().getContent());
                                // The server's message is shown in a toast in every case. The
                                // screen closes only when the type is "success".
                                if("success".equals(checkLogin.getMessage().getType())){
                                    finish();
                                }
                            }
                        }
                    }, params);
                }
            }
        }
    }

    private static final int TAKE_PICTURE = 0;
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    /**
     * Converts the uploaded URLs to one JSON string for the "local" parameter.
     */
    private String getImageUrlToJson(ArrayList<String> iconUrlList) throws JSONException {
        return JsonUtils.translateToJson(iconUrlList);
    }

    /**
     * Backs the reason dropdown. It reports zero rows until initData stores mData.
     */
    private class PopupAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData == null ? 0 : mData.size();
        }

        @Override
        public ReturnsReasonBean.DataEntity.ReturnsReasonsEntity getItem(int position) {
            return mData == null ? null : mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView viewHolder;
            if (convertView == null) {
                convertView = View.inflate(ReturnOfGoodsActivity.this, android.R.layout.simple_list_item_1, null);
                viewHolder = (TextView) convertView.findViewById(android.R.id.text1);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (TextView) convertView.getTag();
            }
            viewHolder.setText(getItem(position).getName());
            return convertView;
        }
    }

    /**
     * Lists the order's cart items passed in through the intent, one row each.
     */
    private class LvAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mRecord == null ? 0 : mRecord.size();
        }

        @Override
        public ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity getItem(int position) {
            return mRecord == null ? null : mRecord.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(ReturnOfGoodsActivity.this, R.layout.rog_lv_itme, null);
                viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.rog_lv_iv_icon);
                viewHolder.tv_money = (TextView) convertView.findViewById(R.id.rog_lv_tv_money);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.rog_lv_tv_name);
                viewHolder.tv_number = (TextView) convertView.findViewById(R.id.rog_lv_tv_number);
                viewHolder.tv_quantity = (TextView) convertView.findViewById(R.id.rog_lv_tv_quantity);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity item = getItem(position);
            // The thumbnail URL is loaded asynchronously by ImageLoader into the recycled row's
            // image view.
            ImageLoader.getInstance().displayImage(item.getThumbnail(), viewHolder.iv_icon);
            viewHolder.tv_money.setText("￥ " + mMoney);
            viewHolder.tv_name.setText(item.getFullName());
            viewHolder.tv_number.setText(mSn);
            viewHolder.tv_quantity.setText(item.getQuantity() + "");
            return convertView;
        }

        private class ViewHolder {
            ImageView iv_icon;
            TextView tv_name;
            TextView tv_number;
            TextView tv_quantity;
            TextView tv_money;
        }
    }

}
