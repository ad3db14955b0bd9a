/*
 * Empty subclass; all behaviour is inherited from Umeng's WeChat callback activity.
 */
package com.ObteRa.obtera.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
