/*
 * Stand-in for the RongCloud IMKit entry point (io.rong.imkit.RongIM), written for this project.
 * The IM service is not on this machine: connecting, chat rooms and messages are kept in this
 * process by RongIMClient; the customer-service chat opens the app's own conversation screen.
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CSCustomServiceInfo;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    private static final RongIM INSTANCE = new RongIM();

    private static UserInfoProvider sUserInfoProvider;
    private static boolean sCacheUserInfo;

    /** 提供用户信息（昵称、头像） */
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    private RongIM() {
    }

    /** 初始化。本进程内的客户端不需要再做准备。 */
    public static void init(Context context) {
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /** 用服务器发的 token 连接，结果在主线程回调。 */
    public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
        return RongIMClient.connect(token, callback);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        sUserInfoProvider = provider;
        sCacheUserInfo = isCacheUserInfo;
    }

    /** 断开连接并退出所有聊天室 */
    public void logout() {
        RongIMClient.getInstance().logout();
    }

    /**
     * 打开客服会话：发出 VIEW 意图 rong://<包名>/conversation/customer_service?targetId=..&title=..，
     * 由清单里声明了该 intent-filter 的会话页面接收。
     */
    public void startCustomerServiceChat(Context context, String customerServiceId, String title,
                                         CSCustomServiceInfo customServiceInfo) {
        if (context == null || customerServiceId == null || customerServiceId.isEmpty()) {
            throw new IllegalArgumentException("context and customerServiceId are required");
        }
        Uri.Builder uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation")
                .appendPath("customer_service")
                .appendQueryParameter("targetId", customerServiceId);
        if (title != null) {
            uri.appendQueryParameter("title", title);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri.build());
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
