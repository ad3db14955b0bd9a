/*
 * Receives WeChat payment results and passes them to whichever listener was registered through the
 * static setter. onCreate and onNewIntent both hand the incoming intent to the WeChat API, which
 * calls back into onReq or onResp on this activity. onResp reads a shared-preference flag to tell
 * a recharge from an ordinary payment, reports the outcome and that kind to the listener, then
 * closes the activity. The listener sits in a static field shared by every instance, so it must be
 * set before a result arrives.
 */
package com.ObteRa.obtera.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.SPUtils;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	public static finishChangeListener mFinishChangeListener;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so that later getIntent calls return it rather than the one the
		// activity was created with.
		setIntent(intent);
        api.handleIntent(intent, this);
		LogUtils.i("onNewIntent");
	}

	@Override
	public void onReq(BaseReq req) {
		LogUtils.i("onReq");
	}

	@Override
	public void onResp(BaseResp resp) {
		// An empty value means an ordinary payment; only the success branch clears it, so after a
		// failure the flag stays set for the next result.
		String isRecharge = (String) SPUtils.get(UIUtils.getContext(), "isRecharge", "");

		// 5: 微信支付回调
		if (resp.getType() == 5) {
			Log.i("Infoss","微信回调相应码 "+resp.errCode);
			switch (resp.errCode) {
				case 0:
					if (!TextUtils.isEmpty(isRecharge)){
						//上次充值了
						SPUtils.put(UIUtils.getContext(),"isRecharge","");
						LogUtils.i("充值成功");
						ToastUtils.showShort(UIUtils.getContext(),"充值成功");
						mFinishChangeListener.changeListener(true,true);
					}else {
						LogUtils.i("支付成功");
						ToastUtils.showShort(UIUtils.getContext(),"支付成功");
						mFinishChangeListener.changeListener(true,false);
					}
					finish();
					break;
				// Error and cancel both report failure with the recharge kind; any other code does
				// nothing and leaves the activity open.
				case -1:
					String payMoney = (String) SPUtils.get(UIUtils.getContext(), "wxPayMoney", "");
					String paySn = (String) SPUtils.get(UIUtils.getContext(), "wxPaySn", "");
					LogUtils.i("wxPayMoney",payMoney);
					LogUtils.i("sn",paySn);
					LogUtils.i("可能的原因：签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常等。");
					if (!isRecharge.isEmpty()){
						//上次充值了
						mFinishChangeListener.changeListener(false,true);
					}else {
						mFinishChangeListener.changeListener(false,false);
					}
					finish();
					break;
				case -2:
					Toast.makeText(UIUtils.getContext(), "支付失败", 0).show();
					if (!isRecharge.isEmpty()){
						//上次充值了
						mFinishChangeListener.changeListener(false,true);
					}else {
						mFinishChangeListener.changeListener(false,false);
					}
					finish();
					break;
			}
		}
	}

	public interface finishChangeListener {
		void changeListener(boolean isSuccess, boolean isRecharge);
	}

	/**
	 * Replaces any earlier listener; only the last one set receives later results.
	 */
	public static void setOnFinishChangeListener(finishChangeListener finishChangeListener){
		mFinishChangeListener=finishChangeListener;
	}

}
