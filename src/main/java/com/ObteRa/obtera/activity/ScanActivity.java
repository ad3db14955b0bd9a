/*
 * Both inputs feed openResult. The open button uses the trimmed text field. The album button
 * starts the image selector with REQUEST_IMAGE, and onActivityResult decodes the first returned
 * path with decodeQRCode. Decoded text is also written into the field, so it can be edited and
 * opened again.
 */
package com.ObteRa.obtera.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseActivity;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.b_2;

/**
 * 扫一扫(我的账户进入)。这里没有相机预览:扫描内容可以直接填在输入框里点"打开",
 * 也可以从相册选一张二维码图片,用 zxing 识别出内容后打开。
 * 打开:http/https 地址在 OtherActivity 里显示网页,其他内容用提示显示出来。
 */
public class ScanActivity extends BaseActivity {

    /**
     * 相册选图的请求码
     */
    private static final int REQUEST_IMAGE = 1;

    private ImageView mIv_back;
    private TextView mTv_title;
    private EditText mEt_result;
    private Button mBt_open;
    private Button mBt_album;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_scan);
        mIv_back = (ImageView) findViewById(R.id.iv_base_back);
        mTv_title = (TextView) findViewById(R.id.tv_base_title);
        mEt_result = (EditText) findViewById(R.id.scan_et_result);
        mBt_open = (Button) findViewById(R.id.scan_bt_open);
        mBt_album = (Button) findViewById(R.id.scan_bt_album);
    }

    @Override
    protected void initData() {
        mTv_title.setText("扫一扫");
    }

    @Override
    protected void initEvent() {
        mIv_back.setOnClickListener(this);
        mBt_open.setOnClickListener(this);
        mBt_album.setOnClickListener(this);
    }

    @Override
    protected void setOnButtonClickListener(View v) {
        switch (v.getId()) {
            case R.id.iv_base_back:
                finish();
                break;
            case R.id.scan_bt_open:
                // Whitespace is trimmed first, so a blank entry is rejected with a prompt.
                String text = mEt_result.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    ToastUtils.showShort(UIUtils.getContext(), "请输入扫描内容");
                } else {
                    openResult(text);
                }
                break;
            case R.id.scan_bt_album:
                // 单选一张图片,结果在 onActivityResult 的 "select_result" 里
                b_2.a(ScanActivity.this)
                        .a(false)
                        .b()
                        .a(this, REQUEST_IMAGE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled selection or a missing result Intent are ignored.
        if (requestCode != REQUEST_IMAGE || resultCode != RESULT_OK || data == null) {
            return;
        }
        List<String> pathList = data.getStringArrayListExtra("select_result");
        if (pathList == null || pathList.isEmpty()) {
            return;
        }
        // BitmapFactory.decodeFile returns null for a file it cannot decode, and decodeQRCode
        // turns that into null as well.
        String text = decodeQRCode(BitmapFactory.decodeFile(pathList.get(0)));
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showShort(UIUtils.getContext(), "未识别到二维码");
            return;
        }
        mEt_result.setText(text);
        openResult(text);
    }

    /**
     * 网址用网页打开,其他内容直接显示
     */
    private void openResult(String text) {
        // Only these exact lowercase prefixes count as web addresses. Anything else, including an
        // uppercase scheme, is shown in a toast.
        if (text.startsWith("http://") || text.startsWith("https://")) {
            Intent intent = new Intent(this, OtherActivity.class);
            intent.putExtra("ShoppingURL", text);
            startActivity(intent);
        } else {
            ToastUtils.showShort(UIUtils.getContext(), "扫描结果:" + text);
        }
    }

    /**
     * 识别图片里的二维码,识别不到返回 null
     */
    private static String decodeQRCode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int is stored per pixel. A 4000×3000 photo needs 12,000,000 ints, about 48 MB.
        int[] pixels = new int[width * height];
        // With a stride of width and offset 0, the whole image is copied row by row.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new HashMap<>();
        // Byte content is decoded as UTF-8, and TRY_HARDER trades speed for a more thorough
        // search.
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            // HybridBinarizer turns the RGB luminance into the black and white grid that
            // QRCodeReader scans.
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            Result result = new QRCodeReader().decode(binaryBitmap, hints);
            return result.getText();
        } catch (Exception e) {
            // NotFoundException / ChecksumException / FormatException:图片里没有可识别的二维码
            return null;
        }
    }
}
