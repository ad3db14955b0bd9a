/*
 * Collects a product review of three star ratings, a text and up to three photos, then posts it.
 * Submitting shows a progress dialog and starts UpLoadThread, which uploads each selected photo
 * concurrently on mExecutor and waits on a CountDownLatch. The upload workers report each returned
 * URL (201) or a failure (1025) to the main-thread handler. When the latch opens the thread posts
 * 34, and the handler calls submit only if no failure was flagged. The shared path list feeds both
 * the photo grid and the uploads, while iconUrlList is filled by index from the upload results.
 */
package com.ObteRa.obtera.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseActivity;
import com.ObteRa.obtera.bean.CheckLogin;
import com.ObteRa.obtera.bean.DataBlock;
import com.ObteRa.obtera.helper.ProgressHelper;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.popup.PictureSelectPopup;
import com.ObteRa.obtera.utils.Bimp;
import com.ObteRa.obtera.utils.JsonUtils;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.NetRequest;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;

import io.techery.properratingbar.ProperRatingBar;
import io.techery.properratingbar.b;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import me.nereo.multi_image_selector.b_2;

/**
 * 商品评价页面
 */
public class AppraiseActivity extends BaseActivity {
    private ImageView mBack;
    private GridView mGv_phtos;
    private ImageView mIv_icon;
    private LinearLayout mLl_popup;
    private ProperRatingBar mProperRatingBar1;
    private ProperRatingBar mProperRatingBar2;
    private ProperRatingBar mProperRatingBar3;
    private TextView mProperRatingBar_tv1;
    private TextView mProperRatingBar_tv2;
    private TextView mProperRatingBar_tv3;
    /**
     * URLs returned by the server, one slot per photo index; they are sent as image1 to image3.
     */
    private ArrayList<String> iconUrlList;
    private EditText mEt_content;
    private PictureSelectPopup mPopUp;
    private PopupWindow mPopup;
    private String mGoodsID;
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private GridAdapter adapter;
    private UpLoadThread mUpLoadThread = null;
    /**
     * Set by a 1025 failure and reset at each submit; it is read when the 34 completion message
     * arrives to decide whether the review is sent.
     */
    private boolean mUploadFailed = false;

    /**
     * Runs on the main thread and serialises results from the upload workers. Each worker posts
     * 201 or 1025 before it counts down the latch, and 34 is posted only after the latch opens, so
     * every per-image result is handled before 34.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    adapter.notifyDataSetChanged();
                    break;
                case 201: {
                    String urlString = "" + msg.obj;
                    int id = msg.arg1;
                    Log.i("Infoss", "id:" + id + "   url:" + urlString);
                    // arg1 is the photo's index in path, at most 2 because path is capped at
                    // three, so it replaces one of the placeholders from initData. For example,
                    // the second photo's URL lands in iconUrlList[1] and becomes image2.
                    iconUrlList.set(id, urlString);
                }
                break;
                // Sent when the upload thread has finished waiting. With no photos selected it
                // arrives at once, and the review goes out with empty image fields.
                case 34: {
                    ProgressHelper.getInstance().cancel();
                    if (!mUploadFailed) {
                        submit();
                    }
                    break;
                }
                // Sent when the upload thread is interrupted while it waits on the latch, which
                // the 1025 branch triggers.
                case 35: {

                    ProgressHelper.getInstance().cancel();
                    ToastUtils.showShort(UIUtils.getContext(), "上传失败");
                    break;
                }
                case 1025: {

                    ProgressHelper.getInstance().cancel();
                    ToastUtils.showShort(UIUtils.getContext(), "上传图片失败");
                    mUploadFailed = true;

                    // Interrupting a thread still blocked in await makes upLoadImage throw, so the
                    // thread posts 35 rather than 34. Tasks already handed to the executor keep
                    // running.
                    if (mUpLoadThread != null) {
                        if (mUpLoadThread.isAlive()) {
                            mUpLoadThread.interrupt();
                        }
                    }

                    break;
                }
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Each of the three listeners copies its bar's picked rating into the matching label with a 分
     * suffix, e.g. 4 shows as 4分.
     */
    private b ratingListener1 = new b() {
        @Override
        public void onRatePicked(ProperRatingBar ratingBar) {
            mProperRatingBar_tv1.setText(ratingBar.getRating() + "分");
        }
    };
    private b ratingListener2 = new b() {
        @Override
        public void onRatePicked(ProperRatingBar ratingBar) {
            mProperRatingBar_tv2.setText(ratingBar.getRating() + "分");
        }
    };
    private b ratingListener3 = new b() {
        @Override
        public void onRatePicked(ProperRatingBar ratingBar) {
            mProperRatingBar_tv3.setText(ratingBar.getRating() + "分");
        }
    };

    /**
     * Local file paths of the chosen photos, at most three after onActivityResult. Both the grid
     * and the upload workers index into this list.
     */
    private List<String> path = new ArrayList<String>();

    /**
     * A cached pool, so each photo's upload gets its own worker and the uploads run concurrently.
     */
    private Executor mExecutor = Executors.newCachedThreadPool();

    @Override
    protected void initView() {

        setContentView(R.layout.activity_appraise);
        mBack = (ImageView) findViewById(R.id.iv_base_back);
        TextView title = (TextView) findViewById(R.id.tv_base_title);
        title.setText("评论");


        mProperRatingBar1 = (ProperRatingBar) findViewById(R.id.ProperRatingBar1);
        mProperRatingBar2 = (ProperRatingBar) findViewById(R.id.ProperRatingBar2);
        mProperRatingBar3 = (ProperRatingBar) findViewById(R.id.ProperRatingBar3);
        mProperRatingBar_tv1 = (TextView) findViewById(R.id.ProperRatingBar_tv1);
        mProperRatingBar_tv2 = (TextView) findViewById(R.id.ProperRatingBar_tv2);
        mProperRatingBar_tv3 = (TextView) findViewById(R.id.ProperRatingBar_tv3);
        mIv_icon = (ImageView) findViewById(R.id.appreise_iv_icon);
        mEt_content = (EditText) findViewById(R.id.appreise_et_content);
        mLl_popup = (LinearLayout) findViewById(R.id.appreise_ll_popup);

        mProperRatingBar1.setListener(ratingListener1);
        mProperRatingBar2.setListener(ratingListener2);
        mProperRatingBar3.setListener(ratingListener3);

        // Every bar starts at 5; the clear button restores the same defaults.
        mProperRatingBar1.setRating(5);
        mProperRatingBar2.setRating(5);
        mProperRatingBar3.setRating(5);

        mGv_phtos = (GridView) findViewById(R.id.noScrollgridview);
        mGv_phtos.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(AppraiseActivity.this);
        adapter.update();

        initPopup();
    }

    @Override
    protected void initData() {
        // Three empty placeholders let handler case 201 set indexes 0 to 2. A slot with no
        // uploaded photo stays empty and is sent as an empty image field.
        iconUrlList = new ArrayList<String>();
        iconUrlList.add("");
        iconUrlList.add("");
        iconUrlList.add("");
        mGv_phtos.setAdapter(adapter);
        Intent intent = getIntent();
        // Both extras may be absent; submit substitutes an empty tradeId for a null goods id.
        mGoodsID = intent.getStringExtra("goodsID");
        String picture = intent.getStringExtra("goodsPicture");
        ImageLoader.getInstance().displayImage(picture, mIv_icon);
    }

    /**
     * Builds a full-screen, focusable popup that is dismissed by outside touches. Its album and
     * camera buttons only log the choice.
     */
    private void initPopup() {
        View rootView = View.inflate(this, R.layout.appreise_popup, null);
        LinearLayout mLl_popup_dismiss = (LinearLayout) rootView.findViewById(R.id.ll_popup_dismiss);
        Button mBt_popup_pick = (Button) rootView.findViewById(R.id.appraise_popup_album);
        Button mBt_popup_camera = (Button) rootView.findViewById(R.id.appraise_popup_picture);
        Button mBt_popup_cancle = (Button) rootView.findViewById(R.id.appraise_popup_dismiss);

        mPopup = new PopupWindow(rootView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mPopup.setFocusable(true);
        mPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopup.setOutsideTouchable(true);
        View.OnClickListener popClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_popup_dismiss: {
                        mPopup.dismiss();
                        break;
                    }
                    case R.id.appraise_popup_picture: {
                        LogUtils.s("拍照");
                        break;
                    }
                    case R.id.appraise_popup_album: {
                        LogUtils.s("相册");
                        break;
                    }

                    case R.id.appraise_popup_dismiss: {
                        mPopup.dismiss();
                        break;
                    }
                }
            }
        };

        mLl_popup_dismiss.setOnClickListener(popClickListener);
        mBt_popup_pick.setOnClickListener(popClickListener);
        mBt_popup_camera.setOnClickListener(popClickListener);
        mBt_popup_cancle.setOnClickListener(popClickListener);
    }

    @Override
    protected void onResume() {
        adapter.update();
        super.onResume();
    }

    @Override
    protected void setOnButtonClickListener(View v) {
        switch (v.getId()) {
            case R.id.iv_base_back:
                finish();
                break;

            case R.id.appreise_bt_clean: {


                //先清空所有数据
                mEt_content.setText("");
                // Photos already chosen in path are not cleared; only the text and the ratings
                // reset.
                mProperRatingBar1.setRating(5);
                mProperRatingBar2.setRating(5);
                mProperRatingBar3.setRating(5);

                break;
            }
            case R.id.appreise_bt_submit: {
                // Only the review text is required, since the ratings always hold a value and
                // photos are optional.
                if (isEmpty()) {
                    ToastUtils.showShort(UIUtils.getContext(), "亲,请确认评价信息...");
                    return;
                } else {
                    ProgressHelper.getInstance().show(this, "上传图片", false);
                    // Clears the flag left by any earlier failed attempt before a new upload run
                    // starts.
                    mUploadFailed = false;
                    // A new thread is made for each submit. mUpLoadThread keeps the latest one so
                    // that a 1025 failure can interrupt it.
                    mUpLoadThread = new UpLoadThread();
                    mUpLoadThread.start();


                }
                break;
            }
        }
    }

    private boolean isEmpty() {

        return TextUtils.isEmpty(mEt_content.getText().toString());
    }

    // 打开图片选择界面，结果在onActivityResult中以请求码8返回
    private void startSelect() {
        b_2.a(this)
                .a(true)
                .a(3)
                .c()
                .a(this, 8);
    }

    private void dismissProgress() {
        UIUtils.post(new Runnable() {
            @Override
            public void run() {
                ProgressHelper.getInstance().cancel();

            }
        });
    }

    @Override
    protected void initEvent() {

        mLl_popup.setOnClickListener(this);
        mBack.setOnClickListener(this);
        findViewById(R.id.appreise_bt_clean).setOnClickListener(this);
        findViewById(R.id.appreise_bt_submit).setOnClickListener(this);

        /**
         * 给GridView布局添加一个监听事件，
         * 当点击的位置为最后一个（添加图片）时打开图片选择界面
         */
        mGv_phtos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The last cell, at index path.size(), is the add-photo tile; taps on photo cells
                // do nothing.
                if (path != null && position == path.size()) {
                    startSelect();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 8 matches the one passed in startSelect.
        if (requestCode == 8 && resultCode == RESULT_OK) {
            List<String> pathList = data.getStringArrayListExtra("select_result");
            Log.i("Infoss", "pathList:"+pathList);
            if (pathList != null && !pathList.isEmpty()) {
                // New selections are appended to the earlier ones, e.g. 2 kept plus 3 new gives 5.
                path.addAll(pathList);
                // 只保留最后选择的3张图片
                if (path.size() > 3) {
                    List<String> list = new ArrayList<String>();
                    // Walks backwards from the newest entry, so the kept list is newest first:
                    // [a,b,c,d,e] becomes [e,d,c].
                    for (int i = path.size() - 1; i > path.size() - 1 - 3; i--) {
                        list.add(path.get(i));
                    }
                    path = list;
                }
                // Setting the adapter again makes the grid rebuild from the new path list.
                mGv_phtos.setAdapter(adapter);
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public class GridAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        private int selectedPosition = -1;
        private boolean shape;

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public void update() {

        }

        @Override
        public int getCount() {
            // One extra cell follows the photos for the add-photo tile.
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
            Log.i("Infoss", "position:" + position + "  convertView:" + convertView + "   path size" + path.size());
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                                .findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // This is the tile position. When three photos fill path, the tile sits at index 3 and
            // is hidden, so no more photos can be added from the grid.
            if (position == path.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(
                                getResources(), R.mipmap.icon_addpic_focused));
                if (position == 3) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                if (path.size() > position) {
                    // Photos load from their local files through Picasso into the recycled
                    // holder's image.
                    File file = new File(path.get(position));
                    Picasso.with(UIUtils.getContext())
                                    .load(file).into(holder.image);
                }
            }

            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }
    }


    /**
     * Runs the whole upload batch off the main thread. It posts 34 once every worker has counted
     * down, or 35 if it is interrupted while waiting.
     */
    private class UpLoadThread extends Thread {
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


    /**
     * Starts one task per photo with a latch counting path.size(), then blocks until every task
     * has counted down, whether its upload succeeded or failed. With no photos it returns at once.
     */
    private void upLoadImage() throws InterruptedException {

        Log.i("Infoss", "path:" + path);

        if (path != null && !path.isEmpty()) {
            CountDownLatch mCountDownLatch = new CountDownLatch(path.size());

            for (int i = 0; i < path.size(); i++) {
                final int index = i;

                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {


                        // Each task reads its own path entry and passes the same index, which ties
                        // the returned URL to its slot in iconUrlList.
                        doUpLoadPic(path.get(index), index);
                        mCountDownLatch.countDown();

                    }
                });
            }
            mCountDownLatch.await();
        }


    }

    /**
     * Posts one local image file synchronously to the upload endpoint from a worker thread. It
     * then posts 201 with the returned data as the URL, or 1025 on a null response, a non-success
     * type or any exception, including a parse failure.
     */
    private void doUpLoadPic(String urlString, int id) {
        Log.i("Infoss", "Thread:" + Thread.currentThread());


        try {
            Response response = NetRequest.synPostImage(urlString, "https://www.shop.example/app/file/upload.jhtml");
            if (response != null && response.body() != null) {
                String mResponse = response.body().string();
                DataBlock dataBlock = JsonUtils.parserJson(mResponse, DataBlock.class);
                // The parsed message is converted back to JSON and read again as the Message bean,
                // so its type can be compared with Message.Type.success.
                dataBlock.setMessage(JsonUtils.parserJson(JsonUtils.translateToJson(dataBlock.getMessage()),
                        com.ObteRa.obtera.bean.Message.class));
                boolean tag = (dataBlock.getMessage().getType() == com.ObteRa.obtera.bean.Message.Type.success);
                Log.i("Infoss", "mResponse:" + mResponse + "  tag:" + tag + "     type:" + dataBlock.getMessage().getType());
                if (dataBlock != null && (com.ObteRa.obtera.bean.Message.Type.success == dataBlock.getMessage().getType())) {
                    // arg1 and arg2 both carry the photo index; obj is the server's data field as
                    // a string.
                    handler.obtainMessage(201, id, id, "" + dataBlock.getData()).sendToTarget();
                } else {
                    handler.sendEmptyMessage(1025);
                }


            } else {
                handler.sendEmptyMessage(1025);
                Log.i("Infoss", "is null");
            }

        } catch (Exception e) {
            handler.sendEmptyMessage(1025);
            e.printStackTrace();
        }

    }

    /**
     * Sends the review asynchronously once the uploads have succeeded or when there were none.
     */
    private void submit() {
        Map<String, String> param = new HashMap<>();
        param.put("tradeId", mGoodsID == null ? "" : mGoodsID);
        // Bar three maps to score, bar one to describe and bar two to assistant.
        param.put("score", mProperRatingBar3.getRating() + "");
        param.put("describe", mProperRatingBar1.getRating() + "");
        param.put("assistant", mProperRatingBar2.getRating() + "");
        param.put("content", mEt_content.getText().toString());
        if (iconUrlList.size() == 0) {
            param.put("image1", "");
            param.put("image2", "");
            param.put("image3", "");
            LogUtils.i("提交评论前准备的图片URL", "  ");
        } else {
            // iconUrlList holds the three slots from initData, so this writes image1 to image3 in
            // order, leaving a field empty where no photo was uploaded.
            for (int i = 0; i < iconUrlList.size(); i++) {
                param.put("image" + (i + 1), iconUrlList.get(i));
                LogUtils.i("提交评论前准备的图片URL", iconUrlList.get(i));
            }
        }
        LogUtils.s(param.toString());
        OkHttpClientManager.postAsyn("https://www.shop.example/app/review/save.jhtml",
                        new OkHttpClientManager.ResultCallback<String>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                LogUtils.i("提交评价Error", e.getLocalizedMessage());
                                ToastUtils.showShort(UIUtils.getContext(), "提交评价失败");
                            }

                            @Override
                            public void onResponse(String json) {
                                LogUtils.i("提交评价json", json);
                                // An HTML page returned in place of JSON is shown to the user
                                // rather than parsed.
                                if (json.contains("</html>")) {
                                    ToastUtils.showShort(UIUtils.getContext(), "数据解析失败,返回数据为:" + json);
                                } else {
                                    CheckLogin checkLogin = new Gson().fromJson(json, CheckLogin.class);
                                    // On success the order list opens at tab index 1 and this
                                    // screen closes; any other type just closes the screen.
                                    if ("success".equals(checkLogin.getMessage().getType())) {
                                        ToastUtils.showShort(AppraiseActivity.this, checkLogin.getMessage().getContent());
                                        Intent intent = new Intent(UIUtils.getContext(), OrderMainActivity.class);
                                        intent.putExtra("index", 1);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        finish();
                                    }
                                }
                            }
                        }
                        , param);
    }

    @Override
    protected void onDestroy() {
        // Clears the Bimp collections, which are reached statically and so would otherwise outlive
        // this screen.
        Bimp.drr.clear();
        Bimp.bmp.clear();
        super.onDestroy();
    }
}
