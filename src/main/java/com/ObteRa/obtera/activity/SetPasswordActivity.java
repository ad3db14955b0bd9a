/*
 * Changes the login password through an SMS code. initData reads the user name from the intent
 * and, only if it is a mobile number, attaches text watchers that keep code and mNewPassword
 * current. getCode asks for a code and starts a 60-second resend countdown. submitCode posts the
 * entered code, and on a "success" reply setPassword checks the new password and submitNewPassword
 * posts it, finishing the screen on success. Network calls run on a pool thread and report back
 * through uiThreadShowShort toasts, reading the fields that the watchers write on the UI thread.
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

import java.io.IOException;
import java.util.regex.Pattern;

public class SetPasswordActivity extends BaseActivity {


    /**
     * Filled by ButterKnife.inject in initView, so none of these views can be used before that
     * call.
     */
    @InjectView(R.id.tv_base_title)
    TextView mTv_title;
    //发送验证码
    @InjectView(R.id.get_code)
    TextView get_code;
    @InjectView(R.id.phone)
    TextView phone;
    @InjectView(R.id.ed_code)
    EditText ed_code;
    @InjectView(R.id.iv_code)
    ImageView iv_code;
    @InjectView(R.id.new_password)
    EditText new_password;
    @InjectView(R.id.iv_password)
    ImageView iv_password;
    @InjectView(R.id.tv_yes)
    TextView tv_yes;


    /**
     * Login name from the intent extra; it is sent as "username" when asking for and checking the
     * code, and as "iphone" when updating the password.
     */
    private String userName;
    private String mOldPassword_sp;
    /**
     * Kept current by the password field's watcher; read later by the background update request.
     */
    private String mNewPassword;
    /**
     * Kept so onDestroy can cancel a countdown that is still running.
     */
    private MyCount mc;
    /**
     * Kept current by the code field's watcher and read by submitCode's background task.
     */
    private String code;
    @Override
    protected void initView() {
        // The layout must be set before inject, because inject finds the views in the content
        // view.
        setContentView(R.layout.activity_setpassword);
        ButterKnife.inject(this);
    }

    @Override
    protected void initData() {
        mTv_title.setText("修改登录密码");
        //2. 接收用户登录 名
        userName = getIntent().getStringExtra("userName");
        // If the name is not a mobile number, the resend button is greyed and disabled, and no
        // watchers are attached, so typing never turns the confirm button on.
        if (!StringUtils.isMobile(userName)){
            ToastUtils.showShort(this,"用户信息获取失败");
            get_code.setTextColor(getResources().getColor(R.color.tv_back2));
            get_code.setEnabled(false);
        }else {
            phone.setText(userName);
            //获取旧登录密码
            mOldPassword_sp= (String)SPUtils.get(UIUtils.getContext(),"oldLoginPassword", "暂未保存旧密码");
            litener();
        }
    }

    private void litener() {
        //验证码输入框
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
                if (TextUtils.isEmpty(code)){
                    iv_code.setVisibility(View.GONE);
                }else {
                    iv_code.setVisibility(View.VISIBLE);
                }
                // The password watcher makes the same check, so the button state is right
                // whichever field is filled last; for example, code "1234" with an empty password
                // leaves it off.
                if (!TextUtils.isEmpty(code)&&!TextUtils.isEmpty(mNewPassword)){
                    tv_yes.setBackground(getResources().getDrawable(R.drawable.icon_bgf_r4_dd42));
                    tv_yes.setEnabled(true);
                }else {
                    tv_yes.setBackground(getResources().getDrawable(R.drawable.icon_bg7_dd));
                    tv_yes.setEnabled(false);
                }
            }
        });

        //密码输入框
        new_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirror of the code watcher for the new-password field.
                mNewPassword = s.toString();
                if (TextUtils.isEmpty(mNewPassword)){
                    iv_password.setVisibility(View.GONE);
                }else {
                    iv_password.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(code)&&!TextUtils.isEmpty(mNewPassword)){
                    tv_yes.setBackground(getResources().getDrawable(R.drawable.icon_bgf_r4_dd42));
                    tv_yes.setEnabled(true);
                }else {
                    tv_yes.setBackground(getResources().getDrawable(R.drawable.icon_bg7_dd));
                    tv_yes.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void initEvent() {
    }


    @OnClick({R.id.iv_password,R.id.iv_base_back,R.id.get_code,R.id.iv_code,R.id.tv_yes})
    public void myonclic(View view){
        // One handler for all five clickable views, chosen by view id.
        switch (view.getId()){
            case  R.id.iv_base_back:
                finish();
                break;
            case R.id.get_code://获取验证码
                getCode();
                break;
            case R.id.iv_code:
                // Clearing the text fires the watcher, which hides the clear icon; the confirm
                // button is also set to off here.
                ed_code.setText("");
                tv_yes.setBackground(getResources().getDrawable(R.drawable.icon_bg7_dd));
                tv_yes.setEnabled(false);
                break;
            case R.id.iv_password:
                new_password.setText("");
                tv_yes.setBackground(getResources().getDrawable(R.drawable.icon_bg7_dd));
                tv_yes.setEnabled(false);
                break;
            case R.id.tv_yes:
                submitCode();//提交验证码
                break;
            default:
                break;
        }

    }

    /**
     * 提交验证码
     */
    private void submitCode() {
        // An empty code stops here. A code of length 3 or 7 only shows a toast, and lengths 4 to 6
        // go on to the request.
        if (TextUtils.isEmpty(code)){
            ToastUtils.showLong(this,"验证码不能为空！");
            return;
        }else if(code.length()<4 || code.length()>6){
            ToastUtils.showLong(this,"请输入5~6位的验证码");
        }else {
            ThreadPoolProxyFactory.getNormalThreadPoll().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Blocking POST of the user name and the typed code, run on the pool
                        // thread rather than the UI thread.
                        String postAsString = OkHttpClientManager.postAsString("https://www.shop.example/app/password/send_captcha.jhtml",new OkHttpClientManager.Param("username", userName),new OkHttpClientManager.Param("captcha", code));
                        LogUtils.i("GetPasswordActivity_发送找回密码返回的JSON",postAsString);
                        // The reply is parsed again for each getter call. "error" shows the
                        // server's message. "success" shows it and goes on to check the password,
                        // still on the pool thread. Any other type does nothing.
                        if ("error".equals(gsonData(postAsString).getMessage().getType())){
                            ToastUtils.uiThreadShowShort(SetPasswordActivity.this,gsonData(postAsString).getMessage().getContent());
                        }else if ("success".equals(gsonData(postAsString).getMessage().getType())){
                            ToastUtils.uiThreadShowShort(UIUtils.getContext(),gsonData(postAsString).getMessage().getContent());
                            setPassword();
                        }
                    } catch (IOException e) {
                        // A network failure shows the generic error string instead of a server
                        // message.
                        ToastUtils.uiThreadShowShort(SetPasswordActivity.this, UIUtils.getString(R.string.error));
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * 发送获取验证码的请求
     */
    public void  getCode() {
        // The button is greyed and the countdown started before the request is sent, so the resend
        // wait applies even if the request fails.
        get_code.setTextColor(getResources().getColor(R.color.tv_back2));
        // 60000 ms in total with 1000 ms ticks; onTick disables the button each second, and
        // onFinish re-enables it.
        mc = new MyCount(60000, 1000);
        mc.start();
        //访问网络发送验证码
        ThreadPoolProxyFactory.getNormalThreadPoll().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String postAsString = OkHttpClientManager.postAsString("https://www.shop.example/app/password/send_mobile.jhtml",new OkHttpClientManager.Param("username", userName));
                    LogUtils.i("GetPasswordActivity_发送验证码返回结果",postAsString);

                    //返回类型为error时提示错误信息
                    if (!postAsString.isEmpty()){
                        String type = gsonData(postAsString).getMessage().getType();
                        if ("error".equals(type)){
                            ToastUtils.uiThreadShowShort(SetPasswordActivity.this,gsonData(postAsString).getMessage().getContent());
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtils.uiThreadShowShort(SetPasswordActivity.this,UIUtils.getString(R.string.error));
                }
            }
        });
    }

    /**
     * CountDownTimer calls its callbacks on the thread that started it, here the UI thread from
     * the click, so it can update get_code directly.
     */
    class MyCount extends CountDownTimer {
        //millisInFuture:倒数计时的 总 时间
        //countDownInterval:倒数计时的 间隔 时间
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Label reads "get again", and the normal colour is restored.
            get_code.setText("重新获取");
            get_code.setTextColor(getResources().getColor(R.color.tv_back));
            get_code.setEnabled(true);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            get_code.setEnabled(false);

            // Integer division rounds down; 59400 ms left shows "59s后重发".
            String str = millisUntilFinished / 1000 + "s后重发";
            get_code.setText(str);
        }
    }

    /**
     * 校验新密码
     */

    private void setPassword() {
        // 密码为空
        if (TextUtils.isEmpty(mNewPassword)){
            // Runs on the pool thread after the code was accepted; an empty password only shows a
            // toast.
            ToastUtils.uiThreadShowShort(UIUtils.getContext(), "新密码输入不能为空！");
        }else if(!Pattern.compile("[A-Za-z0-9]{6,12}").matcher(mNewPassword).matches()){
            // The whole string must be 6 to 12 ASCII letters or digits: "abc123" passes, while
            // "abc12" and "abc_123" fail.
            ToastUtils.uiThreadShowShort(this, "密码必须是6-12位 数字和字母");
        }
        //密码不为空,且6-12位
        else {
            //修改登录密码
            submitNewPassword();
        }
    }
    /**
     * Posts the new password under a separate pool task. "success" shows the message and finishes
     * the screen, and "error" shows the message.
     */
    private void submitNewPassword() {
        ThreadPoolProxyFactory.getNormalThreadPoll().execute(new Runnable() {
            @Override
            public void run() {
                String url="https://www.shop.example/app/password/update.jhtml";

                try {
                    String postAsString = OkHttpClientManager.postAsString(url, new OkHttpClientManager.Param("iphone", userName), new OkHttpClientManager.Param("newPass", mNewPassword));
                    LogUtils.i("修改登录密码返回的JSON",postAsString);

                    // Parsed once into a local, unlike the repeated gsonData calls above.
                    CheckLogin myAppInfo = new Gson().fromJson(postAsString, CheckLogin.class);
                    if ("success".equals(myAppInfo.getMessage().getType())){
                        ToastUtils.uiThreadShowShort(SetPasswordActivity.this,myAppInfo.getMessage().getContent());
                        //退出
                        finish();

                    }else if ("error".equals(myAppInfo.getMessage().getType())){
                        ToastUtils.uiThreadShowShort(SetPasswordActivity.this,myAppInfo.getMessage().getContent());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtils.uiThreadShowShort(SetPasswordActivity.this,UIUtils.getString(R.string.error));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so its callbacks do not update get_code after the activity is destroyed.
        if (mc != null) {
            mc.cancel();
        }
        super.onDestroy();
    }

    /**
     * Builds a new Gson and parses the reply into CheckLogin on each call; callers read
     * getMessage().getType() and getContent() from it.
     */
    private CheckLogin gsonData(String postAsString) {
        Gson gson=new Gson();
        CheckLogin resultData = gson.fromJson(postAsString, CheckLogin.class);
        return resultData;
    }


}
