/*
 * Collects static helpers used across screens: resource and dp lookups through the application
 * context, main-thread posting, double-click throttling, network checks, money and date
 * formatting, input checks that toast on failure, status and button-label mapping, logout,
 * sharing, timed dialogs, status bar colour, QR bitmaps and order-to-cart conversion. One
 * main-looper Handler is shared by post, deliverToMainThread and startOnSucceedDialog. After class
 * initialisation, lastClickTime is the only field that is ever written.
 */
package com.ObteRa.obtera.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.ObteRa.obtera.base.BaseApplication;
import com.ObteRa.obtera.base.BaseWebFragment;
import com.ObteRa.obtera.activity.MyLoginActivity;
import com.ObteRa.obtera.bean.MessageEvent;
import com.ObteRa.obtera.bean.MyOrderBean;
import com.ObteRa.obtera.bean.ShoppingGoodsBean;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.greenrobot.eventbus.EventBus;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 界面相关的工具
 */
public class UIUtils {
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whichever thread
     * posts them.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Time of the last click that was accepted. It is read and written only inside the
     * synchronized isFastDoubleClick.
     */
    private static long lastClickTime;

    public static Context getContext() {
        return BaseApplication.getContext();
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static String getString(int resId) {
        return getContext().getString(resId);
    }

    public static int dp2px(int dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 在主线程执行
     */
    public static void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    public static void deliverToMainThread(Runnable runnable, int delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * 500 毫秒内的第二次点击算连击
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // A click within 500 ms of the last accepted one counts as a repeat. The second condition
        // means a clock that has gone backwards does not report a double click; the new time is
        // then stored instead.
        if (time - lastClickTime < 500 && time >= lastClickTime) {
            return true;
        }
        // Only accepted clicks move the window. A burst of taps 100 ms apart therefore passes only
        // the first one until 500 ms have gone by since it.
        lastClickTime = time;
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager is treated as having no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 保留两位小数
     */
    public static String afterTwo(String value) {
        // Empty input and the literal text "null" both format as "0.00".
        if (TextUtils.isEmpty(value) || "null".equals(value)) {
            return "0.00";
        }
        try {
            // Rounds half up to two places on the exact decimal value of the string. "3.145" gives
            // "3.15" and "7" gives "7.00". toPlainString avoids exponent notation.
            return new BigDecimal(value.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            // Text that is not a number is handed back unchanged.
            return value;
        }
    }

    public static String afterTwo(double value) {
        // The double is passed as its shortest decimal string. So 1.005 is rounded as the text
        // "1.005" and gives "1.01".
        return afterTwo(String.valueOf(value));
    }

    public static String afterTwo(long value) {
        return afterTwo(String.valueOf(value));
    }

    /**
     * 毫秒时间戳转成 yyyy-MM-dd HH:mm
     */
    public static String timestampToDate(String millis) {
        return formatMillis(millis, "yyyy-MM-dd HH:mm");
    }

    /**
     * 毫秒时间戳转成 yyyy.MM.dd
     */
    public static String convertData1(String millis) {
        return formatMillis(millis, "yyyy.MM.dd");
    }

    private static String formatMillis(String millis, String pattern) {
        try {
            // A new SimpleDateFormat is made on each call, so no formatter instance is shared
            // between threads.
            return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(millis.trim())));
        } catch (Exception e) {
            // Any failure, such as non-numeric or null input, returns the input as it was given.
            return millis;
        }
    }

    public static String getLimitString(String text, int length) {
        if (text == null) {
            return "";
        }
        // The limit counts chars before the ellipsis. ("abcdef", 3) gives "abc...", while a text
        // of length 3 or less is returned as is.
        return text.length() > length ? text.substring(0, length) + "..." : text;
    }

    /**
     * 有内容返回 true,否则提示 msg
     */
    public static boolean editTextIsNull(String value, String msg) {
        // Text made only of whitespace counts as empty too.
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(value.trim())) {
            ToastUtils.showShort(getContext(), msg);
            return false;
        }
        return true;
    }

    /**
     * 金额不少于 10 元返回 true,否则提示 msg
     */
    public static boolean lowestTenYuan(String amount, String msg) {
        try {
            // A null or non-numeric amount throws here. It then falls through to the toast and
            // returns false.
            if (Double.parseDouble(amount.trim()) >= 10) {
                return true;
            }
        } catch (Exception ignored) {
            // 不是数字
        }
        ToastUtils.showShort(getContext(), msg);
        return false;
    }

    /**
     * 充值/提现/消费记录的状态文字,type 同 RecordActivity: 1 充值 2 提现 3 消费
     */
    public static String statusToChinese_recharge(String status, int type) {
        // Word codes and digit codes are accepted as equals: "success"/"1", "wait"/"0",
        // "failure"/"2".
        if ("success".equals(status) || "1".equals(status)) {
            // type 2 and type 3 get their own completed string; any other type gets the recharge
            // one.
            return type == 2 ? getString(com.ObteRa.obtera.R.string.ask_finish)
                    : type == 3 ? getString(com.ObteRa.obtera.R.string.consume_finish)
                    : getString(com.ObteRa.obtera.R.string.recharge_finish);
        } else if ("wait".equals(status) || "0".equals(status)) {
            return "处理中";
        } else if ("failure".equals(status) || "2".equals(status)) {
            return "失败";
        }
        // An unrecognised status is shown as it is, and null shows as empty.
        return status == null ? "" : status;
    }

    /**
     * 订单按钮文字转成 OrderMainActivity 的动作编号,其他为 9(整条)
     */
    public static int changeClickId(String label) {
        // Labels are trimmed before the lookup. Null and unknown labels both fall back to 9.
        Integer id = CLICK_IDS.get(label == null ? "" : label.trim());
        return id == null ? 9 : id;
    }

    /**
     * Several labels can share one id: both "评价" and "参团详情" map to 3. The map is filled once in
     * the static block below and only read afterwards.
     */
    private static final Map<String, Integer> CLICK_IDS = new HashMap<>();

    static {
        CLICK_IDS.put("取消", 1);
        CLICK_IDS.put("物流动态", 2);
        CLICK_IDS.put("评价", 3);
        CLICK_IDS.put("参团详情", 3);
        CLICK_IDS.put("去付款", 4);
        CLICK_IDS.put("申请售后", 5);
        CLICK_IDS.put("确认收货", 6);
        CLICK_IDS.put("提醒发货", 7);
        CLICK_IDS.put("客服", 8);
        CLICK_IDS.put("已申请售后", 10);
        CLICK_IDS.put("提交单号", 11);
        CLICK_IDS.put("物流中", 13);
        CLICK_IDS.put("退款中", 12);
        CLICK_IDS.put("退货成功", 14);
    }

    /**
     * 退出登录:清除登录信息
     */
    public static void logout(Activity activity) {
        // Clears each stored login value and the saved "user" and "address" objects before
        // removing session cookies from the WebView cookie store.
        SPUtils.put(activity, "islogin", false);
        SPUtils.put(activity, "token", "");
        SPUtils.put(activity, "Cookie", "");
        SPUtils.put(activity, "rongyun_token", "");
        SPUtils.saveProduct(activity, "user", null);
        SPUtils.saveProduct(activity, "address", null);
        CookieManager.getInstance().removeSessionCookie();
        // The logout event goes out last, after stored login data and session cookies are cleared.
        // It is tagged with BaseWebFragment's class name.
        EventBus.getDefault().post(new MessageEvent(BaseWebFragment.class.getName(), null, "logout"));
    }

    public static void getRongIMToken(String phone) {
        MyLoginActivity.getRongIMToken(phone, getContext());
    }

    public static void showShare(Context context, String title, String url, String text) {
        showShare(context, title, url, text, null);
    }

    /**
     * 分享链接到微信
     */
    public static void showShare(Context context, String title, String url, String text, Bitmap bitmap) {
        // ShareAction needs an Activity, so any other context returns quietly without sharing.
        if (!(context instanceof Activity)) {
            return;
        }
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(text);
        // With no bitmap, the link is shared without a thumbnail.
        if (bitmap != null) {
            web.setThumb(new UMImage(context, bitmap));
        }
        new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).share();
    }

    /**
     * 显示提示,ms 毫秒后自动关闭
     */
    public static void startOnSucceedDialog(Activity activity, String msg, int ms) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(msg).create();
        dialog.show();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check skips dismiss when the dialog was already closed before the delay ran
                // out.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, ms);
    }

    public static void setSystemBarTintEnable(Activity activity, int color) {
        // Window.setStatusBarColor exists from API 21, so older systems keep their default colour.
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /**
     * 生成二维码
     */
    public static Bitmap createQRImage(String content, int width, int height) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            // The UTF-8 hint lets content with non-ASCII characters be encoded.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // The pixels are stored row by row: index = y * width + x. With width 200, point (3,
            // 2) is index 403.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            LogUtils.e("UIUtils", e.toString());
            return null;
        }
    }

    /**
     * 把订单列表中的一条商品转换成订单商品列表(付款、退货界面的 "orderForm")
     */
    public static ArrayList<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity> conversionToPayCardItemEntity(MyOrderBean.DataEntity.ContentEntity entity) {
        // Copies the listing's id, name, thumbnail and price, then takes quantity, subtotal and
        // points from its nested order. The result is always a one-item list.
        ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity item = new ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity();
        item.setId(entity.getId());
        item.setFullName(entity.getName());
        item.setThumbnail(entity.getPreThumbnail());
        item.setPrice(entity.getPrice());
        item.setQuantity(entity.getOrder().getQuantity());
        item.setSubTotal(entity.getOrder().getAmount());
        // The order's point value is cast to long.
        item.setPoint((long) entity.getOrder().getPoint());
        ArrayList<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity> list = new ArrayList<>();
        list.add(item);
        return list;
    }
}
