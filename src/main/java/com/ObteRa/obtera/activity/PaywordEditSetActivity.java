/*
 * Lets the user set a payment password: it shows the phone number passed in the intent, requests a
 * verification code, and posts the code and a six-digit new password to the server. initView must
 * inflate and bind the views before initData touches them. initData attaches the text watchers
 * only when the userName extra is a mobile number. The watchers keep code and mNewPassword in step
 * with the fields and enable tv_yes only when both are non-empty. All clicks go through myonclic;
 * a MyCount countdown locks the get-code button for 60 seconds after each send, and onDestroy
 * cancels it.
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
import com.ObteRa.obtera.helper.ProgressHelper;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.SPUtils;
import com.ObteRa.obtera.utils.StringUtils;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置支付密码的界面
 */
public class PaywordEditSetActivity extends BaseActivity   {




    /**
     * Countdown started by the latest sendProving; null until the first code is requested, which
     * onDestroy checks.
     */
    private MyCount mc;
    /**
     * code and mNewPassword mirror the two input fields: the watchers set them as the text
     * changes, and isOK sets them again with trimmed text.
     */
    private String code;
    private String mNewPassword;
    @InjectView(R.id.tv_base_title)
    TextView mTv_title;
    @InjectView(R.id.get_code)
    TextView get_code;
    @InjectView(R.id.phone)
    TextView  phone;
    @InjectView(R.id.ed_code)
    EditText  ed_code;
    @InjectView(R.id.iv_code)
    ImageView iv_code;
    @InjectView(R.id.new_password)
    EditText  new_password;
    @InjectView(R.id.iv_password)
    ImageView iv_password;
    @InjectView(R.id.tv_yes)
    TextView  tv_yes;

    /**
     * Phone number from the "userName" intent extra; it is only shown, while the submit request
     * reads the "phone" preference instead.
     */
    private String userName;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_paywordedit);
        ButterKnife.inject(this);
    }

    @Override
    protected void initData() {
        mTv_title.setText("设置支付密码");

        userName = getIntent().getStringExtra("userName");
        // On a non-mobile value the get-code button is greyed and disabled and no watchers are
        // attached, so typing never changes tv_yes.
        if(!StringUtils.isMobile(userName)){
            ToastUtils.showShort(this,"用户信息获取失败");
            get_code.setTextColor(getResources().getColor(R.color.tv_back2));
            get_code.setFocusable(false);
            get_code.setEnabled(false);
        }else{
            phone.setText(userName);
            litener();
        }


    }

    /**
     * Both watchers apply the same rule after every edit: show the field's clear icon only when it
     * has text, and enable tv_yes only when both values are non-empty.
     */
    private void litener() {

        ed_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                code = s.toString();
                if (TextUtils.isEmpty(code)) {
                    iv_code.setVisibility(View.GONE);
                }else {
                    iv_code.setVisibility(View.VISIBLE);
                }
                // mNewPassword is null until the password field is first edited, and
                // TextUtils.isEmpty treats null as empty; e.g. code "1234" with no password typed
                // keeps tv_yes disabled.
                if (TextUtils.isEmpty(code)||TextUtils.isEmpty(mNewPassword)) {
                    tv_yes.setBackground(getResources().getDrawable(R.drawable.icon_bg7_dd));
                    tv_yes.setEnabled(false);
                }else {
                    tv_yes.setBackground(getResources().getDrawable(R.drawable.icon_bgf_r4_dd42));
                    tv_yes.setEnabled(true);
                }
            }
        });
        new_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mNewPassword = s.toString();
                if (TextUtils.isEmpty(mNewPassword)) {
                    iv_password.setVisibility(View.GONE);
                }else {
                    iv_password.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(code)||TextUtils.isEmpty(mNewPassword)) {
                    tv_yes.setBackground(getResources().getDrawable(R.drawable.icon_bg7_dd));
                    tv_yes.setEnabled(false);
                }else {
                    tv_yes.setBackground(getResources().getDrawable(R.drawable.icon_bgf_r4_dd42));
                    tv_yes.setEnabled(true);
                }
            }
        });

    }

    @OnClick({R.id.iv_base_back,  R.id.iv_code,R.id.get_code, R.id.iv_password,R.id.tv_yes})
    public void myonclic(View view){
        switch (view.getId()){
            case R.id.iv_base_back:
                finish();
                break;
            case R.id.iv_code:
                // Setting empty text also fires the watcher, which hides the icon; the explicit
                // disable below holds even when no watchers were attached.
                ed_code.setText("");
                tv_yes.setBackground(getResources().getDrawable(R.drawable.icon_bg7_dd));
                tv_yes.setEnabled(false);
                break;
            case R.id.iv_password:
                new_password.setText("");
                tv_yes.setBackground(getResources().getDrawable(R.drawable.icon_bg7_dd));
                tv_yes.setEnabled(false);
                break;
            case R.id.get_code:
                // When UIUtils.isFastDoubleClick reports a fast repeat, only a toast is shown and
                // no code is sent.
                if (UIUtils.isFastDoubleClick()) {
                    ToastUtils.showShort(UIUtils.getContext(),"您的点击太频繁，请稍后操作");
                }else {
                    sendProving();
                }
                break;
            case R.id.tv_yes:
                keepPayPassword();
                break;

        }
    }

    /**
     * 2.点击获取验证码，发送验证码
     */
    private void sendProving() {
        // The countdown starts before the request, so the button is locked while the request is
        // still running; 60000 ms in 1000 ms steps.
        get_code.setTextColor(getResources().getColor(R.color.tv_back2));
        mc = new MyCount(60000, 1000);
        mc.start();

        final String url = "https://www.shop.example/app/member/password/send_code.jhtml";
        // The request runs on a pool thread rather than the UI thread, so toasts from it go
        // through uiThreadShowShort; an empty result is shown as a server error and any exception
        // as a network problem.
        ThreadPoolProxyFactory.getNormalThreadPoll().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = OkHttpClientManager.getAsString(url);
                    if ("".equals(result)) {
                        ToastUtils.uiThreadShowShort(UIUtils.getContext(),"服务器异常");
                    }else {
                        LogUtils.i("找回支付密码发送验证码的返回",result);
                    }
                } catch (Exception e) {
                    ToastUtils.uiThreadShowShort(UIUtils.getContext(),"请检查您的网络连接");
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 3.点击下一步，传递值给服务器
     */
    private void keepPayPassword() {

        // isOK returns true for invalid input, so the upload runs only when it returns false.
        if (! isOK()) {
            final ProgressHelper mProgressHelper = ProgressHelper.getInstance();
            mProgressHelper.show(this, "正在上传,请稍后!", true);

            String url = "https://www.shop.example/app/member/password/retrieve.jhtml";
            Map<String, String> map = new HashMap<>();
            // The username comes from the "phone" preference, defaulting to "" when none is
            // stored.
            map.put("username", (String) SPUtils.get(UIUtils.getContext(), "phone", ""));
            map.put("captcha", ed_code.getText().toString().trim());
            map.put("newPass", new_password.getText().toString().trim());


            // map is posted as the request parameters; both callbacks cancel the progress dialog,
            // and only a message type of "success" closes the screen.
            OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<CheckLogin>() {
                @Override
                public void onError(Request request, Exception e) {
                    mProgressHelper.cancel();
                    ToastUtils.showShort(UIUtils.getContext(),e.toString());
                    LogUtils.i("找回支付密码错误结果", e.toString());
                }

                @Override
                public void onResponse(CheckLogin response) {
                    ToastUtils.showShort(UIUtils.getContext(), response.getMessage().getContent());
                    mProgressHelper.cancel();
                    if ("success".equals(response.getMessage().getType())) {

                        ToastUtils.showShort(UIUtils.getContext(),response.getMessage().getContent());
                        finish();
                    }else {
                        ToastUtils.showShort(UIUtils.getContext(),response.getMessage().getContent());
                        LogUtils.i("找回支付密码失败信息", response.getMessage().getContent());
                    }
                }

            }, map);
        }

    }

    /**
     * 判断信息，输入有误时返回 true
     */
    public boolean isOK() {

        // flag starts as "invalid" and is cleared only when every check passes; checks run in
        // order, so only the first failure is toasted. E.g. code "1234" with password "12345"
        // fails the length check (5 ≠ 6) and returns true.
        boolean flag = true;
        // Reads the fields again here rather than trusting the watcher copies, and stores the
        // trimmed text back into the same members.
        code = ed_code.getText().toString().trim();
        mNewPassword = new_password.getText().toString().trim();

        if (TextUtils.isEmpty(code)) {
            ToastUtils.showShort(UIUtils.getContext(),"验证码输入不能为空!");
        } else if (TextUtils.isEmpty(mNewPassword)) {
            ToastUtils.showShort(UIUtils.getContext(),"新密码输入不能为空！");
        } else if (mNewPassword.length() != 6) {
            ToastUtils.showShort(UIUtils.getContext(),"请输入6位的新密码");
        } else {
            flag = false;
        }
        return flag;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops later onTick/onFinish calls from updating the button after the activity
        // is gone.
        if (mc != null) {
            mc.cancel();
        }
    }

    /*计时器*/
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Restores the button once the 60 seconds end: new label, normal colour and enabled again.
         */
        @Override
        public void onFinish() {
            get_code.setText("重新获取");
            get_code.setTextColor(getResources().getColor(R.color.tv_back));
            get_code.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabled again on every tick; the label shows whole seconds by integer division,
            // e.g. 59400 ms gives "59s后重发".
            get_code.setEnabled(false);
            String times=millisUntilFinished / 1000 + "s后重发";
            get_code.setText(times);

        }
    }

}
