/*
 * Stand-in for the WeChat SDK's pay request (com.tencent.mm.sdk.modelpay.PayReq), written for
 * this project. Sending it never pays: the WeChat stand-in has no WeChat to send it to.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;

    @Override
    public int getType() {
        return PayResp.TYPE;
    }
}
