/*
 * Phone-number login screen. One button asks the server to send an SMS code and then locks itself
 * for a 60-second countdown; another checks the code with the server and logs in. Both network
 * flows run on a pooled background thread. Their results reach the UI through ToastUtils'
 * UI-thread helpers, UIUtils.post, or the handler field, which also drives the countdown kept in
 * time. A successful login stores the session header, token, phone number and login flags through
 * SPUtils, then announces the change through a static listener and an EventBus message.
 */
package com.ObteRa.obtera.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseFragment;
import com.ObteRa.obtera.bean.CheckLogin;
import com.ObteRa.obtera.bean.LoginBean;
import com.ObteRa.obtera.bean.MessageEvent;
import com.ObteRa.obtera.factory.ThreadPoolProxyFactory;
import com.ObteRa.obtera.helper.ProgressHelper;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.KeyBoardUtils;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.SPUtils;
import com.ObteRa.obtera.utils.StringUtils;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

/**
 * 快捷登陆fragment
 */
public class ProvingLoginFragment extends BaseFragment {


    /**
     * Message codes for the handler: ERROR shows a generic error toast, and SUCCESS is one tick of
     * the code countdown.
     */
    private static final int ERROR = 0;
    private static final int SUCCESS = 1;
    private EditText mEt_number;
    private EditText mEt_proving;
    private Button mBt_sendProving;
    private Button mBt_login;
    /**
     * Seconds left in the countdown. Only the handler changes it, counting down from 60 and
     * setting it back to 60 when it reaches zero.
     */
    private int time = 60;
    private ImageView mIv_delete;


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(UIUtils.getContext(), R.layout.fragment_login_proving, null);
        mEt_number = (EditText) view.findViewById(R.id.proving_et_number);
        mEt_proving = (EditText) view.findViewById(R.id.proving_et_proving);
        Drawable drawable = getResources().getDrawable(R.mipmap.pass_word);
        // setCompoundDrawables draws nothing unless bounds are set, so the icon gets a 55 by 55
        // pixel box starting 10 pixels in from the left; the phone field icon below uses the same
        // box.
        drawable.setBounds(10, 0, 65, 55);
        mEt_proving.setCompoundDrawables(drawable, null, null, null);

        Drawable drawable2 = getResources().getDrawable(R.mipmap.user_name);
        drawable2.setBounds(10, 0, 65, 55);
        mEt_number.setCompoundDrawables(drawable2, null, null, null);
        mBt_sendProving = (Button) view.findViewById(R.id.proving_bt_sendProving);
        mBt_login = (Button) view.findViewById(R.id.proving_bt_login);

        // Prefills the number saved under "phone" after the last successful login, or an empty
        // string if none is stored.
        mEt_number.setText((String) SPUtils.get(UIUtils.getContext(), "phone", ""));
        //清空文本框的开关
        mIv_delete = (ImageView) view.findViewById(R.id.iv_delete_inputNumber);

        return view;
    }

    @Override
    protected void initEvent() {
        // The fragment itself is the click listener for all three views, and their ids are the
        // cases handled in setOnButtonClickListener.
        mBt_sendProving.setOnClickListener(this);
        mBt_login.setOnClickListener(this);
        mIv_delete.setOnClickListener(this);

        // Keeps the clear button visible only while the phone field holds text.
        mEt_number.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {//已输入文本
                // Runs after beforeTextChanged and sees the new text, so its result is the one
                // that stays: deleting the last character hides the button, and typing the first
                // one shows it.
                if (TextUtils.isEmpty(s.toString())) {
                    mIv_delete.setVisibility(View.GONE);
                } else {
                    mIv_delete.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {// 输入文本之前

                if (TextUtils.isEmpty(s.toString())) {
                    mIv_delete.setVisibility(View.GONE);
                } else {
                    mIv_delete.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {// 输入文本之后

            }
        });
    }

    @Override
    public void setOnButtonClickListener(View v) {

        switch (v.getId()) {
            case R.id.proving_bt_sendProving:
                // A rapid repeat tap only shows a warning, so a second code request is not
                // started.
                if (UIUtils.isFastDoubleClick()) { //点击过快时只做提示
                    ToastUtils.showShort(UIUtils.getContext(), "您的点击太频繁，请稍后操作");
                } else {
                    sendProving();
                }
                break;
            case R.id.iv_delete_inputNumber:
                mEt_number.setText("");
                break;
            case R.id.proving_bt_login:
                // login returns right after validating and starting its background work, so the
                // keyboard is closed whether or not the input was accepted.
                login();

                //关闭键盘
                KeyBoardUtils.closeKeybord(v);
                break;
        }
    }

    /**
     * 发送验证码
     */
    private void sendProving() {
        // Only emptiness is checked here; the mobile-number format check is done only in login.
        final String number = mEt_number.getText().toString().trim();
        if (TextUtils.isEmpty(number)) {
            ToastUtils.showShort(UIUtils.getContext(), "手机号码不能为空");
        } else {
            ThreadPoolProxyFactory.getNormalThreadPoll().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String sendProving_url = "https://www.store.example/app/send_mobile.jhtml";
                        // Blocking POST of the trimmed number. It runs on the pool thread because
                        // Android does not allow network calls on the main thread.
                        String result = OkHttpClientManager.postAsString(sendProving_url, new OkHttpClientManager.Param("mobile", number));

                        // An empty body counts as a server failure and returns before the
                        // countdown, leaving the button enabled so the user can try again.
                        if ("".equals(result)) {
                            ToastUtils.uiThreadShowShort(UIUtils.getContext(), "服务器异常");
                            return;
                        }
                        LogUtils.s(result);
                    } catch (IOException e) {

                        ToastUtils.uiThreadShowShort(UIUtils.getContext(), "请检查您的网络连接");
                        e.printStackTrace();
                        return;
                    }
                    //发送验证码动态倒计时
                    UIUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            // Greying out and disabling the button is posted to the main thread,
                            // since the surrounding Runnable runs on the pool thread.
                            mBt_sendProving.setBackgroundResource(R.drawable.shape_proving_bt_gray);
                            mBt_sendProving.setEnabled(false);

                        }
                    });
                    // Sends sixty ticks one second apart from this pool thread, which stays busy
                    // for about a minute; the handler turns each tick into a label update.
                    // Starting from 60, the first tick shows 59 seconds left and the sixtieth
                    // brings time to 0, which re-enables the button.
                    for (int i = 60; i > 0; i--) {
                        handler.obtainMessage(SUCCESS).sendToTarget();
                        SystemClock.sleep(1000);
                    }
                }
            });
        }


    }

    /**
     * 登陆操作
     */
    private void login() {
        final String number = mEt_number.getText().toString().trim();
        final String proving = mEt_proving.getText().toString().trim();
        /*
            先进行是否正确的判断

         */
        if (TextUtils.isEmpty(number)) {
            ToastUtils.showShort(UIUtils.getContext(), "手机号码不能为空");
        } else if (!StringUtils.isMobile(number)) {
            ToastUtils.showShort(UIUtils.getContext(), "请输入正确的手机号码！");
        } else if (TextUtils.isEmpty(proving)) {
            ToastUtils.showShort(UIUtils.getContext(), "验证码不能为空！");
        } else {
            // The progress dialog is cancelled on every exit path below, including both exception
            // handlers.
            ProgressHelper.getInstance().show(getActivity(), true);
            ThreadPoolProxyFactory.getNormalThreadPoll().execute(new Runnable() {
                @Override
                public void run() {
                    String url1 = "https://www.store.example/app/check_captcha.jhtml";
                    try {

                        // The code is checked on its own first. Only a response whose message type
                        // is "error" stops here; a null result or any other type falls through to
                        // the login request.
                        String result = OkHttpClientManager.postAsString(url1, new OkHttpClientManager.Param("captcha", proving));
                        //验证码是否输入错误判断
                        CheckLogin checkResult = gsonData(result);
                        if (checkResult != null && checkResult.getMessage() != null
                                && "error".equals(checkResult.getMessage().getType())) {
                            ProgressHelper.getInstance().cancel();
                            ToastUtils.uiThreadShowShort(UIUtils.getContext(), "验证码输入有误");
                            return;
                        }
                        String url = "https://www.store.example/app/mobile_auth-login.jhtml?username=" + number + "&captcha=" + proving;
                        // The Response is used right away on this thread, with the number and the
                        // code passed in the query string.
                        Response response = OkHttpClientManager.getInstance()._getAsyn(url);
                        Headers headers = response.headers();
                        // Scans every response header value. A value containing "uctoken" is
                        // stored under the "Cookie" key, and all others are only logged; if
                        // several match, the last one stored is kept.
                        for (int i = 0; i < headers.size(); i++) {
                            String value = headers.value(i);
                            if (value.contains("uctoken")) {
                                //将cookie保存下来
                                SPUtils.put(UIUtils.getContext(), "Cookie", headers.value(i));
                            } else {
                                LogUtils.s(value);
                            }


                        }
                        // A response body can be read only once, so it is kept in result_login and
                        // reused by the failure branch.
                        String result_login = response.body().string();
                        Gson gson = new Gson();
                        LoginBean loginBean = gson.fromJson(result_login, LoginBean.class);
                        if (loginBean != null && loginBean.getMessage() != null
                                && "success".equals(loginBean.getMessage().getType())) {
                            ProgressHelper.getInstance().cancel();
                            ToastUtils.uiThreadShowShort(UIUtils.getContext(), "登陆成功");
                            SPUtils.put(UIUtils.getContext(), "userName", number);

                            //接下来 携带Cookie获取token
                            String tokenUrl = "https://www.store.example/app/token-get.jhtml";
                            // Requested only after the header has been saved; the raw body is
                            // stored as the token without parsing.
                            String result_token = OkHttpClientManager.getAsString(tokenUrl);

                            LogUtils.s("登录时已获取令牌");
                            SPUtils.put(UIUtils.getContext(), "token", result_token);


                            //登陆成功, 通知登录状态改变
                            PasswordLoginFrangment.mLoginChangeListener.changeListener(true);


                            //登陆成功的记录
                            SPUtils.put(UIUtils.getContext(), "islogin", true);
                            //更新用户个人信息的标记
                            SPUtils.put(UIUtils.getContext(), "updateUserInfo", true);
                            // Saving the number here is what prefills the phone field the next
                            // time initView runs.
                            SPUtils.put(UIUtils.getContext(), "phone", number);
                            /*
                                通过EventBus发送登录消息
                             */
                            MessageEvent messageEvent = new MessageEvent("universal", null, "login_in");
                            // Posted from the pool thread; each subscriber's EventBus thread mode
                            // decides where it receives the event.
                            EventBus.getDefault().post(messageEvent);
                        } else {
                            ProgressHelper.getInstance().cancel();
                            //提示登陆失败信息
                            CheckLogin loginResult = gsonData(result_login);
                            // The failure text is the server's message content, falling back to a
                            // generic server-error text when the body parses to null or has no
                            // message.
                            ToastUtils.uiThreadShowShort(UIUtils.getContext(), loginResult != null && loginResult.getMessage() != null
                                    ? loginResult.getMessage().getContent() : "服务器异常");
                        }
                    } catch (IOException e) {
                        ProgressHelper.getInstance().cancel();
                        // The ERROR toast goes through the handler, so it is shown on the
                        // handler's thread rather than on this pool thread.
                        handler.obtainMessage(ERROR).sendToTarget();
                        e.printStackTrace();
                    } catch (JsonSyntaxException e) {
                        ProgressHelper.getInstance().cancel();
                        handler.obtainMessage(ERROR).sendToTarget();
                        e.printStackTrace();
                    }


                }
            });
        }
    }


    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment; updating the button here assumes that thread is the main one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    // Pre-decrement, so the label shows the seconds still left. The tick that
                    // reaches 0 restores the enabled state, background and original text, and sets
                    // time back to 60 for the next request.
                    if (--time != 0) {
                        mBt_sendProving.setText("剩余" + time + "秒");
                    } else {
                        mBt_sendProving.setEnabled(true);
                        mBt_sendProving.setBackgroundResource(R.drawable.shape_proving_bt);
                        mBt_sendProving.setText(R.string.login_sendProving);
                        time = 60;
                    }
                    break;
                case ERROR:
                    ToastUtils.showShort(UIUtils.getContext(), R.string.error);
                    break;
            }
        }
    };

    /**
     * Parses a response into CheckLogin. Gson returns null for an empty string, which is why the
     * callers check for null; malformed JSON throws JsonSyntaxException, which login catches.
     */
    private CheckLogin gsonData(String data) {
        Gson gson = new Gson();
        CheckLogin result = gson.fromJson(data, CheckLogin.class);

        return result;
    }
}
