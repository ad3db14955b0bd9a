/*
 * Starts the messaging connection unless Config.isLoginRongyun says it is already up. It checks
 * the login state and stored user data from SPUtils, then hands the token request and connection
 * to MyLoginActivity.getRongIMToken.
 */
package com.ObteRa.obtera.utils;

import android.content.Context;

import com.ObteRa.obtera.activity.MyLoginActivity;
import com.ObteRa.obtera.bean.UserInfoBean;

/**
 * 融云连接
 */
public class RongIMUtil {

    /**
     * 已登录且还没连上融云时,用保存的手机号取 token(有缓存就用缓存)并连接融云;
     * 连上后 Config.isLoginRongyun 为 true。要强制重连,先把它置为 false。
     */
    public static void connRongIm(Context context) {
        if (Config.isLoginRongyun) {
            return;
        }
        UserInfoBean user = (UserInfoBean) SPUtils.readProduct(UIUtils.getContext(), "user");
        String mobile = (String) SPUtils.get(UIUtils.getContext(), "userName", "");
        boolean isLogin = (boolean) SPUtils.get(UIUtils.getContext(), "islogin", false);
        // All three must hold: the islogin flag is true, the saved userName is non-empty, and a
        // "user" object can be read back. Otherwise the method does nothing, with no log.
        if (isLogin && !"".equals(mobile) && user != null) {
            MyLoginActivity.getRongIMToken(mobile, context);
        }
    }
}
