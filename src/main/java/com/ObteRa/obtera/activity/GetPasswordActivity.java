/*
 * Forgot-password screen where the user enters a phone number, requests a code, enters that code
 * and sets a new password. Three text watchers copy the inputs into mPhoneNum, mCode and
 * mPassWord, and they enable login_yz only when all three are non-empty. getCode checks the phone
 * number, starts a 60-second resend countdown and posts the number to the server. submitCode posts
 * the phone and code, and on a success reply calls setPassword, which checks the password and
 * passes it to submitNewPassword. Network calls run on a pool thread, so their feedback goes
 * through uiThreadShowShort.
 */
package com.ObteRa.obtera.activity;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseActivity;
import com.ObteRa.obtera.bean.CheckLogin;
import com.ObteRa.obtera.factory.ThreadPoolProxyFactory;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.SPUtils;
import com.ObteRa.obtera.utils.StringUtils;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.regex.Pattern;

/**
 * 找回密码
 */
public class GetPasswordActivity extends BaseActivity {

    /**
     * These injected views are null until ButterKnife.inject runs in initView.
     */
    @InjectView(R.id.login_et_inputNumber)
    EditText input_phone;
    @InjectView(R.id.login_yanzhen)
    EditText yanzheng_password;
    @InjectView(R.id.iv_password)
    TextView iv_password;
    @InjectView(R.id.login_password)
    EditText input_password;
    @InjectView(R.id.login_yz)
    TextView login_yz;
    @InjectView(R.id.title)
    TextView title;
    @InjectView(R.id.iv_delete_inputNumber)
    ImageView phone_delet;
    @InjectView(R.id.iv_mm)
    ImageView mima_delet;

    /**
     * These strings are written by the text watchers on the main thread and read by the
     * pool-thread requests.
     */
    private String mPhoneNum;
    private String mCode;
    private String mPassWord;

    private int time = 60;

    private static final int SUCCESS = 1;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_getpassword);
        // inject has to come after setContentView because the views are looked up in the layout
        // that call inflates.
        ButterKnife.inject(this);

        title.setText("忘记密码");

    }

    @Override
    protected void initData() {

        //手机号码
        input_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The phone watcher only updates the cached value and the clear button's
                // visibility, and the code watcher has no clear button to toggle.
                mPhoneNum = editable.toString();
                //清除按钮的隐藏和显示
                if (TextUtils.isEmpty(mPhoneNum)) {
                    phone_delet.setVisibility(View.GONE);
                } else {
                    phone_delet.setVisibility(View.VISIBLE);
                }
                // Submit is enabled only when phone, code and password are all non-empty; for
                // example, phone "13800000000" with an empty code leaves login_yz disabled with
                // the grey background.
                if (TextUtils.isEmpty(mPhoneNum) || TextUtils.isEmpty(mCode) || TextUtils.isEmpty(mPassWord)) {
                    login_yz.setBackground(getResources().getDrawable(R.drawable.icon_bg7_dd));
                    login_yz.setEnabled(false);
                } else {
                    login_yz.setBackground(getResources().getDrawable(R.drawable.icon_bgf_r4_dd42));
                    login_yz.setEnabled(true);
                }
            }
        });

        yanzheng_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mCode = editable.toString();
                if (TextUtils.isEmpty(mPhoneNum) || TextUtils.isEmpty(mCode) || TextUtils.isEmpty(mPassWord)) {
                    login_yz.setBackground(getResources().getDrawable(R.drawable.icon_bg7_dd));
                    login_yz.setEnabled(false);
                } else {
                    login_yz.setBackground(getResources().getDrawable(R.drawable.icon_bgf_r4_dd42));
                    login_yz.setEnabled(true);
                }
            }
        });

        //新密码
        input_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mPassWord = editable.toString();
                //清除按钮的隐藏和显示
                if (TextUtils.isEmpty(mPassWord)) {
                    mima_delet.setVisibility(View.GONE);
                } else {
                    mima_delet.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(mPhoneNum) || TextUtils.isEmpty(mPassWord) || TextUtils.isEmpty(mCode)) {
                    login_yz.setBackground(getResources().getDrawable(R.drawable.icon_bg7_dd));
                    login_yz.setEnabled(false);
                } else {
                    login_yz.setBackground(getResources().getDrawable(R.drawable.icon_bgf_r4_dd42));
                    login_yz.setEnabled(true);
                }

            }
        });

    }

    @OnClick({R.id.iv_delete_inputNumber, R.id.iv_mm, R.id.iv_password, R.id.login_yz,R.id.btnback})
    public void myonclic(View v) {
        // All five click targets share this handler and are told apart by view id.
        switch (v.getId()) {
            case R.id.iv_delete_inputNumber:
                // Setting empty text fires the watcher, which hides the clear button and disables
                // login_yz again.
                input_phone.setText("");
                break;
            case R.id.iv_mm:
                input_password.setText("");
                break;
            case R.id.iv_password:
                // iv_password acts as the "get code" button.
                getCode();
                break;
            case R.id.login_yz:
                submitCode();
                break;
            case R.id.btnback:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void onClick(View view) {
        // The ids handled by myonclic are not handled here; this override only defers to the base
        // class.
        super.onClick(view);

    }

    /**
     * The password is not checked here but later in setPassword, after the server accepts the
     * code.
     */
    private void submitCode() {
        if (TextUtils.isEmpty(mPhoneNum)) {
            ToastUtils.showShort(this, "手机号码不能为空");
        } else if (!StringUtils.isMobile(mPhoneNum)) {
            ToastUtils.showShort(this, "请输入正确的手机号码！");
        } else if (TextUtils.isEmpty(mCode)) {
            ToastUtils.showLong(this, "验证码不能为空！");
        } else {
            // The request runs on a pool thread, so every toast in it goes through
            // uiThreadShowShort.
            ThreadPoolProxyFactory.getNormalThreadPoll().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String json = OkHttpClientManager.postAsString("https://www.shop.example/app/password/send_captcha.jhtml",
                                new OkHttpClientManager.Param("username", mPhoneNum),
                                new OkHttpClientManager.Param("captcha", mCode));
                        LogUtils.i("GetPasswordActivity_发送找回密码返回的JSON", json);
                        CheckLogin result = gsonData(json);
                        // A null parse result or a reply without a message gets the generic error
                        // text.
                        if (result == null || result.getMessage() == null) {
                            ToastUtils.uiThreadShowShort(GetPasswordActivity.this, UIUtils.getString(R.string.error));
                        } else if ("error".equals(gsonData(json).getMessage().getType())) {
                            ToastUtils.uiThreadShowShort(GetPasswordActivity.this, gsonData(json).getMessage().getContent());
                        } else if ("success".equals(gsonData(json).getMessage().getType())) {
                            ToastUtils.uiThreadShowShort(UIUtils.getContext(), gsonData(json).getMessage().getContent());
                            // setPassword is called on the pool thread here, which is why its
                            // toasts also use uiThreadShowShort.
                            setPassword();
                        }
                    } catch (IOException e) {
                        ToastUtils.uiThreadShowShort(GetPasswordActivity.this, UIUtils.getString(R.string.error));
                        e.printStackTrace();
                    } catch (JsonSyntaxException e) {
                        ToastUtils.uiThreadShowShort(GetPasswordActivity.this, UIUtils.getString(R.string.error));
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * 获取验证码
     */
    public void getCode() {
        if (TextUtils.isEmpty(mPhoneNum)) {
            ToastUtils.showShort(this, "手机号码不能为空");
        } else if (!StringUtils.isMobile(mPhoneNum)) {
            ToastUtils.showShort(this, "请输入正确的手机号码！");
        } else {
            iv_password.setBackground(getResources().getDrawable(R.drawable.icon_bg9));
            iv_password.setTextColor(getResources().getColor(R.color.tv_back));
            // The countdown starts before the request is sent, so the button stays locked for 60
            // seconds even if the request fails; ticks come every 1000 ms.
            mc = new MyCount(60000, 1000);
            mc.start();
            ThreadPoolProxyFactory.getNormalThreadPoll().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String json = OkHttpClientManager.postAsString("https://www.shop.example/app/password/send_mobile.jhtml",
                                new OkHttpClientManager.Param("username", mPhoneNum));
                        LogUtils.i("GetPasswordActivity_发送验证码返回结果", json);

                        // An empty reply is ignored, and only an "error" type is reported. The
                        // catch below also covers a reply that parses to null or has no message.
                        if (!json.isEmpty()) {
                            if ("error".equals(gsonData(json).getMessage().getType())) {
                                ToastUtils.uiThreadShowShort(GetPasswordActivity.this, gsonData(json).getMessage().getContent());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.uiThreadShowShort(GetPasswordActivity.this, UIUtils.getString(R.string.error));
                    }
                }
            });

        }
    }

    /**
     * Holds the current countdown so onDestroy can cancel it. Each getCode call replaces it, but
     * onTick disables the button while counting, which keeps a second timer from being started
     * mid-count.
     */
    private MyCount mc;

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating the views of a destroyed activity.
        if (mc != null) {
            mc.cancel();
        }
        super.onDestroy();
    }

    //验证码
    class MyCount extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the count ends, the button is enabled again with the retry text, background and
            // white text color.
            iv_password.setText("重新获取");
            iv_password.setBackground(getResources().getDrawable(R.drawable.icon_bg10));
            iv_password.setEnabled(true);
            iv_password.setTextColor(getResources().getColor(R.color.white));
        }

        @Override
        public void onTick(long l) {
            // Integer division truncates, so 59987 ms remaining is shown as "59s后重发".
            iv_password.setEnabled(false);
            String str = l / 1000 + "s后重发";
            iv_password.setText(str);
        }
    }

    private void setPassword() {
        if (TextUtils.isEmpty(mPassWord)) {//新密码输入判断
            ToastUtils.uiThreadShowShort(UIUtils.getContext(), "新密码输入不能为空！");
        } else if (!Pattern.compile("[A-Za-z0-9]{6,12}").matcher(mPassWord).matches()) {
            ToastUtils.uiThreadShowShort(this, "密码必须是6-12位 数字和字母");
        } else {
            submitNewPassword();
        }

    }

    /**
     * 修改密码
     */
    private void submitNewPassword() {
        // The phone and new password are posted on a pool thread, and the catch-all also covers a
        // reply without a message.
        ThreadPoolProxyFactory.getNormalThreadPoll().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String json = OkHttpClientManager.postAsString("https://www.shop.example/app/password/update.jhtml",
                            new OkHttpClientManager.Param("iphone", mPhoneNum),
                            new OkHttpClientManager.Param("newPass", mPassWord));
                    LogUtils.i("修改登录密码返回的JSON", json);

                    CheckLogin checkLogin = new Gson().fromJson(json, CheckLogin.class);
                    if ("success".equals(checkLogin.getMessage().getType())) {
                        ToastUtils.uiThreadShowShort(GetPasswordActivity.this, checkLogin.getMessage().getContent());
                        // Logout runs before finish, so the signed-in user is cleared once the
                        // password changes.
                        UIUtils.logout(GetPasswordActivity.this);//清空当前登录用户
                        GetPasswordActivity.this.finish();
                    } else if ("error".equals(checkLogin.getMessage().getType())) {
                        ToastUtils.uiThreadShowShort(GetPasswordActivity.this, checkLogin.getMessage().getContent());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.uiThreadShowShort(GetPasswordActivity.this, UIUtils.getString(R.string.error));
                }
            }
        });
    }

    /**
     * Gson returns null for empty input, which is the case the null check in submitCode handles.
     */
    private CheckLogin gsonData(String json) {
        return new Gson().fromJson(json, CheckLogin.class);
    }
}
