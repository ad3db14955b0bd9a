/*
 * Runs the Alipay SDK's blocking payV2 on a new background thread. On the Activity's UI thread it
 * then wraps the result map in PayResult, closes any shared progress dialog, shows a toast and
 * notifies the registered listener. The listener is one static field, so the most recently set one
 * receives every result, and this path always passes isRecharge as false.
 */
package com.ObteRa.obtera.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.ObteRa.obtera.helper.ProgressHelper;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付: 调起支付宝, 结果在主线程交给登记的监听
 */
public class AliPay {

    /**
     * Static, so one listener is shared by all pay calls; when it is null, the result is only
     * shown as a toast.
     */
    public static finishChangeListener mFinishChangeListener;

    /**
     * 调起支付宝支付
     *
     * @param orderInfo 服务器返回的订单信息
     */
    public static void pay(final Activity activity, final String orderInfo) {
        // 必须异步调用, payV2 会一直等到支付结束
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                // Back on the UI thread for the toast, the dialog and the listener, which may
                // update views.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PayResult payResult = new PayResult(result);
                        LogUtils.i("支付宝支付结果", payResult.getResultStatus() + "  " + payResult.getResult());
                        ProgressHelper.getInstance().cancel();
                        // 判断resultStatus 为9000则代表支付成功
                        boolean isSuccess = TextUtils.equals(payResult.getResultStatus(), "9000");
                        ToastUtils.showShort(UIUtils.getContext(), isSuccess ? "支付成功" : "支付失败");
                        if (mFinishChangeListener != null) {
                            mFinishChangeListener.changeListener(isSuccess, false);
                        }
                    }
                });
            }
        }).start();
    }

    public interface finishChangeListener {
        void changeListener(boolean isSuccess, boolean isRecharge);
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public static void setOnFinishChangeListener(finishChangeListener finishChangeListener) {
        mFinishChangeListener = finishChangeListener;
    }
}
