/*
 * Stand-in for the WeChat SDK's pay result (com.tencent.mm.sdk.modelpay.PayResp), written for this
 * project.
 */
package com.tencent.mm.sdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

    /** 微信支付 */
    public static final int TYPE = 5;
    private static final String KEY_PREPAY_ID = "wxapi_payresp_prepayid";
    private static final String KEY_EXT_DATA = "wxapi_payresp_extdata";

    public String prepayId;
    public String extData;

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        bundle.putString(KEY_PREPAY_ID, prepayId);
        bundle.putString(KEY_EXT_DATA, extData);
    }

    @Override
    public void fromBundle(Bundle bundle) {
        super.fromBundle(bundle);
        prepayId = bundle.getString(KEY_PREPAY_ID);
        extData = bundle.getString(KEY_EXT_DATA);
    }
}
