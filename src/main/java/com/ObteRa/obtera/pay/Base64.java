/*
 * Static Base64 helpers that delegate to android.util.Base64: encoding uses NO_WRAP, and decoding
 * uses the DEFAULT flags.
 */
package com.ObteRa.obtera.pay;

/**
 * Base64 编解码(签名用), 编码结果不换行
 */
public final class Base64 {

    private Base64() {
    }

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /**
     * 解码, 忽略其中的换行和空白(如分行的密钥)
     */
    public static byte[] decode(String str) {
        return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
    }
}
