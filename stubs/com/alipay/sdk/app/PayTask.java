/*
 * Stand-in for the Alipay SDK's payment call (com.alipay.sdk.app.PayTask), written for this
 * project. Billing: no payment is ever made here. payV2 answers through PayTask.answerer, which
 * answers "unpaid" (resultStatus 6001, the user cancelled). Only test code may put another
 * answerer in its place; restore UNPAID afterwards.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** 给出一次支付的结果：resultStatus、result、memo */
    public interface Answerer {
        Map<String, String> answer(Activity activity, String orderInfo);
    }

    /** 未支付：用户中途取消 */
    public static final Answerer UNPAID = new Answerer() {
        @Override
        public Map<String, String> answer(Activity activity, String orderInfo) {
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户中途取消");
            return result;
        }
    };

    public static volatile Answerer answerer = UNPAID;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** 支付，返回前一直等待结果（须在子线程调用） */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        return answerer.answer(activity, orderInfo);
    }
}
