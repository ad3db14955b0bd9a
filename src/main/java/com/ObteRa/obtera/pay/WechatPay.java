/*
 * Copies the server-signed payment fields into a PayReq and sends it through a WeChat SDK API
 * object created for the Activity. When sendReq returns false, the loading dialog is closed and a
 * toast asks the user to install WeChat, since no result will come back. When the send succeeds,
 * nothing more happens here.
 */
package com.ObteRa.obtera.pay;

import android.app.Activity;

import com.ObteRa.obtera.bean.WXRechargeBean;
import com.ObteRa.obtera.helper.ProgressHelper;
import com.ObteRa.obtera.utils.ToastUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付: 用服务器返回的参数调起微信, 结果由 WXPayEntryActivity 收到
 */
public class WechatPay {

    public void pay(Activity activity, WXRechargeBean bean) {
        WXRechargeBean.DataEntity data = bean.getData();
        PayReq req = new PayReq();
        req.appId = data.getAppid();
        req.partnerId = data.getPartnerid();
        req.prepayId = data.getPrepayid();
        req.packageValue = data.getPackageValue();
        req.nonceStr = data.getNoncestr();
        req.timeStamp = data.getTimestamp();
        req.sign = data.getSign();

        IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
        // The app id from the server is registered before sending, so the request goes out under
        // that id.
        api.registerApp(req.appId);
        // Any false return, whatever its cause, leads to the same install prompt.
        if (!api.sendReq(req)) {
            // 微信没有收到请求, 不会有支付结果回来
            if (ProgressHelper.getInstance().isShow()) {
                ProgressHelper.getInstance().cancel();
            }
            ToastUtils.showShort(activity, "请先安装微信客户端");
        }
    }
}
