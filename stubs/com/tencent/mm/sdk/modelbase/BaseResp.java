/*
 * Stand-in for the WeChat SDK's result base (com.tencent.mm.sdk.modelbase.BaseResp), written for
 * this project. A result travels in an Intent's extras: toBundle writes it, fromBundle reads it.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {

    public static final String KEY_TYPE = "wxapi_resp_type";
    private static final String KEY_ERR_CODE = "wxapi_resp_errcode";
    private static final String KEY_ERR_STR = "wxapi_resp_errstr";
    private static final String KEY_TRANSACTION = "wxapi_resp_transaction";

    /** 0 成功，-1 错误，-2 用户取消 */
    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_TYPE, getType());
        bundle.putInt(KEY_ERR_CODE, errCode);
        bundle.putString(KEY_ERR_STR, errStr);
        bundle.putString(KEY_TRANSACTION, transaction);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt(KEY_ERR_CODE);
        errStr = bundle.getString(KEY_ERR_STR);
        transaction = bundle.getString(KEY_TRANSACTION);
    }
}
