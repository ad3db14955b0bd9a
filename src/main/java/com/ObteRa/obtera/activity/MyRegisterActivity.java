/*
 * Registration screen: the user enters a phone number, an SMS code and a password, and three
 * TextWatchers copy each text into mPhoneNum, mCode and mPassWord. After every edit the register
 * view login_yz is enabled only when all three are non-empty. Clicks arrive in myonclic;
 * iv_password asks the server to send a code and starts a 60-second MyCount countdown on that
 * view, while login_yz validates the input and then, on a pool thread, checks the code before
 * posting the registration. Worker threads show results through UI-thread toasts, and any
 * exception posts ERROR to the main-thread handler. initData uses the injected views, so it must
 * run after initView.
 */
package com.ObteRa.obtera.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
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
import com.ObteRa.obtera.utils.StringUtils;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.ObteRa.obtera.utils.UmengConfig;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.regex.Pattern;

/**
 * 用户注册页面
 */
public class MyRegisterActivity extends BaseActivity {
    private static final int SUCCESS = 1;
    /**
     * Message code that background requests post to handler when a request throws.
     */
    private static final int ERROR = 0;
    @InjectView(R.id.login_et_inputNumber)
    EditText input_phone;
    @InjectView(R.id.login_yanzhen)
    EditText yanzheng_password;
    @InjectView(R.id.iv_password)
    TextView iv_password;
    @InjectView(R.id.login_password)
    EditText input_password;
    ;
    @InjectView(R.id.login_yz)
    TextView login_yz;
    @InjectView(R.id.title)
    TextView title;
    @InjectView(R.id.iv_delete_inputNumber)
    ImageView phone_delet;
    @InjectView(R.id.iv_mm)
    ImageView mima_delet;
    // 计时器
    private MyCount mc;
    private int time = 60;
    /**
     * Copies of the three inputs, written only by the TextWatchers. They stay null until the first
     * edit, which TextUtils.isEmpty counts as empty.
     */
    private String mPhoneNum;
    private String mCode;
    private String mPassWord;
    /**
     * The no-arg Handler binds to the looper of the thread that builds the activity, which is the
     * main thread. This lets pool threads report failures here and have the toast shown on the UI
     * thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SUCCESS:

                    break;

                case ERROR:

                    // Shows the generic error string for any failed send-code or register request.
                    ToastUtils.showShort(MyRegisterActivity.this, R.string.error);
                    break;

                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void initView() {
        // The layout must be set before ButterKnife.inject, because inject looks the views up in
        // it.
        setContentView(R.layout.activity_register);
        ButterKnife.inject(this);
        title.setText("注册");
    }

    /**
     * One handler for all six clickable views, dispatched by id.
     */
    @OnClick({R.id.iv_delete_inputNumber, R.id.btnback, R.id.iv_password, R.id.login_yz, R.id.iv_mm, R.id.server})
    public void myonclic(View view) {
        switch (view.getId()) {
            case R.id.iv_delete_inputNumber:
                input_phone.setText("");
                break;
            case R.id.iv_password:
                sendProving();
                break;
            case R.id.iv_mm:
                input_password.setText("");
                break;
            case R.id.login_yz:
                // The analytics event is logged before register() validates, so it is counted even
                // when validation fails.
                MobclickAgent.onEvent(this, UmengConfig.buu_userReg);
                register();
                break;
            case R.id.server:
                Intent intent = new Intent(this, ServiceaAreementActivity.class);
                // Opens the agreement screen with the extra "type" set to "1".
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.btnback:
                onBackPressed();
                break;
            default:
                break;
        }

    }

    @Override
    protected void initData() {
        // Besides mirroring the phone text, this watcher shows the clear icon phone_delet only
        // while the field has text.
        input_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mPhoneNum = s.toString();
                if (TextUtils.isEmpty(mPhoneNum)) {
                    phone_delet.setVisibility(View.GONE);
                } else {
                    phone_delet.setVisibility(View.VISIBLE);
                }
                // Enable rule shared by all three watchers. For example, with a phone number and a
                // password typed but an empty code field, login_yz gets the icon_bg7_dd background
                // and stays disabled.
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mCode = s.toString();
                // Checks the same three fields, so typing a code can be the edit that enables
                // login_yz.
                if (TextUtils.isEmpty(mPhoneNum) || TextUtils.isEmpty(mCode) || TextUtils.isEmpty(mPassWord)) {
                    login_yz.setBackground(getResources().getDrawable(R.drawable.icon_bg7_dd));
                    login_yz.setEnabled(false);
                } else {
                    login_yz.setBackground(getResources().getDrawable(R.drawable.icon_bgf_r4_dd42));
                    login_yz.setEnabled(true);
                }
            }
        });
        input_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Like the phone watcher, this one also toggles the clear icon mima_delet with the
                // field's emptiness.
                mPassWord = s.toString();
                if (TextUtils.isEmpty(mPassWord)) {
                    mima_delet.setVisibility(View.GONE);
                } else {
                    mima_delet.setVisibility(View.VISIBLE);
                }
                // Same three-field test as the other watchers, written in a different order.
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

    @Override
    protected void initEvent() {
    }

    /**
     * 用户注册操作
     */
    private void register() {
        // Checks run in order and the first failure shows a toast and stops: phone empty, phone
        // format, password empty, password pattern, code empty.
        if (TextUtils.isEmpty(mPhoneNum)) {
            ToastUtils.showShort(this, "手机号码不能为空");
        } else if (!StringUtils.isMobile(mPhoneNum)) {
            ToastUtils.showShort(this, "请输入正确的手机号码！");
        } else if (TextUtils.isEmpty(mPassWord)) {
            ToastUtils.showShort(this, "密码不能为空！");
        } else if (!Pattern.compile("[A-Za-z0-9]{6,12}").matcher(mPassWord).matches()) {
            ToastUtils.showShort(this, "密码必须是6-12位 数字和字母");
        } else if (TextUtils.isEmpty(mCode)) {
            ToastUtils.showLong(this, "验证码不能为空！");
        } else {
            // postAsString returns the response body as a String, so it blocks. Both requests
            // therefore run on a pool thread rather than on the UI thread.
            ThreadPoolProxyFactory.getNormalThreadPoll().execute(new Runnable() {
                @Override
                public void run() {

                    String url = "https://www.vendor.example/app/register/register.jhtml";
                    String CheckUrl = "https://www.vendor.example/app/register/check_captcha.jhtml";
                    // 先校验验证码

                    try {
                        String CheckJson = OkHttpClientManager.postAsString(CheckUrl, new OkHttpClientManager.Param(
                                "captcha", mCode));
                        CheckLogin checkResult = gsonData(CheckJson);
                        // Only a reply whose message type is exactly "error" stops registration. A
                        // null result or a reply without a message goes on to the register
                        // request.
                        if (checkResult != null && checkResult.getMessage() != null
                                && ("error").equals(checkResult.getMessage().getType())) {
                            ToastUtils.uiThreadShowShort(MyRegisterActivity.this, "验证码输入有误");
                        } else {
                            // The code is sent again together with mobile and password.
                            String ReturnInfo = OkHttpClientManager.postAsString(
                                    url,
                                    new OkHttpClientManager.Param("mobile", mPhoneNum),
                                    new OkHttpClientManager.Param("password", mPassWord),
                                    new OkHttpClientManager.Param("captcha", mCode)
                            );
                            LogUtils.i("注册返回的JSON", ReturnInfo.toString());
                            CheckLogin syncLogin = gsonData(ReturnInfo);
                            // A "success" reply shows its content and closes the screen, and an
                            // "error" reply shows its content. Any other type shows nothing. If
                            // the reply lacks a message, the exception falls to the catch below.
                            if (("error").equals(syncLogin.getMessage().getType())) {
                                ToastUtils.uiThreadShowShort(MyRegisterActivity.this, syncLogin.getMessage().getContent());
                            } else if (("success").equals(syncLogin.getMessage().getType())) {
                                // The toast uses the application context because the activity
                                // finishes right after.
                                ToastUtils.uiThreadShowShort(UIUtils.getContext(), syncLogin.getMessage().getContent());
                                finish();
                            }
                        }
                    } catch (Exception e) {
                        // Failures are sent to handler rather than toasted here, because this code
                        // runs on a pool thread.
                        handler.obtainMessage(ERROR).sendToTarget();
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 发送验证码的操作
     */
    private void sendProving() {
        // The phone checks match register(); the code request needs only a valid number.
        if (TextUtils.isEmpty(mPhoneNum)) {
            ToastUtils.showShort(this, "手机号码不能为空");
        } else if (!StringUtils.isMobile(mPhoneNum)) {
            ToastUtils.showShort(this, "请输入正确的手机号码！");
        } else {
            // The button is greyed and the countdown started before the request is sent, so it
            // runs whatever the server answers.
            iv_password.setBackground(getResources().getDrawable(R.drawable.icon_bg9));
            iv_password.setTextColor(getResources().getColor(R.color.tv_back));
            // 60,000 ms with a 1,000 ms interval gives about one onTick per second for one minute.
            mc = new MyCount(60 * 1000, 1000);
            mc.start();
            ThreadPoolProxyFactory.getNormalThreadPoll().execute(new Runnable() {
                @Override
                public void run() {
                    String ProvingCode = "https://www.vendor.example/app/register/send_mobile.jhtml";

                    try {
                        String result = OkHttpClientManager.postAsString(ProvingCode, new OkHttpClientManager.Param(
                                "mobile", mPhoneNum));
                        LogUtils.i("注册时发送验证码返回的JSON", result);
                        CheckLogin sendCode = gsonData(result);
                        // Only an "error" reply is shown; any other reply is silent. Any exception
                        // falls to the catch below and becomes the generic ERROR toast.
                        if (("error").equals(sendCode.getMessage().getType())) {
                            ToastUtils.uiThreadShowShort(MyRegisterActivity.this, gsonData(result).getMessage().getContent());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.obtainMessage(ERROR).sendToTarget();
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so onTick and onFinish no longer change iv_password after
        // destruction. mc is null if no code was ever requested.
        if (mc != null) {
            mc.cancel();
        }
        super.onDestroy();
    }

    /**
     * 验证码的倒计时
     */
    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        // 计时完毕执行的方法
        @Override
        public void onFinish() {
            // When the minute ends, the button gets its active background and white text back and
            // can be tapped again.
            iv_password.setText("重新获取");
            iv_password.setBackground(getResources().getDrawable(R.drawable.icon_bg10));
            iv_password.setEnabled(true);
            iv_password.setTextColor(getResources().getColor(R.color.white));
        }

        // 计时过程   拼接时间
        @Override
        public void onTick(long millisUntilFinished) {
            // The button stays disabled for every tick of the countdown.
            iv_password.setEnabled(false);
            // Whole seconds come from integer division. For example, 42,700 ms left gives 42,
            // shown as "42s后重发".
            String text = millisUntilFinished / 1000 + "s后重发";
            iv_password.setText(text);
        }
    }

    /**
     * 解析服务器返回的JSON
     */
    private CheckLogin gsonData(String result) {
        // Parses every server reply into CheckLogin. JSON that Gson cannot parse throws, and the
        // callers' catch turns that into the ERROR toast.
        Gson gson = new Gson();
        return gson.fromJson(result, CheckLogin.class);
    }
}
