/*
 * Logs the reason extra of every close-system-dialogs broadcast it receives and ignores any other
 * action; nothing besides the log uses the reason.
 */
package com.ObteRa.obtera.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ObteRa.obtera.utils.LogUtils;

/**
 * 监听 Home 键(系统对话框关闭广播),记录按下的原因
 */
public class HomeWatcherReceiver extends BroadcastReceiver {
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";

    @Override
    public void onReceive(Context context, Intent intent) {
        // When the extra is absent, getStringExtra yields null and the log reads "reason: null".
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            LogUtils.i("HomeWatcherReceiver", "reason: " + intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY));
        }
    }
}
