/*
 * Password login screen. initView inflates the form, sizes the field icons and prefills the phone
 * saved by the last successful login, and initEvent wires the clicks and the clear icon's
 * visibility. A login click runs getCode, which validates input on the UI thread and then, on a
 * pool thread, fetches a key and calls login. login hashes the password with that key and sends
 * the request on another pool task. On success it stores the returned cookie and token and
 * announces it through the static LoginChangeListener and an EventBus event. mNumber and mPassword
 * are written in getCode and read by both background tasks.
 */
package com.ObteRa.obtera.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.activity.GetPasswordActivity;
import com.ObteRa.obtera.activity.MyRegisterActivity;
import com.ObteRa.obtera.base.BaseFragment;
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
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 密码登录页面
 */

public class PasswordLoginFrangment extends BaseFragment {
    private EditText mEt_inputNumber;
    /**
     * Set on the UI thread in getCode before any task is submitted, then read from pool threads in
     * login.
     */
    private String mNumber;
    private String mPassword;
    private EditText mEt_inputPassword;
    private TextView mTv_forgetPassword;
    private TextView mTv_register;
    private Button mBt_login;
    private ImageView mIv_delete;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(UIUtils.getContext(), R.layout.fragment_login_password, null);
        mEt_inputNumber = (EditText) view.findViewById(R.id.login_et_inputNumber);
        mEt_inputPassword = (EditText) view.findViewById(R.id.login_et_inputPassword);
        Drawable userName = getResources().getDrawable(R.mipmap.user_name);
        Drawable passWord = getResources().getDrawable(R.mipmap.pass_word);
        // setCompoundDrawables draws only within a drawable's bounds, so each icon gets a 55 by 55
        // box starting 10 pixels from the left edge.
        userName.setBounds(10, 0, 65, 55);
        mEt_inputNumber.setCompoundDrawables(userName, null, null, null);
        //pass_word
        passWord.setBounds(10, 0, 65, 55);
        mEt_inputPassword.setCompoundDrawables(passWord, null, null, null);

        mTv_forgetPassword = (TextView) view.findViewById(R.id.login_tv_forgetPassword);
        mTv_register = (TextView) view.findViewById(R.id.login_tv_register);
        mBt_login = (Button) view.findViewById(R.id.login_bt_login);
        mIv_delete = (ImageView) view.findViewById(R.id.iv_delete_inputNumber);
        mEt_inputNumber.setText((String) SPUtils.get(UIUtils.getContext(), "phone", ""));
        // Puts the cursor after the prefilled phone number.
        mEt_inputNumber.setSelection(((String) SPUtils.get(UIUtils.getContext(), "phone", "")).length());
        // The clear icon starts visible only when a phone number was prefilled.
        mIv_delete.setVisibility(mEt_inputNumber.getText().toString().trim().length() != 0 ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    protected void initEvent() {
        mTv_forgetPassword.setOnClickListener(this);
        mTv_register.setOnClickListener(this);
        mBt_login.setOnClickListener(this);
        mIv_delete.setOnClickListener(this);
        mEt_inputNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // beforeTextChanged sees the old text and onTextChanged the new, so the visibility
                // set in onTextChanged is the one that stands.
                if (TextUtils.isEmpty(s.toString())) {
                    mIv_delete.setVisibility(View.GONE);
                } else {
                    mIv_delete.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s.toString())) {
                    mIv_delete.setVisibility(View.GONE);
                } else {
                    mIv_delete.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete_inputNumber:
                // Clearing the text fires the watcher, which hides this icon again.
                mEt_inputNumber.setText("");
                break;
            case R.id.login_tv_forgetPassword://忘记密码
                startActivity(new Intent(UIUtils.getContext(), GetPasswordActivity.class));
                break;
            case R.id.login_tv_register://注册
                startActivity(new Intent(UIUtils.getContext(), MyRegisterActivity.class));
                break;
            case R.id.login_bt_login://登录
                getCode();
                // Runs right after getCode returns, since getCode only queues its network work.
                KeyBoardUtils.closeKeybord(v);
                break;
        }
    }

    /**
     * 密码登陆需要的验证码
     */
    public void getCode() {
        //显示进度条
        ProgressHelper.getInstance().show(getActivity(), true);

        mNumber = mEt_inputNumber.getText().toString().trim();//手机号
        mPassword = mEt_inputPassword.getText().toString().trim();//密码
        // The progress dialog is already showing, so each rejected input must cancel it again.
        if (TextUtils.isEmpty(mNumber)) {
            ToastUtils.showShort(UIUtils.getContext(), "手机号码不能为空");
            ProgressHelper.getInstance().cancel();
        } else if (TextUtils.isEmpty(mPassword)) {
            ToastUtils.showShort(UIUtils.getContext(), "密码不能为空！");
            ProgressHelper.getInstance().cancel();
        } else {
            // The key request blocks, so it runs on a pool thread; toasts from there go through
            // uiThreadShowShort.
            ThreadPoolProxyFactory.getNormalThreadPoll().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String getKey = "https://www.shop.example/app/auth-get.jhtml";  //获取随机密匙
                        String code_result = OkHttpClientManager.getAsString(getKey);
                        if (TextUtils.isEmpty(code_result)) {
                            ProgressHelper.getInstance().cancel();
                            ToastUtils.uiThreadShowShort(UIUtils.getContext(), "服务器异常");
                        } else {
                            LogUtils.s(" data   " + code_result);
                            JSONObject jsonObject = new JSONObject(code_result);
                            // The key is the "data" string of the reply; a missing field throws
                            // JSONException and ends in the server-error toast.
                            String data = jsonObject.getString("data");
                            login(data, mNumber);

                        }
                    } catch (IOException e) {
                        ProgressHelper.getInstance().cancel();
                        ToastUtils.uiThreadShowShort(UIUtils.getContext(), "请检查您的网络连接");
                        e.printStackTrace();
                    } catch (JSONException e) {
                        ProgressHelper.getInstance().cancel();
                        ToastUtils.uiThreadShowShort(UIUtils.getContext(), "服务器异常");
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 登陆
     */
    private void login(final String data, final String phone) {
        ThreadPoolProxyFactory.getNormalThreadPoll().execute(new Runnable() {
            @Override
            public void run() {

                // The password is hashed twice, as Md5 of (Md5 of the password, then the server
                // key, then the fixed suffix), so the value sent differs whenever the key differs.
                String md5 = StringUtils.Md5(StringUtils.Md5(mPassword) + data + "YOUR_PASSWORD_SALT");
                String path = "https://www.shop.example/app/auth-login.jhtml?" + "username=" + mNumber + "&password=" + md5;

                try {
                    // This call hands back the Response on this thread, and the headers and body
                    // below are read from it.
                    Response response = OkHttpClientManager.getInstance()._getAsyn(path);
                    Headers headers = response.headers();                       //获取响应头信息
                    // Any header value containing "uctoken" is stored under "Cookie"; with several
                    // matches the last one wins, and with none the stored value stays as it was.
                    for (int i = 0; i < headers.size(); i++) {
                        if (headers.value(i).contains("uctoken")) {
                            SPUtils.put(UIUtils.getContext(), "Cookie", headers.value(i));
                        }
                    }
                    // body().string() consumes the body, so the result is read once and parsed
                    // from this string.
                    String result = response.body().string();   //获取请求的String类型值
                    Log.i("Infoss", "result:" + result);

                    LoginBean loginBean = new Gson().fromJson(result, LoginBean.class);
                    // Gson returns null for an empty body, which ends the flow with only the
                    // progress cancelled.
                    if (loginBean == null) {
                        //取消进度条
                        ProgressHelper.getInstance().cancel();
                    } else {
                        String type = loginBean.getMessage().getType();
                        if ("success".equals(type)) {
                            //登陆成功
                            ToastUtils.uiThreadShowShort(UIUtils.getContext(), "登陆成功");
                            //保存账号
                            SPUtils.put(UIUtils.getContext(), "userName", mNumber);
                            SPUtils.put(UIUtils.getContext(), "islogin", true);
                            String url = "https://www.shop.example/app/token-get.jhtml";
                            // Once logged in, the token is fetched with a second blocking GET and
                            // stored under "token".
                            String token = OkHttpClientManager.getAsString(url);
                            SPUtils.put(UIUtils.getContext(), "token", token);
                            //取消进度条
                            ProgressHelper.getInstance().cancel();
                            // Runs on the pool thread; onLoginChangeListener must have registered
                            // a listener before this point.
                            mLoginChangeListener.changeListener(true);
                            SPUtils.put(UIUtils.getContext(), "updateUserInfo", true);
                            // The saved phone is what initView prefills next time.
                            SPUtils.put(UIUtils.getContext(), "phone", phone);
                            //获取rongyuntoken
                            UIUtils.getRongIMToken(phone);

                            // Subscribers registered with EventBus receive this "login_in" event.
                            MessageEvent messageEvent = new MessageEvent("universal", null, "login_in");
                            EventBus.getDefault().post(messageEvent);

                        } else if ("error".equals(type)) {
                            ProgressHelper.getInstance().cancel();
                            LogUtils.i("login_error", loginBean.getMessage().getContent());
                            ToastUtils.uiThreadShowShort(UIUtils.getContext(), loginBean.getMessage().getContent());
                        }
                    }
                } catch (Exception e) {
                    // Any exception in the flow, from the network to a reply without a message,
                    // cancels the progress and shows the R.string.error text.
                    ProgressHelper.getInstance().cancel();
                    ToastUtils.uiThreadShowShort(UIUtils.getContext(), UIUtils.getString(R.string.error));
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Holds one listener at a time; each onLoginChangeListener call replaces the previous one.
     */
    public static LoginChangeListener mLoginChangeListener;

    public interface LoginChangeListener {
        void changeListener(boolean isLogin);
    }

    public static void onLoginChangeListener(LoginChangeListener loginChangeListener) {
        mLoginChangeListener = loginChangeListener;
    }

}
